/*
 * Models a letter tile as a Dimens.cellSize square whose RectF bounds are its board position, with
 * letter and value kept in ItemInfo. rebuildPath shapes fillPath and strokePath at the origin and
 * clipPath at the current bounds; setPosition moves the bounds and re-derives clipPath. moveTo
 * starts an 8-frame slide that draw advances by one step on each call before it paints the fill,
 * border, letter and value with the static paints, which every tile shares.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.model.ItemInfo;
import app.settings.ColorPalette;

public final class Tile extends RectF {
    public final ItemInfo info;
    /**
     * Static, so changing the color or size of any of these paints changes every tile.
     */
    public static final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static final Paint dimmedLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static final Paint dimmedValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Computed once at class load; a later change to Dimens.cellSize does not update it.
     */
    public static float radius = Dimens.cellSize / 4.0f;
    /**
     * fillPath and strokePath are drawn after translating the canvas to the tile; clipPath is
     * fillPath already moved to left and top.
     */
    public final Path fillPath = new Path();
    public final Path clipPath = new Path();
    public final Path strokePath = new Path();
    /**
     * A slide's target, its start and the total distance from start to target.
     */
    public final PointF endPosition = new PointF();
    public final PointF originPosition = new PointF();
    public final PointF moveOffset = new PointF();
    public boolean visible = true;
    /**
     * Chooses between the normal and the dimmed letter and value paints.
     */
    public boolean highlighted = true;
    /**
     * Frames left in the current slide; 0 means the tile is at rest.
     */
    public int animFrames = 0;
    public boolean movable = true;

    public Tile(String letter, int value) {
        info = new ItemInfo(letter, value, -1, -1);
        // Bounds are still zero here, so clipPath starts at the origin until setPosition runs.
        rebuildPath(true, true, true, true);
    }

    public Tile(String letter) {
        // The value comes from JsonUtils.LETTER_VALUES; a null lookup makes the Integer unboxing
        // throw NullPointerException.
        info = new ItemInfo(letter, JsonUtils.LETTER_VALUES.get(letter).intValue(), -1, -1);
        rebuildPath(true, true, true, true);
    }

    public Tile(String letter, int value, int column, int row) {
        info = new ItemInfo(letter, value, column, row);
        rebuildPath(true, true, true, true);
    }

    public final void mapPosition(Matrix fromMatrix, Matrix toMatrix) {
        // Rebuilding first resets the outline to a full rounded square, dropping any mixed shape
        // set earlier.
        rebuildPath(true, true, true, true);
        float[] values = {left, top};
        fromMatrix.mapPoints(values);
        PointF mapped = JsonUtils.mapPoint(toMatrix, new PointF(values[0], values[1]));
        setPosition(mapped.x, mapped.y);
    }

    public final void draw(Canvas canvas, Paint fillPaint) {
        if (!visible) {
            return;
        }
        int frames = animFrames;
        // animFrames counts down once per draw; the last frame snaps to endPosition, earlier ones
        // ease with originPosition as origin and moveOffset as offset.
        if (frames > 0) {
            animFrames = frames - 1;
            if (animFrames == 0) {
                setPosition(endPosition.x, endPosition.y);
            } else {
                // moveTo sets 8, so the first draw gives frame 1 and the seventh gives frame 7;
                // the eighth snaps to endPosition.
                float elapsed = 8 - animFrames;
                float easedX = ease(elapsed, originPosition.x, moveOffset.x);
                float easedY = ease(elapsed, originPosition.y, moveOffset.y);
                setPosition(easedX, easedY);
            }
        }
        boolean localFillPath = JsonUtils.drawLocalFillPath;
        // Both branches paint the same spot: clipPath in canvas coordinates before the translate,
        // or fillPath after it.
        if (!localFillPath) {
            canvas.drawPath(clipPath, fillPaint);
        }
        canvas.save();
        canvas.translate(left, top);
        if (localFillPath) {
            canvas.drawPath(fillPath, fillPaint);
        }
        canvas.drawPath(strokePath, borderPaint);
        float letterX = Dimens.cellSize * 0.1f;
        // Unless ColorPalette.theme is 1, glyph tops sit 0.1 unit below the tile top (ascent is
        // negative); otherwise the baseline is 0.9 unit down.
        float bottomY = (ColorPalette.theme != 1) ? (Dimens.cellSize * 0.1f) - letterPaint.ascent() : Dimens.cellSize * 0.9f;
        canvas.drawText(info.letter, letterX, bottomY, this.highlighted ? letterPaint : dimmedLetterPaint);
        if (info.value > 0) {
            String s = String.valueOf(info.value);
            // The value is right-aligned to 0.9 unit; its baseline rule is the reverse of the
            // letter's, 1.4 ascents down when theme is 1, else 0.9 unit.
            letterX = (Dimens.cellSize * 0.9f) - valuePaint.measureText(s);
            float bottomY2 = (ColorPalette.theme == 1) ? (valuePaint.ascent() * -1.4f) : Dimens.cellSize * 0.9f;
            canvas.drawText(s, letterX, bottomY2, this.highlighted ? valuePaint : dimmedValuePaint);
        }
        canvas.restore();
    }

    /**
     * Slides the tile to (x, y) over the next 8 draws; a tile never placed before jumps there.
     */
    public final void moveTo(float x, float y) {
        if (right == 0f) {
            setPosition(x, y);
            return;
        }
        endPosition.set(x, y);
        originPosition.set(left, top);
        // Offsets are taken from the current bounds, so a call mid-slide starts the new slide from
        // where the tile is now.
        moveOffset.set(x - left, y - top);
        animFrames = 8;
    }

    public final void setPosition(float posX, float posY) {
        left = posX;
        top = posY;
        // Size follows Dimens.cellSize at call time, while radius keeps its class-load value.
        right = posX + Dimens.cellSize;
        bottom = Dimens.cellSize + posY;
        // The tile is always a Dimens.cellSize square. clipPath gets fillPath shifted by the position;
        // fillPath itself stays at the origin.
        fillPath.offset(posX, posY, clipPath);
    }

    /**
     * Each flag turns on one side of strokePath, in the order top, right, bottom, left; a corner
     * is rounded, in both paths, only where the two sides meeting there are on, so true, true,
     * false, false strokes the top and right and rounds only the top-right corner.
     */
    public final void rebuildPath(
            boolean cornerTopLeft, boolean cornerTopRight, boolean cornerBottomRight, boolean cornerBottomLeft) {
        fillPath.reset();
        clipPath.reset();
        strokePath.reset();
        // All flags off give a plain square fill and an empty strokePath.
        if (!cornerTopLeft && !cornerTopRight && !cornerBottomRight && !cornerBottomLeft) {
            fillPath.addRect(0.0f, 0.0f, Dimens.cellSize, Dimens.cellSize, Path.Direction.CW);
        } else if (cornerTopLeft && cornerTopRight && cornerBottomRight && cornerBottomLeft) {
            RectF rect = new RectF(0.0f, 0.0f, Dimens.cellSize, Dimens.cellSize);
            fillPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            strokePath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        } else {
            // Without this moveTo the fill contour begins at (0, 0), the default start of a Path.
            if (cornerTopLeft && cornerBottomLeft) {
                fillPath.moveTo(radius, 0.0f);
            }
            if (cornerTopLeft && cornerTopRight) {
                fillPath.lineTo(Dimens.cellSize - radius, 0.0f);
                fillPath.quadTo(Dimens.cellSize, 0.0f, Dimens.cellSize, radius);
            } else {
                fillPath.lineTo(Dimens.cellSize, 0.0f);
            }
            if (cornerTopRight && cornerBottomRight) {
                fillPath.lineTo(Dimens.cellSize, Dimens.cellSize - radius);
                fillPath.quadTo(Dimens.cellSize, Dimens.cellSize, Dimens.cellSize - radius, Dimens.cellSize);
            } else {
                fillPath.lineTo(Dimens.cellSize, Dimens.cellSize);
            }
            if (cornerBottomRight && cornerBottomLeft) {
                fillPath.lineTo(radius, Dimens.cellSize);
                fillPath.quadTo(0.0f, Dimens.cellSize, 0.0f, Dimens.cellSize - radius);
            } else {
                fillPath.lineTo(0.0f, Dimens.cellSize);
            }
            if (cornerTopLeft && cornerBottomLeft) {
                fillPath.lineTo(0.0f, radius);
                fillPath.quadTo(0.0f, 0.0f, radius, 0.0f);
            } else {
                // The fill contour then ends at (0, radius); filling closes it back to the start.
                fillPath.lineTo(0.0f, radius);
            }
            if (cornerTopLeft) {
                if (cornerBottomLeft) {
                    strokePath.moveTo(radius, 0.0f);
                }
                if (cornerTopRight) {
                    strokePath.lineTo(Dimens.cellSize - radius, 0.0f);
                    strokePath.quadTo(Dimens.cellSize, 0.0f, Dimens.cellSize, radius);
                } else {
                    strokePath.lineTo(Dimens.cellSize, 0.0f);
                }
            }
            if (cornerTopRight) {
                // Each side starts its own contour unless the previous side was drawn and already
                // ends where this one begins.
                if (!cornerTopLeft) {
                    strokePath.moveTo(Dimens.cellSize, 0.0f);
                }
                if (cornerBottomRight) {
                    strokePath.lineTo(Dimens.cellSize, Dimens.cellSize - radius);
                    strokePath.quadTo(Dimens.cellSize, Dimens.cellSize, Dimens.cellSize - radius, Dimens.cellSize);
                } else {
                    strokePath.lineTo(Dimens.cellSize, Dimens.cellSize);
                }
            }
            if (cornerBottomRight) {
                if (!cornerTopRight) {
                    strokePath.moveTo(Dimens.cellSize, Dimens.cellSize);
                }
                if (cornerBottomLeft) {
                    strokePath.lineTo(radius, Dimens.cellSize);
                    strokePath.quadTo(0.0f, Dimens.cellSize, 0.0f, Dimens.cellSize - radius);
                } else {
                    strokePath.lineTo(0.0f, Dimens.cellSize);
                }
            }
            if (cornerBottomLeft) {
                if (!cornerBottomRight) {
                    strokePath.moveTo(0.0f, Dimens.cellSize);
                }
                if (cornerTopLeft) {
                    strokePath.lineTo(0.0f, radius);
                    strokePath.quadTo(0.0f, 0.0f, radius, 0.0f);
                } else {
                    strokePath.lineTo(0.0f, 0.0f);
                }
            }
        }
        // clipPath follows the new shape at the current left and top.
        fillPath.offset(left, top, clipPath);
    }

    @Override
    public final String toString() {
        return info.letter + " " + info.value;
    }

    // Cubic ease-in-out: moves from start by change as frame goes towards 8.
    public static float ease(float frame, float start, float change) {
        // With start 0 and change 80: frame 1 gives 0.625, frame 4 gives 40, frame 7 gives 79.375
        // and frame 8 would give 80.
        float t = frame / 4.0f;
        if (t < 1.0f) {
            return change / 2.0f * t * t * t + start;
        }
        float u = t - 2.0f;
        return (u * u * u + 2.0f) * (change / 2.0f) + start;
    }
}
