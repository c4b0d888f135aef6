/*
 * Draws a 15×15 word-game board inside a square 17 cells wide, keeping a one-cell margin on every
 * side for labels. onMeasure makes the view square and bounded by the screen. onSizeChanged
 * derives cellSize and text sizes from the width and prepares the tile paint. onDraw then paints,
 * in order, the bonus squares of empty cells, the centre star, the margin labels, the grid lines,
 * the placed tiles with outer borders, and finally the pending tiles. Callers fill letters,
 * letterPoints and pendingTiles and choose the bonus layout through setBid; until letters is set,
 * only the background is drawn.
 */
package de.evlera;

import static app.core.Dimens.boardSize;
import static app.core.JsonUtils.bonusGrid;
import static app.core.JsonUtils.drawCell;
import static app.core.JsonUtils.drawLabel;
import static app.core.JsonUtils.labels;
import static app.core.JsonUtils.fitTextSize;
import static app.core.JsonUtils.solidColor;

import app.settings.ColorPalette;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import de.slova.huawei.R;

import java.util.List;

import app.model.ItemInfo;

import androidx.core.content.res.ResourcesCompat;

public class BoardView extends View {
    public final String twLabel;
    public final String dwLabel;
    public final String tlLabel;
    public final String dlLabel;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint pendingLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint pendingScorePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint tripleWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint doubleWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint tripleLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint doubleLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Filled with palette colour 5; its bounds are set in onSizeChanged, so it draws nothing
     * useful before the first layout.
     */
    public final ColorDrawable background = new ColorDrawable(ColorPalette.getColor(5));
    /**
     * Indexed [x][y], with x as the horizontal board index and y as the vertical one, 0 to 14
     * each; a null entry marks an empty cell.
     */
    public String[][] letters;
    /**
     * Same indices as letters and read only where letters holds a string; a value of 0 draws no
     * number.
     */
    public int[][] letterPoints;
    /**
     * Tiles drawn over the board with the pending paints; their col and row are zero-based board
     * indices.
     */
    public List<ItemInfo> pendingTiles;

    /**
     * One-based index into bonusGrid; onDraw reads bonusGrid[bid - 1], and setBid keeps the value
     * inside 1..bonusGrid.length.
     */
    public int bid = 1;
    /**
     * Width divided by 17, set in onSizeChanged; it stays 0 until the first size change, so
     * drawing before then collapses to a point.
     */
    public float cellSize;

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        twLabel = context.getString(R.string.board_tw);
        dwLabel = context.getString(R.string.board_dw);
        tlLabel = context.getString(R.string.board_tl);
        dlLabel = context.getString(R.string.board_dl);
        final Typeface customTypeface = ResourcesCompat.getFont(context, R.font.ptsans_caption);

