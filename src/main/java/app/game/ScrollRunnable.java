/*
 * A Runnable that scrolls either the chat list (kind 0) or the moves list (any other kind) to its
 * last item once it holds more than 3 items. A failure, such as a missing or differently typed
 * adapter, is logged as a warning under the "huaweiRu" tag instead of being thrown.
 */
package app.game;

import android.util.Log;

import adapters.ChatAdapter;
import adapters.MoveAdapter;

public final class ScrollRunnable implements Runnable {
    public final int kind;
    public final GameFragment game;

    public ScrollRunnable(GameFragment game, int kind) {
        this.kind = kind;
        this.game = game;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                try {
                    androidx.recyclerview.widget.ListAdapter adapter = (ChatAdapter) game.chatList.getAdapter();
                    // With 5 chat items the list scrolls to position 4; with 3 or fewer it does
                    // not move.
                    if (adapter.getItemCount() > 3) {
                        game.chatList.scrollToPosition(adapter.getItemCount() - 1);
                    }
                } catch (Exception e) {
                    Log.w("huaweiRu", "failed to scroll chat down", e);
                }
                // The return ends the run here; without it control would fall through into the
                // moves branch and scroll that list too.
                return;
            default:
                try {
                    androidx.recyclerview.widget.ListAdapter adapter = (MoveAdapter) game.movesList.getAdapter();
                    if (adapter.getItemCount() > 3) {
                        game.movesList.scrollToPosition(adapter.getItemCount() - 1);
                    }
                } catch (Exception e) {
                    Log.w("huaweiRu", "failed to scroll moves down", e);
                }
        }
    }
}
