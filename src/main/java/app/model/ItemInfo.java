package app.model;

/**
 * One letter tile: its letter ("*" for a blank), its value and its board cell (col, row; -1 when
 * not on the board).
 */
public final class ItemInfo {
    /**
     * Fields are mutable; GridCodec writes and reads them under the keys letter, value, col and
     * row.
     */
    public String letter;
    public int value;
    public int col;
    public int row;

    public ItemInfo(String letter, int value, int col, int row) {
        this.letter = letter;
        this.value = value;
        this.col = col;
        this.row = row;
    }
}
