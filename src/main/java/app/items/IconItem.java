package app.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.core.JsonUtils;

/**
 * Menu row with an icon and a text; the listener handles a tap on the whole row.
 */
public final class IconItem extends ListItem {
    public final int text;
    /**
     * Not final so the icon can be swapped later, as the start screen does for the rating icon.
     */
    public Drawable icon;
    public final View.OnClickListener listener;

    public IconItem(Context context, int text, int icon, View.OnClickListener listener) {
        super(2);
        this.text = text;
        // Tinted grey once, here; a replacement icon must be tinted by whoever sets it.
        this.icon = JsonUtils.tintedDrawable(context, icon, Color.GRAY);
        this.listener = listener;
    }
}
