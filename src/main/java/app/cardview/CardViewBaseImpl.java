/*
 * Drives a card whose shadow is painted by its own background: m creates a
 * RoundRectDrawableWithShadow, stores it in the delegate's field a and installs it, and later
 * calls read or change that drawable's fields through o. After a change to the radius, the value n
 * returns or the corner-overlap flag, p recomputes the card's minimum sizes and hands the
 * drawable's padding to the delegate. Because o casts field a, m must run before any other call.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardView$a;

public class CardViewBaseImpl implements CardViewImpl {
    public CardViewBaseImpl() {
        new RectF();
    }

    /**
     * Two casts: the delegate must be a CardView$a and its field a the drawable m installed, else
     * a ClassCastException follows.
     */
    public static RoundRectDrawableWithShadow o(CardViewDelegate cardViewDelegate) {
        return (RoundRectDrawableWithShadow) ((CardView$a) cardViewDelegate).a;
    }

    @Override
    public final void a(CardView$a cardViewDelegate) {
    }

    @Override
    public final float b(CardView$a cardViewDelegate) {
        RoundRectDrawableWithShadow state = o(cardViewDelegate);
        // Field h counts 1.5 times here and once in c; with h 4, a 1 and f 8 this gives (6 + 1) *
        // 2 + max(4, 3 + 9) * 2 = 38.
        return (((state.h * 1.5f) + state.a) * 2.0f) + (Math.max(state.h, ((state.h * 1.5f) / 2.0f) + (state.f + state.a)) * 2.0f);
    }

    @Override
    public final float c(CardView$a cardViewDelegate) {
        RoundRectDrawableWithShadow state = o(cardViewDelegate);
        // Same sum with h taken once: with h 4, a 1 and f 8, (4 + 1) * 2 + max(4, 2 + 9) * 2 = 32.
        return ((state.h + state.a) * 2.0f) + (Math.max(state.h, (state.h / 2.0f) + (state.f + state.a)) * 2.0f);
    }

    @Override
    public final ColorStateList d(CardView$a cardViewDelegate) {
        return o(cardViewDelegate).k;
    }

    @Override
    public final void e(CardView$a cardViewDelegate, float f) {
        RoundRectDrawableWithShadow state = o(cardViewDelegate);
        if (f < 0.0f) {
            throw new IllegalArgumentException("Invalid radius " + f + ". Must be >= 0");
        }
        // Rounds half up to a whole number, so 7.4 becomes 7 and 7.5 becomes 8; an equal value
        // skips the redraw but p still runs.
        float f2 = (float) ((int) ((f) + 0.5f));
        if (state.f != f2) {
            state.f = f2;
            state.l = true;
            state.invalidateSelf();
        }
        p(cardViewDelegate);
    }

    @Override
    public final void f(CardView$a cardViewDelegate, ColorStateList colorStateList) {
        RoundRectDrawableWithShadow state = o(cardViewDelegate);
        state.c(colorStateList);
        state.invalidateSelf();
    }

    @Override
    public final void g(CardView$a cardViewDelegate, float f) {
        RoundRectDrawableWithShadow state = o(cardViewDelegate);
        // Keeps field j and replaces h, which feeds both minimum sizes, so p must follow; j below
        // changes only j and skips p.
        state.d(state.j, f);
        p(cardViewDelegate);
    }

    @Override
    public final float h(CardView$a cardViewDelegate) {
        return o(cardViewDelegate).f;
    }

    @Override
    public final void j(CardView$a cardViewDelegate, float f) {
        RoundRectDrawableWithShadow state = o(cardViewDelegate);
        state.d(f, state.h);
    }

    @Override
    public final float k(CardView$a cardViewDelegate) {
        return o(cardViewDelegate).j;
    }

    @Override
    public final void l(CardView$a cardViewDelegate) {
        RoundRectDrawableWithShadow state = o(cardViewDelegate);
        state.o = cardViewDelegate.this$0.getPreventCornerOverlap();
        state.invalidateSelf();
        p(cardViewDelegate);
    }

    @Override
    public final void m(CardView$a cardViewDelegate, Context context, ColorStateList colorList, float radius, float elevation, float maxElevation) {
        RoundRectDrawableWithShadow backgroundDrawable = new RoundRectDrawableWithShadow(context.getResources(), colorList, radius, elevation, maxElevation);
        backgroundDrawable.o = cardViewDelegate.this$0.getPreventCornerOverlap();
        backgroundDrawable.invalidateSelf();
        // The field is set before p, which reads the drawable back through o.
        cardViewDelegate.a = backgroundDrawable;
        cardViewDelegate.this$0.setBackgroundDrawable(backgroundDrawable);
        p(cardViewDelegate);
    }

    @Override
    public final float n(CardView$a cardViewDelegate) {
        return o(cardViewDelegate).h;
    }

    /**
     * Sizes are rounded up, say 31.2 to 32, and can only raise the view's stored minimums through
     * CardView.d and CardView.e, never lower them; the padding the drawable reports is then passed
     * to the delegate's a.
     */
    public final void p(CardViewDelegate cardViewDelegate) {
        Rect rect = new Rect();
        o(cardViewDelegate).getPadding(rect);
        int i = (int) Math.ceil((double) c((CardView$a) cardViewDelegate));
        int i2 = (int) Math.ceil((double) b((CardView$a) cardViewDelegate));
        if (i > ((CardView$a) cardViewDelegate).this$0.c_4) {
            CardView.d(((CardView$a) cardViewDelegate).this$0, i);
        }
        if (i2 > ((CardView$a) cardViewDelegate).this$0.d) {
            CardView.e(((CardView$a) cardViewDelegate).this$0, i2);
        }
        ((CardView$a) cardViewDelegate).a(rect.left, rect.top, rect.right, rect.bottom);
    }
}
