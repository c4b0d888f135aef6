/*
 * Draws a score label: buildPath shapes a filled outline around the current text, a rectangle
 * whose right side is notched inward, and records where the text goes. Callers set text, xUnits
 * and yUnits first, then fill path with fillPaint and draw text at textX and textY with textPaint.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;
import app.settings.ColorPalette;
import de.slova.huawei.R;

public final class Scores {
    public float textX;
    public float textY;
    public final Paint fillPaint;
    public final Paint textPaint;
    public String text;
    public final Rect textBounds;
    /**
     * Grid offsets in Dimens.cellSize units, added to the fixed margins in buildPath.
     */
    public int xUnits;
    public int yUnits;
    public final Path path = new Path();

    public Scores(Context context, int color) {
        xUnits = 0;
        yUnits = 0;
        textX = 0.0f;
        textY = 0.0f;
        Typeface ptsansCaption = ResourcesCompat.getFont(context, R.font.ptsans_caption);
        // Both paints are anti-aliased; the text paint draws white text in the caption font.
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint = fillPaint;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = textPaint;
        this.textBounds = new Rect();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(ptsansCaption);
    }

    public final void buildPath() {
        // Null or empty text returns early, keeping the previous path and text point.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float unit = Dimens.cellSize;
        // The size is fitted to the sample "10" at 0.4 unit, so it does not depend on the label's
        // own text.
        JsonUtils.fitTextSize(textPaint, "10", unit * 0.4f);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // With unit 40 and xUnits 2, left = 3.8 * 40 = 152; top starts 1.5 units down when
        // ColorPalette.theme is 1, else 1.2.
        float left = (1.8f + xUnits) * unit;
        float topOffset = ColorPalette.theme != 1 ? 1.2f : 1.5f;
        float top = (topOffset + yUnits) * unit;
        // A red label is shifted down a little.
        if (fillPaint.getColor() == Color.RED) {
            top += 3.0f;
        }
        float arrowLen = 18.0f;
        float arrowHalfH = 12.0f;
        float arrowInset = 6.0f;
        // With bounds 30 by 14, left 152 and top 48: right is 200, bottom 74, the text goes at
        // (155, 68) and the notch tip at (194, 61).
        float right = textBounds.width() + left + arrowLen;
        float bottom = textBounds.height() + top + arrowHalfH;
        textX = left + 3.0f;
        textY = bottom - arrowInset;
        // Reset first so a rebuilt label does not keep the old outline; the path is left open and
        // filling closes it.
        path.reset();
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right - arrowInset, (top + bottom) / 2.0f);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
    }
}
