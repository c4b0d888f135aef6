/*
 * Turns each pinch step into a zoom of the view's board: the board's X scale is clamped into its
 * range, and the board matrix is scaled about the pinch focus.
 */
package app.core;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

import de.evlera.GameView;

/**
 * Zooms the board about the pinch focus, between its minimum and maximum scale.
 */
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final GameView view;

    public ScaleListener(GameView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final Board board = view.board;
        board.getMatrixValues(board.values);
        final float scale = board.values[Matrix.MSCALE_X];
        final float target = Math.max(board.minScale,
                Math.min(board.maxScale, scale * detector.getScaleFactor()));
        // This is the step from the current scale to the clamped one: with scale 2, pinch factor 2
        // and maxScale 3, the target is 3 and the factor is 1.5.
        final float factor = target / scale;
        board.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        board.applyScale(target);
        board.checkBounds();
        return true;
    }
}
