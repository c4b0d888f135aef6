/*
 * A Runnable that GameFragment code posts for delayed work, with kind choosing the task: 0 plays
 * the tap sound, and any other value scrolls the chat to its last message.
 */
package app.game;

import adapters.ChatAdapter;

public final class ScrollChatRunnable implements Runnable{
    public final int kind;
    public final GameFragment game;

    public ScrollChatRunnable(GameFragment game, int kind){
        this.kind = kind;
        this.game = game;
    }
    @Override
    public void run() {
        switch (kind){
            case 0:
                game.playSound(game.tapSoundId);
                break;

            default:
                try {
                    androidx.recyclerview.widget.ListAdapter adapter = (ChatAdapter) game.chatList.getAdapter();
                    // Only lists of more than 3 items are scrolled: with 4 items it jumps to
                    // position 3, with 3 or fewer it stays put.
                    if (adapter.getItemCount() > 3) {
                        game.chatList.scrollToPosition(adapter.getItemCount() - 1);
                    }
                } catch (Exception e) {
                    // scrolling is best effort, failures are ignored
                }
        }
    }
}
