// Stand-in for the chart library, written for this project (no registry here serves it).
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** "#rrggbb" to an opaque colour int; needs no Context, so it may run in a static initialiser. */
    public static int rgb(String hex) {
        // Drops the first character whatever it is; the library strips '#' instead.
        return 0xFF000000 | Integer.parseInt(hex.substring(1), 16);
    }
}
