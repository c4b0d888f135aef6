/*
 * Shows the moves of a game, with ListAdapter diffing submitted lists through Move.DIFF_CALLBACK.
 * Each move's mine flag picks the move_left or move_right layout. Binding writes the move's words,
 * plus the placed letters on a second line when there are any.
 */
package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListAdapter;

import app.database.Move;

import de.slova.huawei.R;

public final class MoveAdapter extends ListAdapter<Move, RecyclerView.ViewHolder> {

    public MoveAdapter() {
        super(Move.DIFF_CALLBACK);
    }

    @Override
    public final int getItemViewType(int position) {
        Move move = getItem(position);
        // A mine value of exactly 1 selects the left id; any other value selects the right id.
        // These layout ids serve as view types.
        return (move.mine == 1) ? R.id.left_move_item_id : R.id.right_move_item_id;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(
                (viewType == R.id.left_move_item_id) ? R.layout.move_left : R.layout.move_right,
                parent, false);
        return new MoveViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds MoveViewHolder, so this cast matches every holder.
        MoveViewHolder moveHolder = (MoveViewHolder) holder;
        Move move = getItem(position);
        // For example, words "HOUSE" with letters ["A", "B"] gives "HOUSE\nA, B". Null or empty
        // letters leave the words alone, with no trailing newline.
        if (move.letters != null && !move.letters.isEmpty()) {
            moveHolder.setText(move.words + "\n" + TextUtils.join(", ", move.letters));
        } else {
            moveHolder.setText(move.words);
        }
    }

    public static final class MoveViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public MoveViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text1);
        }

        void setText(String string) {
            text.setText(string);
        }
    }
}
