package app.items;

import android.content.Context;

import de.slova.huawei.R;

/**
 * Group header; the no-argument form is a blank spacer header.
 */
public final class HeaderItem extends ListItem {
    public final int text;

    public HeaderItem(Context context, int text) {
        // Type 0 selects the header layout; context is not used, so null is accepted.
        super(0);
        this.text = text;
    }

    public HeaderItem() {
        // The spacer header shows the empty string resource.
        this(null, R.string.empty);
    }
}
