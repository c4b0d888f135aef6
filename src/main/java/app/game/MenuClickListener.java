/*
 * Handles taps on the start screen's fixed menu rows and its floating action button, choosing an
 * action by an integer kind set at construction. Every branch goes through the MainActivity
 * hosting the fragment. Some branches call it directly; others set the action bar title and swap
 * the fragment shown in the R.id.root container.
 */
package app.game;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import de.evlera.MainActivity;
import de.slova.huawei.R;

/**
 * Click listener for in-app menu items.
 */
public final class MenuClickListener implements View.OnClickListener {
    /**
     * Used only to reach the host activity; requireActivity throws IllegalStateException if the
     * fragment is detached when the click arrives.
     */
    public final StartFragment fragment;
    public final int kind;

    public MenuClickListener(final StartFragment frag, final int k) {
        this.kind = k;
        this.fragment = frag;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            // Sets the title first, then replaces the container content with a bundled asset page;
            // commit schedules the transaction rather than running it at once.
            case 0:  // TERMS OF SERVICE
                ((MainActivity) this.fragment.requireActivity()).getSupportActionBar().setTitle(R.string.terms_of_service);
                final WebViewFragment webViewFragment = WebViewFragment.newInstance("file:///android_asset/terms-of-service/index.html");
                final FragmentManager fm = ((MainActivity) this.fragment.requireActivity()).getSupportFragmentManager();
                final FragmentTransaction transaction2 = fm.beginTransaction();
                transaction2.replace(R.id.root, webViewFragment);
                transaction2.commit();
                break;
            case 1:  // FLOATING ACTION BUTTON
                ((MainActivity) this.fragment.requireActivity()).showNameDialog();
                break;
            case 2:  // SETTINGS
                final MainActivity activity = (MainActivity) this.fragment.requireActivity();

                activity.getSupportActionBar().setTitle(R.string.settings);

                // Skips the replace when a SettingsFragment already fills the container, so
                // repeated taps don't stack new instances, though the title is still set.
                if (!(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof SettingsFragment)) {
                    final SettingsFragment sf = new SettingsFragment();
                    final FragmentManager fm2 = activity.getSupportFragmentManager();
                    final FragmentTransaction tr2 = fm2.beginTransaction();
                    tr2.replace(R.id.root, sf);
                    tr2.commit();
                }
                break;
            case 3:  // 2 LETTER WORDS
                ((MainActivity) this.fragment.requireActivity()).showDictionary(0);
                break;
            case 4:  // RARE LETTERS
                ((MainActivity) this.fragment.requireActivity()).showDictionary(2);
                break;
            // Every kind outside 0 to 4 lands here; StartFragment passes 5 for its Help row.
            default:  // HELP
                ((MainActivity) this.fragment.requireActivity()).showHelp();
                break;
        }
    }
}
