/*
 * Square marker for a tile being dragged. It is its own RectF hit box and carries the tile's
 * letter and value for drawing with the shared static paints. setPosition centres a square of the
 * static diameter on a point, so diameter must be set before the first call.
 */
package app.core;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.model.ItemInfo;

public final class Marker extends RectF {
	
	public boolean dragging;
	
	public final PointF position;
	public String label;
	public int number;
	
	public static final Paint strokePaint =
			new Paint(Paint.ANTI_ALIAS_FLAG);
	public static final Paint fillPaint =
			new Paint(Paint.ANTI_ALIAS_FLAG);
	public static final Paint textPaint =
			new Paint(Paint.ANTI_ALIAS_FLAG);
	public static final Paint valuePaint =
			new Paint(Paint.ANTI_ALIAS_FLAG);
	public static float diameter, cornerRadius;
	
	public Marker() {
		position = new PointF();
	}
	
	public final void setPosition(
			final Tile tile,
			final PointF endPoint) {
		final ItemInfo ii = tile.info;
		label = ii.letter;
		number = ii.value;
		// The square is centred on the point: with diameter 40 and endPoint (100, 60), left and
		// top become 80 and 40, right and bottom 120 and 80.
		position.x = (endPoint.x - (diameter / 2));
		right = (left = position.x) + diameter;
		position.y = (endPoint.y - (diameter / 2));
		bottom = (top = position.y) + diameter;
		dragging = true;
	}
	
	@Override
	public final String toString() {
		return label + " " + number;
	}
}
