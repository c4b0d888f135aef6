/*
 * One observer class for several game LiveData streams, with kind choosing how the value is
 * applied to the GameFragment. Kind 0 fills the chat list and limits chatting, 1 and 2 enable the
 * resign and swap items, 3 sets the board's wildcard, 4 sets the score and plays a sound, and any
 * other kind fills the moves list. Values arrive as Object and are cast to the type each kind
 * expects, so each instance must observe a stream of that type.
 */
package app.game;

import de.slova.huawei.R;

import java.util.List;

import adapters.ChatAdapter;
import adapters.MoveAdapter;
import app.database.ChatMessage;

public final class GameDataObserver implements androidx.lifecycle.Observer {
    public final GameFragment game;
    public final int kind;

    public GameDataObserver(GameFragment game, int kind) {
        this.game = game;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 0:
                List<ChatMessage> data = (List<ChatMessage>) obj;
                ((ChatAdapter) game.chatList.getAdapter()).submitList(data);

                // count own messages at the end of the chat, any other message resets the count
                int my_messages = 0;
                // Only the trailing run survives: for own, other, own, own the count ends at 2.
                for (ChatMessage chat_message : data) {
                    if (1 == chat_message.mine) {
                        ++my_messages;
                    }
                    else {
                        my_messages = 0;
                    }
                }

                // At 10 trailing own messages the send button and input are disabled and the hint
                // asks the user to wait; a single message from the other side brings the count
                // back to 0.
                boolean chat_allowed = my_messages < 10;
                game.sendButton.setEnabled(chat_allowed);
                game.chatInput.setEnabled(chat_allowed);
                int res_id = chat_allowed
                        ? R.string.enter_chat_message
                        : R.string.wait_for_chat_reply;
                game.chatInput.setHint(res_id);
                break;

            case 1:
                Boolean resign_ok = (Boolean) obj;
                // A null value counts as false, so the item stays disabled until a real true
                // arrives.
                game.resignItem.setEnabled((null == resign_ok)
                        ? false
                        : resign_ok);
                break;

            case 2:
                Boolean swap_ok = (Boolean) obj;
                game.swapItem.setEnabled((null == swap_ok)
                        ? false
                        : swap_ok);
                break;

            case 3:
                game.gameView.setWildcard((String) obj);
                break;

            case 4:
                Integer score_diff = (Integer) obj;
                game.gameView.setScore(score_diff);

                // Only a positive score difference plays a sound, picked by its remainder modulo
                // 4: 4 gives gameBreak1, 5 gives gameBreak2, 6 gives gameBreak3 and 7 gives
                // gameBreak4.
                if ((null != score_diff) && 0 < score_diff) {
                    switch (score_diff % 4) {
                        case 0:
                            game.playSound(game.gameBreak1SoundId);
                            break;

                        case 1:
                            game.playSound(game.gameBreak2SoundId);
                            break;

                        case 2:
                            game.playSound(game.gameBreak3SoundId);
                            break;

                        default:
                            game.playSound(game.gameBreak4SoundId);
                            break;
                    }
                }
                break;

            default:
                // Any kind from 5 upward lands here and treats the value as the moves list.
                List moves = (List) obj;
                ((MoveAdapter) game.movesList.getAdapter()).submitList(moves);
        }
    }
}
