// Stand-in for the chart library, written for this project (no registry here serves it).
package com.github.mikephil.charting.formatter;

/** Turns an axis or entry value into the text drawn for it. */
public abstract class ValueFormatter {
    public ValueFormatter() {
    }

    /**
     * Abstract here, unlike the library, whose default returns String.valueOf(value).
     */
    public abstract String getFormattedValue(float value);
}
