// Stand-in for the chart library, written for this project (no registry here serves it).
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** The value itself, with a fixed number of decimals. */
public class DefaultAxisValueFormatter extends ValueFormatter {
    private final int decimals;

    public DefaultAxisValueFormatter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public String getFormattedValue(float value) {
        // Uses Locale.ROOT without thousands grouping, unlike the library's DecimalFormat.
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }
}
