package app.items;

/**
 * A row of the start screen list; type picks the row layout: 0 header, 1 game, 2 menu item.
 */
public abstract class ListItem {
    /**
     * Set once by each subclass and never changed.
     */
    public final int type;

    protected ListItem(int type) {
        this.type = type;
    }
}
