// Stand-in for the chart library, written for this project (no registry here serves it).
package com.github.mikephil.charting.components;

/** The chart's description; it has no text here, so nothing is drawn for it. */
public class Description {
    /**
     * The library's description draws a default text; this one has none.
     */
    public boolean enabled = true;
}
