/*
 * Shows chat messages in a RecyclerView, with ListAdapter diffing each submitted list through
 * ChatMessage.DIFF_CALLBACK. Each message gets one of two view types from its mine flag.
 * onCreateViewHolder turns that type into the chat_left or chat_right layout, and onBindViewHolder
 * puts the message text into the holder's text1 view.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListAdapter;

import app.database.ChatMessage;

import de.slova.huawei.R;

public final class ChatAdapter extends ListAdapter<ChatMessage, RecyclerView.ViewHolder> {

    public ChatAdapter() {
        super(ChatMessage.DIFF_CALLBACK);
    }

    @Override
    public final int getItemViewType(int position) {
        ChatMessage msg = getItem(position);
        // A mine value of exactly 1 selects the left id. Any other value, such as 0, selects the
        // right id. Layout ids serve as view types here.
        return (msg.mine == 1) ? R.id.left_chat_item_id : R.id.right_chat_item_id;
    }

    /**
     * Any view type other than the left id inflates chat_right, so the two ids from
     * getItemViewType must stay in step with this check.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(
                (viewType == R.id.left_chat_item_id) ? R.layout.chat_left : R.layout.chat_right,
                parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only builds ChatViewHolder, so this
        // cast matches.
        ChatViewHolder chatHolder = (ChatViewHolder) holder;
        ChatMessage chatMessage = getItem(position);
        chatHolder.setText(chatMessage.msg);
    }

    public static final class ChatViewHolder extends RecyclerView.ViewHolder {
        public final TextView messageText;

        public ChatViewHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.text1);
        }

        void setText(String text) {
            messageText.setText(text);
        }
    }
}
