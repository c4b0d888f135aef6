/*
 * Turns one stored game into the text of a game row (game number, opponent name if any, score)
 * from string resources, and keeps the listener that opens the game; type 1 picks the game layout.
 */
package app.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.database.GameState;
import de.slova.huawei.R;

/**
 * Game row: game number, opponent name and score; the listener opens the game.
 */
public final class ButtonItem extends ListItem {
    public final CharSequence text;
    public final View.OnClickListener listener;

    public ButtonItem(Context context, GameState game, View.OnClickListener listener) {
        super(1);
        final StringBuilder sb = new StringBuilder(context.getString(R.string.game_number, game.gid));
        // A null or empty opponent name is left out together with its space, so the score then
        // follows the game number directly.
        if (!TextUtils.isEmpty(game.given2)) {
            sb.append(' ').append(game.given2);
        }
        sb.append(' ').append(context.getString(R.string.score_number_number, game.score1, game.score2));
        this.text = sb.toString();
        this.listener = listener;
    }
}
