package core;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.database.PlayerStats;
import app.game.DownloadFragment;
import app.game.GameFragment;
import de.evlera.MainActivity;
import de.evlera.database.WordsDatabase;
import de.slova.huawei.R;

/**
 * Kind 0: the player's stats; kind 1: the displayed gid; kind 2: the word-loading status.
 * pendingAction runs once the player is signed in (kind 0) or the words have loaded (kind 2).
 */
public final class ViewObserver implements Observer<Object> {
    public final MainActivity activity;
    public final int kind;

    public ViewObserver(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        // Looked up before the switch; kinds 1 and 2 decide by which fragment is on screen.
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.root);
        switch (kind) {
            case 0:
                PlayerStats stats = (PlayerStats) value;
                // Null stats leave uid, elo and the pending request unchanged.
                if (stats != null) {
                    activity.uid = stats.uid;
                    activity.elo = stats.elo;
                    // The request waits until the player has a name as well as stats.
                    if (!TextUtils.isEmpty(activity.given) && activity.pendingAction != null) {
                        // Posted rather than run here, so it runs after this callback returns;
                        // cleared at once so it runs only once.
                        activity.handler.post(activity.pendingAction);
                        activity.pendingAction = null;
                    }
                }
                break;
            case 1:
                Integer gid = (Integer) value;
                // A game already on screen follows the new gid through the view model.
                if (gid != null && gid > 0 && !(root instanceof GameFragment)) {
                    FragmentTransaction transaction =
                            activity.getSupportFragmentManager().beginTransaction();
                    // The replace is not added to the back stack.
                    transaction.replace(R.id.root, new GameFragment());
                    transaction.commit();
                }
                break;
            default:
                // Only a request that waits on the loading screen is run here; one that waits for
                // sign-in stays pending.
                if (!WordsDatabase.loading && activity.pendingAction != null
                        && root instanceof DownloadFragment) {
                    activity.handler.post(activity.pendingAction);
                    activity.pendingAction = null;
                }
                break;
        }
    }
}
