// Stand-in for the chart library, written for this project (no registry here serves it).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    public final List<BarEntry> entries;
    /** Entry i is drawn in colors.get(i % colors.size()). */
    public List<Integer> colors = new ArrayList<>();
    /**
     * Whether each value is written on its slice or bar. The name comes from the callers, who only
     * ever set it to false next to legends and axis labels that already carry the numbers; reading
     * it as "draw the values" is an inference.
     */
    public boolean useValueColorForLabels = true;

    /**
     * The library's constructor also takes a label; this one has none.
     */
    public BarDataSet(List<BarEntry> entries) {
        this.entries = entries;
        colors.add(Color.DKGRAY);
    }
}
