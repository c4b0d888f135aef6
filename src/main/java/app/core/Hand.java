package app.core;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.core.view.ViewCompat;

import app.settings.ColorPalette;

import java.util.ArrayList;

/**
 * The player's row of up to 7 tiles, drawn through matrix (hand space to screen) at the bottom of
 * GameView. The rectangle itself is the hand's background in hand space.
 */
public final class Hand extends RectF {
    public final View view;
    public final Matrix matrix = new Matrix();
    public final ArrayList<Tile> tiles = new ArrayList<>();
    public final Paint backgroundPaint = new Paint();
    public final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float spacing;
    public final float width;
    public final float height;
    public float marginLeft;

    public Hand(View view) {
        this.view = view;
        // Example: cellSize 80 gives spacing 10, width 7 * 80 + 8 * 10 = 640 and height 100.
        spacing = Dimens.cellSize / 8f;
        width = 7 * Dimens.cellSize + 8 * spacing;
        height = Dimens.cellSize + 2 * spacing;
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ColorPalette.getColor(3));
        tilePaint.setStyle(Paint.Style.FILL);
        tilePaint.setColor(ColorPalette.getColor(2));
    }

    public void setLetters(ArrayList<String> letters) {
        tiles.clear();
        if (letters != null) {
            for (String letter : letters) {
                tiles.add(new Tile(letter));
            }
        }
        arrange();
    }

    public void arrange() {
        for (int i = 0; i < tiles.size(); i++) {
            // Example: with cellSize 80, spacing 10 and marginLeft 0, slot 2 starts at x = 190.
            tiles.get(i).moveTo(marginLeft + spacing + i * (Dimens.cellSize + spacing), spacing);
        }
        ViewCompat.postInvalidateOnAnimation(view);
    }

    /**
     * The slot a tile dropped at hand x would take, 0 to tiles.size().
     */
    public int getIndex(float x) {
        // This inverts the slot position used by arrange, rounding to the nearer slot. The clamp
        // allows tiles.size(), which means after the last tile.
        final int index = Math.round((x - marginLeft - spacing) / (Dimens.cellSize + spacing));
        return Math.max(0, Math.min(tiles.size(), index));
    }
}
