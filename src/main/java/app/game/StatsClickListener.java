/*
 * Click handler for drawn and opponent-move game rows on the start screen. Both kinds pass the
 * row's gid to the hosting MainActivity, so they make the same call.
 */
package app.game;

import android.view.View;

import app.database.GameState;
import de.evlera.MainActivity;

/**
 * Click listener for game items in the start fragment.
 */
public final class StatsClickListener implements View.OnClickListener {
    public final StartFragment fragment;
    public final GameState item;
    public final int kind;

    public StatsClickListener(final StartFragment frag, final GameState item, final int k) {
        this.kind = k;
        this.fragment = frag;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        // StartObserver passes 0 for drawn rows and 1 for opponent-move rows; any value other than
        // 0 takes the default branch.
        switch (this.kind) {
            case 0:  // DRAWN GAMES
                ((MainActivity) this.fragment.requireActivity()).setDisplayedGid(this.item.gid);
                break;
            default:  // OPPONENT MOVE
                ((MainActivity) this.fragment.requireActivity()).setDisplayedGid(this.item.gid);
                break;
        }
    }
}
