/*
 * Records one board layout into a Picture, so each frame replays it instead of drawing every cell
 * again. The constructor reads the static sizes, labels and paints, so those must be set before it
 * runs; later changes to them don't reach a picture already recorded. Cells are shifted by one, so
 * the label ring fills rows and columns 0 and 16.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;

import app.settings.ColorPalette;

/**
 * Board sizes and paints, set up by MainActivity. One instance holds the picture of an empty
 * board layout: 17 x 17 cells of size cellSize, the label ring around the 15 x 15 board.
 */
public final class Dimens {
    public static float boardSize;
    public static float cellSize;
    public static String tlLabel, dlLabel, twLabel, dwLabel;

    public static final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint pinkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint lightBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * One slot per layout in JsonUtils.bonusGrid, indexed by bid - 1; the array only reserves
     * room, and its entries are created elsewhere.
     */
    public static final Dimens[] boardLayouts = new Dimens[JsonUtils.bonusGrid.length];

    public final Picture picture = new Picture();

    public Dimens(int bid) {
        // boardSize is truncated to whole pixels for the recording size.
        final Canvas canvas = picture.beginRecording((int) boardSize, (int) boardSize);
        final Paint background = new Paint();
        background.setColor(ColorPalette.getColor(5));
        canvas.drawRect(0, 0, boardSize, boardSize, background);
        final Paint cellPaint = new Paint();
        cellPaint.setColor(ColorPalette.getColor(4));

        for (int col = 0; col < 15; col++) {
            for (int row = 0; row < 15; row++) {
                // The centre cell always shows the star in the double-word colour, whatever its
                // code in the bonus grid.
                if (col == 7 && row == 7) {
                    JsonUtils.drawCell(canvas, cellSize, pinkPaint, grayPaint, "*", 8, 8);
                    continue;
                }
                switch (JsonUtils.bonusGrid[bid - 1][col][row]) {
                    case 2:
                        JsonUtils.drawCell(canvas, cellSize, lightBluePaint, grayPaint, dlLabel, col + 1, row + 1);
                        break;
                    case 3:
                        JsonUtils.drawCell(canvas, cellSize, bluePaint, whitePaint, tlLabel, col + 1, row + 1);
                        break;
                    case 4:
                        JsonUtils.drawCell(canvas, cellSize, pinkPaint, grayPaint, dwLabel, col + 1, row + 1);
                        break;
                    case 5:
                        JsonUtils.drawCell(canvas, cellSize, redPaint, whitePaint, twLabel, col + 1, row + 1);
                        break;
                    // Code 1, or any code not listed, is drawn as a plain cell.
                    default:
                        canvas.drawRect((col + 1) * cellSize, (row + 1) * cellSize, (col + 2) * cellSize, (row + 2) * cellSize, cellPaint);
                        break;
                }
            }
        }

        for (int x = 1; x <= 15; x++) {
            // Column letters go in rows 0 and 16, and row numbers in columns 0 and 16, each from 1
            // to 15.
            JsonUtils.drawLabel(canvas, labelPaint, cellSize, JsonUtils.labels[x], x, 0);
            JsonUtils.drawLabel(canvas, labelPaint, cellSize, JsonUtils.labels[x], x, 16);
            JsonUtils.drawLabel(canvas, labelPaint, cellSize, String.valueOf(x), 0, x);
            JsonUtils.drawLabel(canvas, labelPaint, cellSize, String.valueOf(x), 16, x);
        }
        // Sixteen lines each way, from cellSize to 16 * cellSize, border the 15 cells.
        for (int x = 1; x <= 16; x++) {
            canvas.drawLine(cellSize, x * cellSize, 16 * cellSize, x * cellSize, labelPaint);
            canvas.drawLine(x * cellSize, cellSize, x * cellSize, 16 * cellSize, labelPaint);
        }
        picture.endRecording();
    }

    public void draw(Canvas canvas) {
        canvas.drawPicture(picture);
    }
}
