/*
 * Runnable that puts a new WordsFragment into the activity's R.id.root container with replace,
 * handing it condition in its arguments under the key "condition".
 */
package app.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.game.WordsFragment;
import de.evlera.MainActivity;
import de.slova.huawei.R;

public final class FragmentLauncher implements Runnable {
    public final MainActivity activity;
    public final int condition;

    public FragmentLauncher(MainActivity activity, int condition) {
        this.activity = activity;
        this.condition = condition;
    }

    @Override
    public final void run() {
        Fragment wordsFragment = new WordsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("condition", condition);
        wordsFragment.setArguments(bundle);
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.root, wordsFragment);
        // commit is asynchronous and throws IllegalStateException if run after the activity has
        // saved its state.
        ft.commit();
    }
}
