// Stand-in for the chart library's pie chart, written for this project (no registry here serves it).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.List;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Draws the slices of setData's data set from the top clockwise, each sweeping its share of the
 * sum, around a hole of holeRadius percent of the radius, with the legend placed as its fields
 * say. Nothing is drawn before setData or for a data set without entries; no slices when the sum
 * is 0.
 */
public class PieChart extends Chart {
    private final Path hole = new Path();
    private boolean drawEntryLabels = true;
    private float holeRadius = 50;
    private PieData data;

    public PieChart(Context context) {
        super(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With null data this stub leaves the view blank, whereas the library's chart draws its
        // no-data text in the middle.
        if (data == null || data.dataSet.entries.isEmpty())
            return;
        PieDataSet set = data.dataSet;
        List<PieEntry> entries = set.entries;
        float density = getResources().getDisplayMetrics().density;
        float square = 8 * density, gap = 4 * density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float rowHeight = Math.max(square, fm.descent - fm.ascent) + gap;
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

        if (legend.enabled) {
            boolean vertical = legend.orientation == Legend.VERTICAL;
            float width = 0;
            for (PieEntry e : entries) {
                float w = square + gap + paint.measureText(e.label);
                width = vertical ? Math.max(width, w) : width + w + 2 * gap;
            }
            float height = vertical ? rowHeight * entries.size() : rowHeight;
            float x = legend.horizontalAlignment == Legend.LEFT ? area.left
                    : legend.horizontalAlignment == Legend.RIGHT ? area.right - width
                    : area.centerX() - width / 2;
            float y = legend.verticalAlignment == Legend.TOP ? area.top
                    : legend.verticalAlignment == Legend.BOTTOM ? area.bottom - height
                    : area.centerY() - height / 2;
            for (int i = 0; i < entries.size(); i++) {
                String label = entries.get(i).label;
                float squareTop = y + (rowHeight - square) / 2;
                paint.setColor(set.colors.get(i % set.colors.size()));
                canvas.drawRect(x, squareTop, x + square, squareTop + square, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(label, x + square + gap, y + (rowHeight - fm.ascent - fm.descent) / 2, paint);
                if (vertical)
                    y += rowHeight;
                else
                    x += square + gap + paint.measureText(label) + 2 * gap;
            }
            if (!legend.drawInside) {
                if (vertical && legend.horizontalAlignment == Legend.LEFT)
                    area.left += width + gap;
                else if (vertical && legend.horizontalAlignment == Legend.RIGHT)
                    area.right -= width + gap;
                else if (!vertical && legend.verticalAlignment == Legend.TOP)
                    area.top += height + gap;
                else if (!vertical && legend.verticalAlignment == Legend.BOTTOM)
                    area.bottom -= height + gap;
            }
        }

        float total = 0;
        for (PieEntry e : entries)
            total += e.value;
        if (total <= 0)
            return;
        float radius = Math.min(area.width(), area.height()) / 2 - gap;
        float holeR = radius * holeRadius / 100;
        float cx = area.centerX(), cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        hole.reset();
        // Only the hole is cut out here; by default the library's pie chart also draws a
        // half-transparent ring around the hole, which this stub leaves out.
        hole.addCircle(cx, cy, holeR, Path.Direction.CW);
        canvas.save();
        canvas.clipOutPath(hole);
        float angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360 * entries.get(i).value / total;
            paint.setColor(set.colors.get(i % set.colors.size()));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        canvas.restore();

        if (!set.useValueColorForLabels && !drawEntryLabels)
            return;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        angle = 270;
        for (PieEntry e : entries) {
            float sweep = 360 * e.value / total;
            String text = drawEntryLabels ? e.label : "";
            if (set.useValueColorForLabels)
                text = text.isEmpty() ? valueFormatter.getFormattedValue(e.value)
                        : text + " " + valueFormatter.getFormattedValue(e.value);
            double middle = Math.toRadians(angle + sweep / 2);
            float r = (radius + holeR) / 2;
            canvas.drawText(text, cx + r * (float) Math.cos(middle),
                    cy + r * (float) Math.sin(middle) - (fm.ascent + fm.descent) / 2, paint);
            angle += sweep;
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
