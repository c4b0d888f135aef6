// Stand-in for the chart library, written for this project (no registry here serves it).
package com.github.mikephil.charting.data;

public class PieEntry {
    public final String label;
    public final float value;

    /**
     * The library's PieEntry takes (value, label); this stub takes the label first.
     */
    public PieEntry(String label, float value) {
        this.label = label;
        this.value = value;
    }
}
