/*
 * Holds the game board's tile grid, its board-to-screen matrix and its scroll state, and draws it.
 * Gesture code changes the matrix and then calls checkBounds, which uses contentWidth and
 * contentHeight from the last applyScale, so applyScale has to run whenever the scale or the view
 * size changes. setBoard rebuilds tiles and oldTiles from the given grids, and addTile and
 * removeTile move dropped tiles in the grid. draw paints the layout, the tiles, the score badge
 * and the edge glows, and asks for further frames while anything still moves.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import app.model.ItemInfo;
import app.settings.ColorPalette;

import java.util.ArrayList;

/**
 * The board that GameView draws: tiles on a 15 x 15 grid, drawn through matrix (board space to
 * screen), where board cell (col, row) starts at ((col + 1) * Dimens.cellSize, (row + 1) * Dimens.cellSize).
 */
public final class Board {
    public final View view;
    public final Matrix matrix = new Matrix();
    /**
     * Scratch array for matrix values, shared by checkBounds and the gesture code; its content is
     * valid only right after a getValues.
     */
    public final float[] values = new float[9];
    public float scale = 1f;
    public float minScale = 1f;
    public float maxScale = 1f;
    /**
     * Height of the hand strip at the bottom of the view, left out of the board's area.
     */
    public float handHeight;
    public float contentWidth;
    public float contentHeight;
    public final PointF scaleFocus = new PointF();
    public final OverScroller scroller;
    public final EdgeEffect leftEdge, rightEdge, topEdge, bottomEdge;
    /**
     * Cleared by GestureListener at each fling.
     */
    public boolean leftAbsorbed, rightAbsorbed, topAbsorbed, bottomAbsorbed;
    /**
     * Indexed [col][row]; a null cell is free.
     */
    public final Tile[][] tiles = new Tile[15][15];
    public final ArrayList<Tile> newTiles = new ArrayList<>();
    public final ArrayList<Tile> oldTiles = new ArrayList<>();
    public final Scores scores;
    public final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One-based layout id, used as Dimens.boardLayouts[bid - 1] and JsonUtils.bonusGrid[bid - 1].
     */
    public int bid = 1;

    public Board(View view) {
        this.view = view;
        scroller = new OverScroller(view.getContext());
        leftEdge = new EdgeEffect(view.getContext());
        rightEdge = new EdgeEffect(view.getContext());
        topEdge = new EdgeEffect(view.getContext());
        bottomEdge = new EdgeEffect(view.getContext());
        scores = new Scores(view.getContext(), Color.RED);
        tilePaint.setStyle(Paint.Style.FILL);
        tilePaint.setColor(ColorPalette.getColor(2));
    }

    public void getMatrixValues(float[] out) {
        matrix.getValues(out);
    }

    /**
     * Stores the scale and the space left beside the scaled board; negative means the board is
     * larger than the view and can scroll. The matrix is left to the caller.
     */
    public void applyScale(float newScale) {
        scale = newScale;
        // Example: a view width of 1080, boardSize 600 and scale 2 give 1080 - 1200 = -120, so the
        // board can shift up to 120 pixels left.
        contentWidth = view.getWidth() - newScale * Dimens.boardSize;
        contentHeight = view.getHeight() - handHeight - newScale * Dimens.boardSize;
    }

