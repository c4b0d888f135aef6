package app.core;

import android.animation.ValueAnimator;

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
       	// Animated values must be Float; the cast fails otherwise.
       	final float scale =
       			(Float)
       			animation
       				.getAnimatedValue();
       	board.getMatrixValues(board.values);
       	// Ratio of target to current scale: current 2, target 3 gives a post-scale of 1.5 about
       	// the focus point.
       	final float scaleDiff =
				scale
					/ board.values[0];
       	board.matrix
       		.postScale(
       				scaleDiff, scaleDiff,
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