        {  // initialize the paint instances
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linePaint.setStrokeWidth(1);
            linePaint.setTypeface(customTypeface);
            linePaint.setColor(ColorPalette.getColor(6));

            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(3);
            borderPaint.setColor(0xffff00ff);

            letterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            letterPaint.setStrokeWidth(1);
            letterPaint.setTypeface(customTypeface);
            letterPaint.setColor(ColorPalette.getColor(0));

            pendingLetterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            pendingLetterPaint.setStrokeWidth(1);
            pendingLetterPaint.setTypeface(customTypeface);
            pendingLetterPaint.setColor(ColorPalette.getColor(1));

            scorePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            scorePaint.setStrokeWidth(1);
            scorePaint.setTypeface(customTypeface);
            scorePaint.setColor(ColorPalette.getColor(0));

            pendingScorePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            pendingScorePaint.setStrokeWidth(1);
            pendingScorePaint.setTypeface(customTypeface);
            pendingScorePaint.setColor(ColorPalette.getColor(1));

            tripleWordPaint.setStyle(Paint.Style.FILL);
            tripleWordPaint.setColor(0xffff0000);

            doubleWordPaint.setStyle(Paint.Style.FILL);
            doubleWordPaint.setColor(0xffed97fd);

            tripleLetterPaint.setStyle(Paint.Style.FILL);
            tripleLetterPaint.setColor(0xff0000ff);

            doubleLetterPaint.setStyle(Paint.Style.FILL);
            doubleLetterPaint.setColor(0xff67cbf9);

            tilePaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        background.draw(canvas);
        if (letters == null) return;
        for (int x = 0; x < 15; ++x) {
            for (int y = 0; y < 15; ++y) {
                if (letters[x][y] == null) {
                    // Values 2 to 5 select a bonus fill and label, while 1 and any other value
                    // leave the cell blank. The +1 in each drawCell call skips the label margin,
                    // so board cell (0,0) lands at grid position (1,1).
                    int bonus = bonusGrid[bid - 1][x][y];
                    switch (bonus) {
                        case 1: // normal
                            break;
                        case 2: // double letter
                            drawCell(canvas, cellSize, doubleLetterPaint, letterPaint, dlLabel, x + 1, y + 1);
                            break;
                        case 3: // triple letter
                            // The triple bonuses label their cells with pendingLetterPaint, and
                            // the double bonuses use letterPaint.
                            drawCell(canvas, cellSize, tripleLetterPaint, pendingLetterPaint, tlLabel, x + 1, y + 1);
                            break;
                        case 4: // double word
                            drawCell(canvas, cellSize, doubleWordPaint, letterPaint, dwLabel, x + 1, y + 1);
                            break;
                        case 5: // triple word
                            drawCell(canvas, cellSize, tripleWordPaint, pendingLetterPaint, twLabel, x + 1, y + 1);
                            break;
                    }
                }
            }
        }
        // The centre cell (7,7) sits at grid position (8,8). When it is empty, a "*" is drawn
        // there with no fill paint, after the bonus pass, so it lies over any bonus label.
        if (letters[7][7] == null) {
            drawCell(canvas, cellSize, null, letterPaint, "*", 8, 8);
        }
        // Each x from 1 to 15 puts labels[x] at (x,0) and (x,16) and the number x at (0,x) and
        // (16,x), filling all four margins. For example, x = 1 puts labels[1] in both end margins
        // and "1" at (0,1) and (16,1).
        for (int x = 1; x <= 15; ++x) {
            drawLabel(canvas, linePaint, cellSize, labels[x], x, 0);
            drawLabel(canvas, linePaint, cellSize, labels[x], x, 16);
            drawLabel(canvas, linePaint, cellSize, String.valueOf(x) , 0, x);
            drawLabel(canvas, linePaint, cellSize, String.valueOf(x) , 16, x);
        }
        // Sixteen lines in each direction enclose 15 cells, running from cellSize to 16·cellSize.
        // With cellSize 40 they sit at 40, 80, …, 640.
        for (int x = 1; x <= 16; ++x) {
            float coord = cellSize * x;
            canvas.drawLine(cellSize, coord, cellSize * 16, coord, linePaint);
            canvas.drawLine(coord, cellSize, coord, cellSize * 16, linePaint);
        }
        for (int x = 0; x < 15; ++x) {
            for (int y = 0; y < 15; ++y) {
                if (letters[x][y] != null) {
                    float cs = cellSize;
                    String c = letters[x][y];
                    int score = letterPoints[x][y];
                    int ax = x + 1;
                    int ay = y + 1;
                    // True when the cell at y + 1, the next cell down since ay is the vertical
                    // coordinate, holds a letter; the y < 14 guard keeps the index in range.
                    boolean rightNeighbour = y < 14 && letters[x][y + 1] != null;

                    canvas.drawRect(ax * cs, ay * cs, (ax + 1) * cs, (ay + 1) * cs, tilePaint);
                    // Subtracting the negative ascent moves the baseline down, so the top of the
                    // glyph sits about a tenth of a cell below the cell's top edge.
                    canvas.drawText(c, (ax + 0.1f) * cs, (ay + 0.1f) * cs - letterPaint.ascent(), letterPaint);
                    if (score > 0) {
                        String text = String.valueOf(score);
                        // The score is right-aligned at 0.9 of the cell. Its baseline is at 0.9 of
                        // the cell, or at the bottom edge when the score has two or more digits
                        // and rightNeighbour holds. With cs 40, ay 5 and score 12 beside a filled
                        // cell, the baseline is at 240 instead of 236.
                        canvas.drawText(text, (ax + 0.9f) * cs - scorePaint.measureText(text),
                                (ay + ((score >= 10 && rightNeighbour) ? 1f : 0.9f)) * cs, scorePaint);
                    }
                    // A border is drawn only on sides facing the board edge or an empty cell, so a
                    // run of adjacent tiles gets one outline around the whole group.
                    if (y == 0 || letters[x][y - 1] == null) {
                        canvas.drawLine(ax * cs, ay * cs, (ax + 1) * cs, ay * cs, borderPaint);
                    }
                    if (y == 14 || letters[x][y + 1] == null) {
                        canvas.drawLine(ax * cs, (ay + 1) * cs, (ax + 1) * cs, (ay + 1) * cs, borderPaint);
                    }
                    if (x == 0 || letters[x - 1][y] == null) {
                        canvas.drawLine(ax * cs, ay * cs, ax * cs, (ay + 1) * cs, borderPaint);
                    }
                    if (x == 14 || letters[x + 1][y] == null) {
                        canvas.drawLine((ax + 1) * cs, ay * cs, (ax + 1) * cs, (ay + 1) * cs, borderPaint);
                    }
                }
            }
        }
        // Pending tiles are drawn last so they cover anything beneath them, and they get no
        // borders. letters is non-null here because onDraw returns early otherwise.
        if (pendingTiles != null) {
            for (ItemInfo ti : pendingTiles) {
                float cs = cellSize;
                String c = ti.letter;
                int score = ti.value;
                // col maps to the horizontal axis and row to the vertical one, matching
                // letters[col][row].
                int tx = ti.col + 1;
                int ty = ti.row + 1;
                // Only placed tiles in letters are checked, never other pending tiles.
                boolean rightNeighbour = ti.row < 14 && letters[ti.col][ti.row + 1] != null;

                canvas.drawRect(tx * cs, ty * cs, (tx + 1) * cs, (ty + 1) * cs, tilePaint);
                canvas.drawText(c, (tx + 0.1f) * cs, (ty + 0.1f) * cs - pendingLetterPaint.ascent(), pendingLetterPaint);
                if (score > 0) {
                    String text = String.valueOf(score);
                    canvas.drawText(text, (tx + 0.9f) * cs - pendingScorePaint.measureText(text),
                            (ty + (score < 10 || !rightNeighbour ? 0.9f : 1f)) * cs, pendingScorePaint);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("huaweiRu", "onMeasure: widthMeasureSpec = " + MeasureSpec.toString( widthMeasureSpec)
                + ", heightMeasureSpec = " + MeasureSpec.toString( heightMeasureSpec));
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the suggested minimum
        // for UNSPECIFIED.
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        Log.d("huaweiRu", "onMeasure: w = " + w + ", h = " + h);

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        Log.d("huaweiRu", "onMeasure: screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);

        // The side becomes the smallest of the width, a positive height, and the screen's width
        // and height. A zero height from an unspecified spec is ignored. For example, w 1080, h
        // 1500 on a 1080×2340 screen gives 1080.
        if (h > 0) w = Math.min(w, h);
        if (screenWidth > 0) w = Math.min(w, screenWidth);
        if (screenHeight > 0) w = Math.min(w, screenHeight);

        setMeasuredDimension(w, w);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("huaweiRu", "onSizeChanged: w = " + w + ", h = " + h);
        // Bounds end one pixel short of w and h.
        background.setBounds(0, 0, w - 1, h - 1);
        // Seventeen cells make up the 15 board cells plus two label margins; w = 1020 gives
        // cellSize 60.
        cellSize = (float) w / 17;
        // Each paint's text size is fitted by fitTextSize to a sample string and a fraction of the
        // cell; the score paints use "10" as their two-digit sample.
        fitTextSize(linePaint, "3W", 0.8f * cellSize);
        fitTextSize(letterPaint, "W", 0.6f * cellSize);
        fitTextSize(scorePaint, "10", 0.4f * cellSize);
        fitTextSize(pendingLetterPaint, "W", 0.6f * cellSize);
        fitTextSize(pendingScorePaint, "10", 0.4f * cellSize);

        // The solidColor flag chooses a plain palette colour 2 fill or a shader.
        if (solidColor) {
            tilePaint.setColor(ColorPalette.getColor(2));
        } else
        {
            // gradient from a quarter to three quarters of the size
            Point from = new Point((int)(boardSize / 4), (int)(boardSize / 4));
            Point to = new Point((int)(3 * boardSize / 4), (int)(3 * boardSize / 4));
            LinearGradient gradient = new LinearGradient(from.x, from.y, to.x, to.y,
                    new int[]{ColorPalette.getColor(2), ColorPalette.getColor(2)}, null, Shader.TileMode.CLAMP);
            tilePaint.setShader(gradient);
        }
    }

    public void setBid(int new_bid) {
        // A value is accepted only when it differs from the current bid and lies within
        // 1..bonusGrid.length, and only then is the view redrawn. For example, with three layouts,
        // setBid(0) and setBid(4) change nothing.
        if ((new_bid != bid) && (new_bid > 0) && (new_bid <= bonusGrid.length)) {
            bid = new_bid;
            invalidate();
        }
    }
}
