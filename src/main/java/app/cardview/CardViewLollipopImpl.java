/*
 * Drives a card whose background is a plain RoundRectDrawable, with the shadow left to the view's
 * elevation, set through ShadowHelper.g and read back with getElevation. The drawable in the
 * delegate's field a holds the radius in a and, in e, the value last passed to g. g is where e and
 * the two view flags are copied into the drawable and the delegate's padding is set; a, l and m
 * all end by calling it.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardView$a;

import app.compat.CardViewHelper;
import app.compat.ShadowHelper;

public final class CardViewLollipopImpl implements CardViewImpl {
    @Override
    public final void a(CardView$a cardViewDelegate) {
        // Re-runs g with the stored value so the drawable and the padding pick up the view's
        // current flags.
        g(cardViewDelegate, n(cardViewDelegate));
    }

    @Override
    public final float b(CardView$a cardViewDelegate) {
        // b and c are both twice the radius, so radius 8 gives 16.
        return h(cardViewDelegate) * 2.0f;
    }

    @Override
    public final float c(CardView$a cardViewDelegate) {
        return h(cardViewDelegate) * 2.0f;
    }

    @Override
    public final ColorStateList d(CardView$a cardViewDelegate) {
        return ((RoundRectDrawable) cardViewDelegate.a).h;
    }

    @Override
    public final void e(CardView$a cardViewDelegate, float f) {
        RoundRectDrawable roundRectDrawable = (RoundRectDrawable) cardViewDelegate.a;
        // A radius change is applied only when the value differs and, unlike g, leaves the padding
        // as it is.
        if (f != roundRectDrawable.a) {
            roundRectDrawable.a = f;
            roundRectDrawable.c(null);
            roundRectDrawable.invalidateSelf();
        }
    }

    @Override
    public final void f(CardView$a cardViewDelegate, ColorStateList colorStateList) {
        RoundRectDrawable roundRectDrawable = (RoundRectDrawable) cardViewDelegate.a;
        roundRectDrawable.b(colorStateList);
        roundRectDrawable.invalidateSelf();
    }

    @Override
    public final void g(CardView$a cardViewDelegate, float f) {
        RoundRectDrawable roundRectDrawable = (RoundRectDrawable) cardViewDelegate.a;
        boolean useCompatPadding = cardViewDelegate.this$0.getUseCompatPadding();
        boolean preventCornerOverlap = cardViewDelegate.this$0.getPreventCornerOverlap();
        // Redraws only when the value or either flag differs from what the drawable holds.
        if (f != roundRectDrawable.e
                || roundRectDrawable.f != useCompatPadding
                || roundRectDrawable.g != preventCornerOverlap) {
            roundRectDrawable.e = f;
            roundRectDrawable.f = useCompatPadding;
            roundRectDrawable.g = preventCornerOverlap;
            roundRectDrawable.c(null);
            roundRectDrawable.invalidateSelf();
        }
        // Without compat padding the delegate gets zero on all sides; with it,
        // RoundRectDrawableWithShadow.a sets left and right and b sets top and bottom, each
        // rounded up, so 5.2 becomes 6.
        if (!cardViewDelegate.this$0.getUseCompatPadding()) {
            cardViewDelegate.a(0, 0, 0, 0);
        } else {
            float f2 = n(cardViewDelegate);
            float f3 = h(cardViewDelegate);
            int i = (int) Math.ceil((double) RoundRectDrawableWithShadow.a(f2, f3, cardViewDelegate.this$0.getPreventCornerOverlap()));
            int ceil = (int) Math.ceil((double) RoundRectDrawableWithShadow.b(f2, f3, cardViewDelegate.this$0.getPreventCornerOverlap()));
            cardViewDelegate.a(i, ceil, i, ceil);
        }
    }

    @Override
    public final float h(CardView$a cardViewDelegate) {
        return ((RoundRectDrawable) cardViewDelegate.a).a;
    }

    @Override
    public final void i() {}

    @Override
    public final void j(CardView$a cardViewDelegate, float f) {
        ShadowHelper.g(f, cardViewDelegate.this$0);
    }

    @Override
    public final float k(CardView$a cardViewDelegate) {
        return cardViewDelegate.this$0.getElevation();
    }

    @Override
    public final void l(CardView$a cardViewDelegate) {
        g(cardViewDelegate, n(cardViewDelegate));
    }

    @Override
    public final void m(
            CardView$a cardViewDelegate,
            Context context,
            ColorStateList colorStateList,
            float f,
            float f2,
            float f3) {
        // Field a is set before g, which casts it back; the radius goes to the drawable, the
        // elevation to ShadowHelper.g and the last value to g.
        RoundRectDrawable roundRectDrawable =
                new RoundRectDrawable(f, colorStateList);
        cardViewDelegate.a = roundRectDrawable;
        cardViewDelegate.this$0.setBackgroundDrawable(roundRectDrawable);
        CardView view = cardViewDelegate.this$0;
        CardViewHelper.m(view);
        ShadowHelper.g(f2, view);
        g(cardViewDelegate, f3);
    }

    @Override
    public final float n(CardView$a cardViewDelegate) {
        return ((RoundRectDrawable) cardViewDelegate.a).e;
    }
}
