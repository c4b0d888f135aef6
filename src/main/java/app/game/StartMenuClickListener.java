/*
 * Routes a click from the start screen to one of seven actions, chosen by the index passed in at
 * construction. The activity either opens a dialog or screen directly, or gets its root container
 * replaced with a new fragment.
 */
package app.game;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import de.evlera.MainActivity;
import de.slova.huawei.R;

public final class StartMenuClickListener implements View.OnClickListener {
    /**
     * Indices 0 to 5 each have their own case. Any other value falls through to the privacy policy
     * page.
     */
    public final int clickAction;
    public final StartFragment startFragment;

    public StartMenuClickListener(StartFragment startFragment, int clickAction) {
        this.clickAction = clickAction;
        this.startFragment = startFragment;
    }

    @Override
    public void onClick(View view) {
        switch (clickAction) {
            case 0:
                ((MainActivity)this.startFragment.requireActivity()).showPlayerDialogOrLogin();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity)this.startFragment.requireActivity();
                mainActivity.getSupportActionBar().setTitle(R.string.copy_rights);
                WebViewFragment webViewFragment = WebViewFragment.newInstance("file:///android_asset/copyright/index.html");
                FragmentManager fm = mainActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The web view replaces whatever fragment is in the root container, and the
                // transaction is committed without a back-stack entry.
                ft.replace(R.id.root, webViewFragment);
                ft.commit();
                return;
            case 2:
                mainActivity = (MainActivity)this.startFragment.requireActivity();
                Fragment topFragment = new TopFragment();
                fm = mainActivity.getSupportFragmentManager();
                ft = fm.beginTransaction();
                // The top list replaces the root container's fragment in the same way, with no
                // back-stack entry and no title change.
                ft.replace(R.id.root, topFragment);
                ft.commit();
                return;
            case 3:
                ((MainActivity)this.startFragment.requireActivity()).showFindWordFragment();
                return;
            case 4:
                ((MainActivity)this.startFragment.requireActivity()).showDictionary(1);
                return;
            case 5:
                ((MainActivity)this.startFragment.requireActivity()).showDictionary(3);
                return;
            default:
                mainActivity = (MainActivity)this.startFragment.requireActivity();
                mainActivity.getSupportActionBar().setTitle(R.string.privacy_policy);
                webViewFragment = WebViewFragment.newInstance("file:///android_asset/privacy-policy/index.html");
                fm = mainActivity.getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.root, webViewFragment);
                ft.commit();
                return;
        }
    }
}
