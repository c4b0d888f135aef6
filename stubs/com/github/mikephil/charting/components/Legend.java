// Stand-in for the chart library, written for this project (no registry here serves it).
package com.github.mikephil.charting.components;

/**
 * Where the pie chart draws its legend (a colour square and the entry label per entry). The
 * fields are plain ints, numbered from 1 as the constants below; PlayerDialog sets them from
 * those constants.
 */
public class Legend {
    /**
     * These are plain ints here; the library uses enums for them.
     */
    public static final int HORIZONTAL = 1, VERTICAL = 2;
    public static final int TOP = 1, CENTER = 2, BOTTOM = 3;
    public static final int LEFT = 1, RIGHT = 3;

    public int orientation = HORIZONTAL;
    public int verticalAlignment = BOTTOM;
    public int horizontalAlignment = LEFT;
    /** false: the legend gets its own strip and the chart is drawn beside it. */
    public boolean drawInside;
    public boolean enabled = true;
}
