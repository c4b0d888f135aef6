package app.settings;

/**
 * Colours of the four themes (0 classic, 1 dark, 2 green, 3 blue). Index: 0 letter, 1 letter of
 * the last move, 2 tile, 3 hand background, 4 empty cell, 5 board background, 6 labels and lines,
 * 7 web page background.
 */
public final class ColorPalette {
    /**
     * Must be 0 to 3, and getColor's idx 0 to 7; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int theme;

    private static final int[][] COLORS = {
            {0xFF000000, 0xFFB71C1C, 0xFFFFE0A3, 0xFFD7CCC8, 0xFFFFFFFF, 0xFFF5F5F5, 0xFF616161, 0xFFFFFFFF},
            {0xFFFFFFFF, 0xFFFFD54F, 0xFF455A64, 0xFF263238, 0xFF303030, 0xFF212121, 0xFFB0BEC5, 0xFF121212},
            {0xFF000000, 0xFF0D47A1, 0xFFFFF9C4, 0xFFA5D6A7, 0xFFE8F5E9, 0xFFC8E6C9, 0xFF2E7D32, 0xFFF1F8E9},
            {0xFF0D47A1, 0xFFAD1457, 0xFFFFFFFF, 0xFF90CAF9, 0xFFE3F2FD, 0xFFBBDEFB, 0xFF1565C0, 0xFFE3F2FD},
    };

    public static int getColor(int idx) {
        return COLORS[theme][idx];
    }
}
