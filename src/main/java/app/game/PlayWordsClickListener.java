/*
 * A click listener for play-related GameFragment controls, with kind choosing the action. Kind 0
 * opens the actions sheet with its scrim, 1 fills the confirmation text with the view model's
 * playWords and expands the play sheet, and any other value shows the game details.
 */
package app.game;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.slova.huawei.R;

public final class PlayWordsClickListener
        implements View.OnClickListener {
    public final int kind;
    public final GameFragment game;

    public PlayWordsClickListener(GameFragment game, int kind) {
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
                // The text is set before the sheet expands, so the sheet opens already showing the
                // current words.
                game.confirmPlayText_.setText(
                        game.getString(R.string.confirm_play_words, game.viewModel.playWords));
                game.expandSheet(game.playSheet);
                break;

            default:
                GameFragment.showGameDetails(game);
        }
    }
}
