package app.core;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

/**
 * Bar chart axis labels. Labels are never cleared and the bars sit at x = 6..0, so x counts from
 * the last label added: x = 0 is the last one, x = 6 the seventh from the end.
 */
public final class AxisFormatter extends ValueFormatter {
    public final ArrayList<String> labels = new ArrayList<>();

    public final void addLabel(String label) {
        labels.add(label);
    }

    @Override
    public final String getFormattedValue(float value) {
        // Example: with 10 labels, value 0 gives index 9 (the last label) and value 6 gives index
        // 3. Values outside the list give "".
        int index = labels.size() - 1 - (int) value;
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