    /**
     * Keeps the board inside the view: a board larger than the view can move between its edges,
     * a smaller one is centred.
     */
    public void checkBounds() {
        matrix.getValues(values);
        // With contentWidth -120, the x offset is clamped to -120..0, so -200 becomes -120 and 15
        // becomes 0; with contentWidth 80, it is fixed at 40, which centres the board.
        values[Matrix.MTRANS_X] = contentWidth >= 0f ? contentWidth / 2f
                : Math.max(contentWidth, Math.min(0f, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = contentHeight >= 0f ? contentHeight / 2f
                : Math.max(contentHeight, Math.min(0f, values[Matrix.MTRANS_Y]));
        matrix.setValues(values);
        ViewCompat.postInvalidateOnAnimation(view);
    }

    public void setBoardId(int bid) {
        this.bid = bid;
    }

    /**
     * True when a tile of an earlier move (not one placed this turn) is on the cell.
     */
    public boolean hasOldTile(int col, int row) {
        // Cells outside 0..14 give false instead of an index error; a free cell is null and never
        // in oldTiles, which setBoard fills only with tiles.
        return col >= 0 && col < 15 && row >= 0 && row < 15 && oldTiles.contains(tiles[col][row]);
    }

    public void removeTile(Tile tile) {
        // Only the grid cell is cleared; newTiles keeps the tile.
        tiles[tile.info.col][tile.info.row] = null;
    }

    /**
     * Puts a dropped tile on the free cell nearest to its top left corner.
     */
    public void addTile(Tile tile) {
        // Cell col starts at (col + 1) * cellSize, hence the - 1. Example: cellSize 40 and left
        // 130 give x = 2.25, which rounds to column 2; positions beyond the board are clamped to
        // 0..14.
        final float x = tile.left / Dimens.cellSize - 1f;
        final float y = tile.top / Dimens.cellSize - 1f;
        int col = Math.max(0, Math.min(14, Math.round(x)));
        int row = Math.max(0, Math.min(14, Math.round(y)));
        if (tiles[col][row] != null) {
            // If that cell is taken, all 225 cells are scanned for the free one with the smallest
            // squared distance to (x, y); on a tie, the first found wins, lowest column and then
            // lowest row.
            float best = Float.MAX_VALUE;
            for (int c = 0; c < 15; c++) {
                for (int r = 0; r < 15; r++) {
                    final float distance = (c - x) * (c - x) + (r - y) * (r - y);
                    if (tiles[c][r] == null && distance < best) {
                        best = distance;
                        col = c;
                        row = r;
                    }
                }
            }
        }
        tile.info.col = col;
        tile.info.row = row;
        tiles[col][row] = tile;
        tile.moveTo((col + 1) * Dimens.cellSize, (row + 1) * Dimens.cellSize);
        ViewCompat.postInvalidateOnAnimation(view);
    }

    /**
     * Rebuilds the board from the letters and values grids [col][row]. The tiles of the last move
     * (ItemInfo) are drawn dimmed, and a score of 0 or more is shown at that move.
     */
    public void setBoard(String[][] letters, int[][] letterValues, ArrayList lastTiles, int score) {
        // Every tile built from the grids becomes an old, fixed tile; newTiles is not touched
        // here.
        oldTiles.clear();
        for (int col = 0; col < 15; col++) {
            for (int row = 0; row < 15; row++) {
                tiles[col][row] = null;
                if (letters[col][row] != null) {
                    final Tile tile = new Tile(letters[col][row], letterValues[col][row], col, row);
                    tile.movable = false;
                    tile.setPosition((col + 1) * Dimens.cellSize, (row + 1) * Dimens.cellSize);
                    tiles[col][row] = tile;
                    oldTiles.add(tile);
                }
            }
        }

        // A value of 15 means no tile of the last move was found, which hides the score.
        int minCol = 15;
        int minRow = 15;
        if (lastTiles != null) {
            for (Object object : lastTiles) {
                final ItemInfo info = (ItemInfo) object;
                final Tile tile = tiles[info.col][info.row];
                if (tile != null) {
                    tile.highlighted = false;
                    // The badge anchors at the smallest column and the smallest row among the
                    // move's tiles, which may belong to different tiles: a move at (3, 7), (4, 7)
                    // and (5, 7) puts it at column 3, row 7.
                    minCol = Math.min(minCol, info.col);
                    minRow = Math.min(minRow, info.row);
                }
            }
        }
        if (score >= 0 && minCol < 15) {
            scores.text = String.valueOf(score);
            scores.xUnits = minCol;
            scores.yUnits = minRow;
            scores.buildPath();
        } else {
            scores.text = null;
        }
        ViewCompat.postInvalidateOnAnimation(view);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        Dimens.boardLayouts[bid - 1].draw(canvas);
        boolean animating = false;
        // The layout is drawn first, then the old tiles, then the new tiles, so tiles being placed
        // appear above the rest and the score badge above all.
        for (Tile tile : oldTiles) {
            tile.draw(canvas, tilePaint);
        }
        for (Tile tile : newTiles) {
            if (tile.animFrames > 0) {
                animating = true;
            }
            tile.draw(canvas, tilePaint);
        }
        if (!TextUtils.isEmpty(scores.text)) {
            canvas.drawPath(scores.path, scores.fillPaint);
            canvas.drawText(scores.text, scores.textX, scores.textY, scores.textPaint);
        }
        canvas.restore();

        // Edge glows are drawn in screen space, after the board matrix is removed, and cover only
        // the area above the hand.
        final int width = view.getWidth();
        final int height = (int) (view.getHeight() - handHeight);
        boolean glowing = false;
        if (!leftEdge.isFinished()) {
            canvas.save();
            // EdgeEffect draws along the top edge; rotating by 270 and shifting by the height lays
            // it along the left edge, as 90 does for the right edge and 180 for the bottom.
            canvas.rotate(270f);
            canvas.translate(-height, 0f);
            leftEdge.setSize(height, width);
            glowing = leftEdge.draw(canvas);
            canvas.restore();
        }
        if (!rightEdge.isFinished()) {
            canvas.save();
            canvas.rotate(90f);
            canvas.translate(0f, -width);
            rightEdge.setSize(height, width);
            glowing |= rightEdge.draw(canvas);
            canvas.restore();
        }
        if (!topEdge.isFinished()) {
            topEdge.setSize(width, height);
            glowing |= topEdge.draw(canvas);
        }
        if (!bottomEdge.isFinished()) {
            canvas.save();
            canvas.translate(width, height);
            canvas.rotate(180f);
            bottomEdge.setSize(width, height);
            glowing |= bottomEdge.draw(canvas);
            canvas.restore();
        }
        // EdgeEffect.draw returns true while its glow still needs frames, and a new tile with
        // animFrames left also keeps the redraws coming.
        if (animating || glowing) {
            ViewCompat.postInvalidateOnAnimation(view);
        }
    }
}
