package app.game;

import android.view.View;

/**
 * Keeps the latest chat line visible when the game view gets shorter.
 */
public final class ScrollOnLayoutListener
        implements View.OnLayoutChangeListener {
    public final GameFragment game;

    public ScrollOnLayoutListener(GameFragment game) {
        this.game = game;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b,
                               int oldL, int oldT, int oldR, int oldB) {
        // the layout shrank (e.g. the keyboard opened), so scroll the chat down
        if (b < oldB) {
            // The delay of 500 ms gives the new layout time to settle before scrolling.
            game.chatList.postDelayed(
                    new ScrollChatRunnable(game, 1), 500);
        }
    }
}
