/*
 * Holds the style settings of a linear progress indicator. After the base spec is built, the
 * constructor reads the indeterminate animation type and indicator direction from the styled
 * attributes, recycles the TypedArray, validates, and derives reversed from the direction.
 * Validation only restricts animation type 0, the contiguous one: it throws
 * IllegalArgumentException for a positive corner radius or fewer than three indicator colors, so a
 * bad style fails when the spec is constructed.
 */
package app.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.slova.huawei.R;

import support.ColorPalette;

import theme.StyledAttributes;

public final class LinearProgressIndicatorSpec extends BaseIndicatorSpec
{
    public int indeterminateAnimationType;
    public int indicatorDirection;
    public boolean reversed;

    public LinearProgressIndicatorSpec(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        int styleSet = LinearProgressIndicator.m;
        TypedArray array = StyledAttributes.obtain(context, attributeSet, ColorPalette.LINEAR_PROGRESS_INDICATOR, R.attr.linearProgressIndicatorStyle, R.style.Widget_MaterialComponents_LinearProgressIndicator);
        // Missing attributes default to animation type 1 and direction 0, which means not
        // reversed.
        this.indeterminateAnimationType = array.getInt(0, 1);
        this.indicatorDirection = array.getInt(1, 0);
        // The TypedArray is recycled right after the last read and must not be used afterwards.
        array.recycle();
        // Validation must follow the read of indeterminateAnimationType; cornerRadius and
        // indicatorColors are already set by the base constructor.
        validateSpec();
        this.reversed = this.indicatorDirection == 1;
    }

    @Override
    public final void validateSpec()
    {
        if (this.indeterminateAnimationType == 0)
        {
            // For example, a corner radius of 4 together with animation type 0 throws here.
            if (this.cornerRadius > 0)
            {
                throw new IllegalArgumentException("Rounded corners are not supported in contiguous indeterminate animation.");
            }
            if (this.indicatorColors.length < 3)
            {
                throw new IllegalArgumentException("Contiguous indeterminate animation must be used with 3 or more indicator colors.");
            }
        }
    }
}
