package app.game;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.a_2;
import androidx.fragment.app.r_2;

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
                ((MainActivity)fragment.L()).openGames();
                return;
            case 1:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                MainActivity mainActivity = (MainActivity)fragment.L();
                mainActivity.s().n(R.string.copy_rights);
                WebViewFragment webViewFragment = WebViewFragment.newInstance("file:///android_asset/copyright/index.html");
                r_2 fm = mainActivity.n();
                a_2 ft = new a_2(fm);
                // The target fragment replaces whatever is in R.id.root.
                ft.d(R.id.root, webViewFragment);
                ft.f();
                return;
            case 2:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                mainActivity = (MainActivity)fragment.L();
                Fragment helpFragment = new HelpFragment();
                fm = mainActivity.n();
                ft = new a_2(fm);
                ft.d(R.id.root, helpFragment);
                ft.f();
                return;
            case 3:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                ((MainActivity)fragment.L()).openSettings();
                return;
            case 4:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                ((MainActivity)fragment.L()).showPage(1);
                return;
            case 5:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                ((MainActivity)fragment.L()).showPage(3);
                return;
            default:
                fragment = this.startFragment;
                defaultFlags = StartFragment.defaultFlags;
                mainActivity = (MainActivity)fragment.L();
                mainActivity.s().n(R.string.privacy_policy);
                webViewFragment = WebViewFragment.newInstance("file:///android_asset/privacy-policy/index.html");
                fm = mainActivity.n();
                ft = new a_2(fm);
                ft.d(R.id.root, webViewFragment);
                ft.f();
                return;
        }
    }
}
