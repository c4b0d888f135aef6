/*
 * Turns touch gestures into moves of Board.matrix. A one-finger scroll translates the matrix and
 * then goes through checkBounds. A fling hands the current offset to the board's OverScroller. A
 * double tap starts a ValueAnimator whose ScaleAnimationListener rescales the board around the tap
 * point.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;

import de.evlera.GameView;

/**
 * Pans the board with one finger, flings it, and zooms it between its minimum and maximum scale
 * on a double tap.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final GameView view;

    public GestureListener(GameView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A touch stops a running fling, so the board stays where the finger caught it.
        view.board.scroller.forceFinished(true);
        ViewCompat.postInvalidateOnAnimation(view);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // two fingers are left to the scale detector
        if (e2.getPointerCount() > 1) {
            return false;
        }
        final Board board = view.board;
        // postTranslate shifts in screen pixels; checkBounds then clamps the result.
        board.matrix.postTranslate(-distanceX, -distanceY);
        board.checkBounds();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final Board board = view.board;
        board.getMatrixValues(board.values);
        board.leftAbsorbed = false;
        board.rightAbsorbed = false;
        board.topAbsorbed = false;
        board.bottomAbsorbed = false;
        board.scroller.forceFinished(true);
        // The limits are min(0, content)..max(0, content): a board wider than the view flings
        // between contentWidth and 0, a narrower one between 0 and contentWidth. Overscroll of up
        // to half the view is allowed.
        board.scroller.fling((int) board.values[Matrix.MTRANS_X], (int) board.values[Matrix.MTRANS_Y],
                (int) velocityX, (int) velocityY,
                (int) Math.min(0f, board.contentWidth), (int) Math.max(0f, board.contentWidth),
                (int) Math.min(0f, board.contentHeight), (int) Math.max(0f, board.contentHeight),
                view.getWidth() / 2, view.getHeight() / 2);
        ViewCompat.postInvalidateOnAnimation(view);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        final Board board = view.board;
        // The tap point is stored as the zoom focus for ScaleAnimationListener.
        board.scaleFocus.set(e.getX(), e.getY());
        board.getMatrixValues(board.values);
        final float scale = board.values[Matrix.MSCALE_X];
        // Below the middle of the range the board zooms fully in, otherwise fully out: with
        // minScale 1 and maxScale 3, a scale of 1.5 goes to 3 and a scale of 2.5 goes to 1.
        final float target = scale < (board.minScale + board.maxScale) / 2f
                ? board.maxScale : board.minScale;
        final ValueAnimator animator = ValueAnimator.ofFloat(scale, target);
        animator.addUpdateListener(new ScaleAnimationListener(board));
        animator.start();
        return true;
    }
}
