package core;

import android.view.View;

import de.evlera.MainActivity;

/**
 * The "Game #N" action of a game notice: opens that game.
 */
public final class SnackbarAction implements View.OnClickListener {
    public final MainActivity activity;
    public final int gid;

    public SnackbarAction(MainActivity activity, int gid) {
        this.activity = activity;
        this.gid = gid;
    }

    @Override
    public final void onClick(View view) {
        // The gid is fixed when the notice is built, so a later notice does not change this
        // action.
        activity.setDisplayedGid(gid);
    }
}
