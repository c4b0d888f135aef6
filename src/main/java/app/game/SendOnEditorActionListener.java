/*
 * Sends the chat message when the keyboard's Done action fires in the chat input, by calling
 * GameFragment.sendChatMessage.
 */
package app.game;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class SendOnEditorActionListener implements TextView.OnEditorActionListener {
    public final GameFragment game;

    public SendOnEditorActionListener(GameFragment game) {
        this.game = game;
    }


    @Override
    public boolean onEditorAction(
            TextView view, int actionId, KeyEvent event)
    {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            game.sendChatMessage();
            return true;
        }

        // Returning false for other actions leaves them to the default editor handling.
        return false;
    }
}
