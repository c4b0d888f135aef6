/*
 * Animates the board's zoom. Each frame turns the animator's absolute scale into a relative factor
 * and post-scales the board matrix about scaleFocus. It then re-clamps the view with checkBounds.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

public final class ScaleAnimationListener implements
	ValueAnimator.AnimatorUpdateListener {
	
	public final Board board;
	
	public ScaleAnimationListener(
			final Board b) {
		board = b;
	}
	
	@Override
    public final void onAnimationUpdate(
    		final ValueAnimator animation) {
       	final float scale =
       			(Float)
       			animation
       				.getAnimatedValue();
       	board.getMatrixValues(board.values);
       	// Dividing by the current X scale makes the matrix land exactly on the target: at a
       	// current scale of 2.0 and an animated value of 3.0, factor is 1.5.
       	final float factor =
				scale
					/ board.values[Matrix.MSCALE_X];
       	board.matrix
       		.postScale(
       				factor, factor,
					board.scaleFocus
						.x,
					board.scaleFocus
        				.y);
       	board
       		.applyScale(
       				scale);
       	board.checkBounds();
    }
}
