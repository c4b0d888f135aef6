package app.game;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import de.evlera.MainActivity;
import de.slova.huawei.R;

/**
 * clickAction picks the start-screen destination. Every value not listed, including anything above
 * 5, opens the privacy policy.
 */
public final class StartMenuClickListener implements View.OnClickListener {
    public final int clickAction;
    public final StartFragment startFragment;

    public StartMenuClickListener(StartFragment startFragment, int clickAction) {
        this.clickAction = clickAction;
        this.startFragment = startFragment;
    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        switch (clickAction) {
            case 0:
                fragment = this.startFragment;
                int defaultFlags = StartFragment.defaultFlags;
                ((MainActivity)fragment.requireActivity()).showPlayerDialogOrLogin();
                return;
            case 1:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                MainActivity mainActivity = (MainActivity)fragment.requireActivity();
                mainActivity.getSupportActionBar().setTitle(R.string.copy_rights);
                WebViewFragment webViewFragment = WebViewFragment.newInstance("file:///android_asset/copyright/index.html");
                FragmentManager fm = mainActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The target fragment replaces whatever is in R.id.root.
                ft.replace(R.id.root, webViewFragment);
                ft.commit();
                return;
            case 2:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                mainActivity = (MainActivity)fragment.requireActivity();
                Fragment helpFragment = new TopFragment();
                fm = mainActivity.getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.root, helpFragment);
                ft.commit();
                return;
            case 3:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                ((MainActivity)fragment.requireActivity()).showFindWordFragment();
                return;
            case 4:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                ((MainActivity)fragment.requireActivity()).showDictionary(1);
                return;
            case 5:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                ((MainActivity)fragment.requireActivity()).showDictionary(3);
                return;
            default:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                mainActivity = (MainActivity)fragment.requireActivity();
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
