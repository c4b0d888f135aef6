package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;
import app.settings.ColorPalette;
import de.slova.huawei.R;

public final class Scores {
    public float arrowX;
    public float arrowY;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public String text;
    public final Rect textBounds;
    public int xUnits;
    public int yUnits;
    public final Path path = new Path();

    public Scores(Context context, int color) {
        xUnits = 0;
        yUnits = 0;
        arrowX = 0.0f;
        arrowY = 0.0f;
        Typeface ptsansCaption = ResourcesCompat.getFont(context, R.font.ptsans_caption);
        // Flag 1 enables anti-aliasing; the stroke paint draws white (-1) text in the caption
        // font.
        Paint fillPaint = new Paint(1);
        this.fillPaint = fillPaint;
        Paint strokePaint = new Paint(1);
        this.strokePaint = strokePaint;
        this.textBounds = new Rect();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setColor(-1);
        strokePaint.setTypeface(ptsansCaption);
    }

    public final void buildPath() {
        // Null or empty text returns early, keeping the previous path and arrow point.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float unit = Dimens.cellSize;
        JsonUtils.fitTextSize(strokePaint, "10", unit * 0.4f);
        Paint paint = strokePaint;
        String s = text;
        paint.getTextBounds(s, 0, s.length(), textBounds);
        float f = xUnits;
        float unit2 = Dimens.cellSize;
        // With unit 40 and xUnits 2, left = 3.8 * 40 = 152; top starts 1.5 units down when
        // ColorPalette.theme is 1, else 1.2.
        float left = (1.8f + f) * unit2;
        float color = ((ColorPalette.theme == 1 ? 0 : 1) != 0 ? 1.2f : 1.5f);
        float top = (color + yUnits) * unit2;
        // A red label is shifted down a little.
        if (fillPaint.getColor() == -65536) {
            top += 3.0f;
        }
        float arrowLen = 18.0f;
        float arrowHalfH = 12.0f;
        float arrowInset = 6.0f;
        // The box is the text bounds plus 18 px in width and 12 px in height; the right edge
        // notches 6 px inward at mid-height.
        float right = textBounds.width() + left + arrowLen;
        float bottom = textBounds.height() + top + arrowHalfH;
        arrowX = left + 3.0f;
        arrowY = bottom - arrowInset;
        path.reset();
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right - arrowInset, (top + bottom) / 2.0f);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
    }
}
