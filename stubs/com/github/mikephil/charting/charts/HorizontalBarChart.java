// Stand-in for the chart library's horizontal bar chart, written for this project (no registry here serves it).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws setData's entries as bars growing to the right from a vertical axis on the left, one slot
 * per x with x growing upward, each bar y / (largest y) of the plot width long. The axis labels
 * come from the XAxis value formatter. Nothing is drawn before setData or for a data set without
 * entries; only the labels when the largest y is 0. The legend has no entries to show here.
 */
public class HorizontalBarChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private BarData data;

    public HorizontalBarChart(Context context) {
        super(context, null);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setData this draws nothing; the library's charts draw their no-data text instead.
        if (data == null || data.dataSet.entries.isEmpty())
            return;
        BarDataSet set = data.dataSet;
        List<BarEntry> entries = set.entries;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (BarEntry e : entries) {
            minX = Math.min(minX, e.x);
            maxX = Math.max(maxX, e.x);
            maxY = Math.max(maxY, e.y);
        }
        List<Float> labelled = new ArrayList<>();
        if (xAxis.granularityEnabled) {
            for (float x = (float) Math.ceil(minX); x <= maxX; x++)
                labelled.add(x);
        } else {
            for (BarEntry e : entries)
                labelled.add(e.x);
        }

        float gap = 4 * getResources().getDisplayMetrics().density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float labelWidth = 0;
        for (float x : labelled)
            labelWidth = Math.max(labelWidth, paint.measureText(xAxis.valueFormatter.getFormattedValue(x)));
        float valueWidth = 0;
        if (set.useValueColorForLabels) {
            for (BarEntry e : entries)
                valueWidth = Math.max(valueWidth, paint.measureText(valueFormatter.getFormattedValue(e.y)) + gap);
        }
        float left = getPaddingLeft() + labelWidth + gap;
        float right = getWidth() - getPaddingRight() - valueWidth;
        float top = getPaddingTop();
        float slot = (getHeight() - getPaddingBottom() - top) / (maxX - minX + 1);
        float textShift = -(fm.ascent + fm.descent) / 2;

        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float x : labelled)
            canvas.drawText(xAxis.valueFormatter.getFormattedValue(x), left - gap,
                    top + (maxX - x + 0.5f) * slot + textShift, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawLine(left, top, left, getHeight() - getPaddingBottom(), paint);
        if (maxY <= 0)
            return;

        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float middle = top + (maxX - e.x + 0.5f) * slot;
            float end = left + (right - left) * e.y / maxY;
            paint.setColor(set.colors.get(i % set.colors.size()));
            canvas.drawRect(left, middle - 0.425f * slot, end, middle + 0.425f * slot, paint);
            if (set.useValueColorForLabels) {
                paint.setColor(Color.BLACK);
                canvas.drawText(valueFormatter.getFormattedValue(e.y), end + gap, middle + textShift, paint);
            }
        }
    }
}
