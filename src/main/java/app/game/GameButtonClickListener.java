/*
 * One click listener class serving several GameFragment buttons, with kind choosing the action.
 * Kind 0 expands the actions sheet and shows the scrim, 1 collapses all four sheets, 2 sends the
 * chat message, and any other value shows the game details.
 */
package app.game;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class GameButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final GameFragment game;

    public GameButtonClickListener(GameFragment game, int kind) {
        this.kind = kind;
        this.game = game;
    }

    @Override
    public void onClick(View view){
        switch (kind){
            case 0:
                game.actionsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                game.scrimView.setVisibility(View.VISIBLE);
                break;

            case 1:
                // Every sheet is collapsed, not only the one shown, so none stays open whichever
                // was expanded.
                game.collapseSheet(game.actionsSheet);
                game.collapseSheet(game.resignSheet);
                game.collapseSheet(game.skipSheet);
                game.collapseSheet(game.playSheet);
                break;

            case 2:
                game.sendChatMessage();
                break;

            default:
                GameFragment.showGameDetails(game);
        }
    }
}
