/*
 * Shows a mixed list of headers, tappable text rows and icon cells, with the layout chosen from
 * each ListItem's type field. getItemViewType returns that type, onCreateViewHolder maps it to a
 * layout and holder, and onBindViewHolder casts the item to the subclass for its type. So type 0
 * must be a HeaderItem, 1 a ButtonItem and 2 an IconItem, or binding throws ClassCastException.
 */
package adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.slova.huawei.R;

import java.util.ArrayList;
import java.util.List;

import app.items.ButtonItem;
import app.items.HeaderItem;
import app.items.IconItem;
import app.items.ListItem;

public final class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy. Changes the caller makes only show after a
     * notify call on this adapter.
     */
    public final List<ListItem> items;

    public ListItemAdapter(ArrayList<ListItem> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;

        // Type 2 and any unknown type share the cell layout and holder.
        switch(viewType) {
        case 0:
            itemView = inflater.inflate(R.layout.item_header, parent, false);
            return new HeaderViewHolder(itemView);
        case 1:
            itemView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            return new TwoLineViewHolder(itemView);
        case 2:
        default:
            itemView = inflater.inflate(R.layout.item_cell, parent, false);
            return new CellViewHolder(itemView);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);

        // Switches on the item's type again rather than on the holder class. This lines up only
        // because the same type chose the holder. A type outside 0 to 2 gets a cell holder but
        // nothing is bound into it.
        switch(item.type) {
        case 0:
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            HeaderItem headerItem = (HeaderItem)item;
            headerHolder.setText(headerItem.text);
            break;
        case 1:
            TwoLineViewHolder textHolder = (TwoLineViewHolder) holder;
            ButtonItem buttonItem = (ButtonItem)item;
            textHolder.setText(buttonItem.text);
            // Set on each bind so a recycled row runs its current item's action. A null listener
            // leaves the row with no click handler.
            textHolder.itemView.setOnClickListener(buttonItem.listener);
            break;
        case 2:
            CellViewHolder cellHolder = (CellViewHolder) holder;
            IconItem iconItem = (IconItem)item;
            cellHolder.setText(iconItem.text);
            cellHolder.setIcon(iconItem.icon);
            cellHolder.itemView.setOnClickListener(iconItem.listener);
            break;
        }
    }

    public static final class CellViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView text;

        public CellViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            text = view.findViewById(R.id.text1);
        }

        void setIcon(Drawable drawable) {
            icon.setImageDrawable(drawable);
        }

        /**
         * Takes a string resource id, as HeaderViewHolder does, while TwoLineViewHolder accepts
         * any CharSequence.
         */
        void setText(int resId) {
            text.setText(resId);
        }
    }

    public static final class TwoLineViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;

        public TwoLineViewHolder(View view) {
            super(view);
            text1 = view.findViewById(android.R.id.text1);
        }

        void setText(CharSequence text) {
            text1.setText(text);
        }
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public HeaderViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text1);
        }

        void setText(int resId) {
            text.setText(resId);
        }
    }
}
