// Stand-in for the chart library, written for this project (no registry here serves it).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** The category axis of the horizontal bar chart (drawn vertically on its left). */
public class XAxis {
    /** true: one label per integer x; false: one label per entry. */
    public boolean granularityEnabled;
    public int decimals;
    /**
     * Null unless set, unlike the library's axis, which falls back to a default formatter.
     */
    public ValueFormatter valueFormatter;
}
