package core;

import android.view.View;

import de.evlera.MainActivity;

/**
 * Kind 0: the toolbar's home icon, which goes back to the start screen.
 */
public final class NavigationListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public NavigationListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Every instance, whatever its kind, goes back to the start screen.
        activity.showMainFragment();
    }
}
