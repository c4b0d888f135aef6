/*
 * Routes a click on a list row to a host-activity call chosen by an integer kind fixed at
 * construction. Kinds 0, 1 and 2 treat the pair as a StartFragment and a GameState and pass the
 * game's gid to the hosting MainActivity. Any other kind treats the pair as a LongestWordAdapter
 * and a LongestWord and opens the player dialog for the word's second player.
 */
package app.game;

import android.text.TextUtils;
import android.view.View;

import adapters.LongestWordAdapter;
import app.database.GameState;
import app.database.LongestWord;
import de.evlera.MainActivity;

/**
 * Click listener for game items and longest word items.
 */
public final class ItemClickListener implements View.OnClickListener {
    /**
     * Untyped pair whose runtime types must match kind; a mismatch surfaces as a
     * ClassCastException only when the row is clicked, not at construction.
     */
    public final Object first;
    public final Object second;
    public final int kind;

    public ItemClickListener(final int k, final Object item1, final Object item2) {
        this.kind = k;
        this.first = item1;
        this.second = item2;
    }

    @Override
    public final void onClick(final View view) {
        // StartObserver creates kind 0 for lost games, 1 for won games and 2 for your-move games.
        switch (this.kind) {
            case 0: {
                final StartFragment fragment = (StartFragment) this.first;
                final GameState game = (GameState) this.second;
                ((MainActivity) fragment.requireActivity()).setDisplayedGid(game.gid);
                break;
            }
            case 1: {
                final StartFragment fragment = (StartFragment) this.first;
                final GameState game = (GameState) this.second;
                ((MainActivity) fragment.requireActivity()).setDisplayedGid(game.gid);
                break;
            }
            case 2: {
                final StartFragment fragment = (StartFragment) this.first;
                final GameState game = (GameState) this.second;
                ((MainActivity) fragment.requireActivity()).setDisplayedGid(game.gid);
                break;
            }
            default: {
                final LongestWordAdapter adapter = (LongestWordAdapter) this.first;
                final LongestWord word = (LongestWord) this.second;
                // TextUtils.isEmpty is true for both null and "", so in either case no dialog
                // opens.
                if (!TextUtils.isEmpty(word.given2)) {
                    adapter.activity.showPlayerDialog(word.player2, word.given2, word.elo2, word.photo2);
                }
                break;
            }
        }
    }
}
