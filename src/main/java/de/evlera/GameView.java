/*
 * Shows a word-game board and a hand of up to seven tiles, lets the player drag tiles between
 * them, and rechecks the placement and word scores after each change. onTouchEvent lifts a tile
 * into the floating dragRect marker on a touch down. It moves the marker on a drag, opening a gap
 * in the hand or scrolling the board near an edge, and on release drops a new tile into the hand
 * or onto the board. Touches not used for dragging go to the gesture and scale detectors, and
 * computeScroll plays the resulting board scrolls. updateStatus applies the placement rules, sums
 * the word scores and publishes the outcome to the GameFragment's view model, so listener must be
 * that fragment. onSizeChanged fits the hand and board to the view and sets the static paints of
 * Marker and Tile that all drawing shares.
 */
package de.evlera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.Board;
import app.core.Dimens;
import app.core.GestureListener;
import app.core.Hand;
import app.core.JsonUtils;
import app.core.Marker;
import app.core.ScaleListener;
import app.core.Scores;
import app.core.Tile;
import app.database.GameState;
import app.game.GameFragment;
import app.model.ItemInfo;
import app.settings.ColorPalette;
import app.text.StringBuilders;
import app.viewmodel.AppServices;

import de.slova.huawei.R;

import dialog.WildcardDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one Board and one Hand, both built with this view, and routes drawing, touches, sizing and
 * scrolling to them.
 */
public class GameView extends View {

    private static final String TAG = "huaweiRu";

    /**
     * Side of the square grid: setGame(null) builds empty arrays of this size, the scoring walks
     * stop at it, and the bounding-box search starts its minimum at it.
     */
    private static final int BOARD_SIZE = 15;

    /**
     * Hand capacity: a dragged tile only opens a gap in, or is dropped back into, the hand while
     * the hand holds fewer tiles than this.
     */
    private static final int MAX_TILES = 7;

    /**
     * Letter a wildcard carries until a letter is chosen; setWildcard and the drop code match on
     * it, and lifting a value-0 tile off the board resets it to this.
     */
    private static final String WILDCARD_LETTER = "*";

    public final Board board = new Board(this);

    public final Hand hand = new Hand(this);

    /**
     * Floating tile drawn above board and hand while dragging; its dragging flag decides whether
     * move and up events are handled here or passed on.
     */
    public final Marker dragRect = new Marker();

    public final ScaleGestureDetector scaleDetector;

    public final GestureDetector gestureDetector;

    /**
     * Screen point of the down event that started the drag; each move places the marker at its
     * starting position plus the finger's offset from this point.
     */
    public PointF lastTouch;

    /**
     * Current game; null means no game, which makes updateStatus report an error.
     */
    public GameState game;

    /**
     * Cast to GameFragment in onTouchEvent and updateStatus, so any listener set here must be that
     * fragment or those casts throw.
     */
    public Listener listener;

    // True once the board has a pan and zoom, fitted or restored, which later size changes keep.
    public boolean boardPlaced;

    /**
     * Both listeners are given this view so gestures the drag code leaves alone can pan and zoom
     * its board.
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final ScaleListener scaleListener = new ScaleListener(this);
        final GestureListener gestureListener = new GestureListener(this);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

//-----------------------------------------------------------------------
//                             save and restore state
//-----------------------------------------------------------------------

    @Override
    public final Parcelable onSaveInstanceState() {
        // Only the board matrix, its pan and zoom, is saved; tiles, hand and game are not part of
        // this state.
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        board.getMatrixValues(savedState.boardValues);
        Log.d(TAG, "onSaveInstanceState: " + savedState);
        return savedState;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // A state not made by this view has no board values and goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        Log.d(TAG, "onRestoreInstanceState: " + savedState);
        board.matrix.setValues(savedState.boardValues);
        // Makes the next onSizeChanged keep the restored pan and zoom, clamped to the new bounds,
        // instead of fitting the board anew.
        boardPlaced = true;
    }

    /**
     * Parcel layout is the superclass state followed by the nine matrix floats; the reading
     * constructor and writeToParcel must keep that order.
     */
    public static final class SavedState extends BaseSavedState {

        /**
         * Fixed at nine entries; readFloatArray fills this array and throws if the parcel holds an
         * array of another length.
         */
        public final float[] boardValues = new float[9];

        /**
         * Both creation paths ignore the class loader and read the parcel the same way.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR
                = new ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            in.readFloatArray(boardValues);
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloatArray(boardValues);
        }

        @Override
        public final String toString() {
            // Used by the log lines in save and restore; the hex identity hash tells instances
            // apart.
            return StringBuilders.of("GameView.SavedState{")
                    .append(Integer.toHexString(System.identityHashCode(this)))
                    .append(" mBoardValues=").append(Arrays.toString(boardValues))
                    .append("}").toString();
        }
    }

//-----------------------------------------------------------------------
//                                  getters
//-----------------------------------------------------------------------

    @SuppressWarnings("unused")
    public String getTiles() {
        // Gives the tiles placed this turn as a JSON array of objects with col, row, value and
        // letter, in newTiles order; no new tiles give an empty array. On a JSONException the
        // failure is logged and the objects added before it are still returned.
        final JSONArray array = new JSONArray();
        try {
            for (Tile tile : board.newTiles) {
                final JSONObject object = new JSONObject();
                object.put("col", tile.info.col);
                object.put("row", tile.info.row);
                object.put("value", tile.info.value);
                object.put("letter", tile.info.letter);
                array.put(object);
            }
        } catch (JSONException e) {
            Log.w(TAG, "getTiles failed", e);
        }
        return array.toString();
    }

    @SuppressWarnings("unused")
    public String getHand() {
        // Concatenates the hand's letters in list order; the capacity assumes one character per
        // tile, and a wildcard without a letter yields the wildcard letter.
        final StringBuilder builder = new StringBuilder(hand.tiles.size());
        for (Tile tile : hand.tiles) {
            builder.append(tile.info.letter);
        }
        return builder.toString();
    }

    @SuppressWarnings("unused")
    public GameState getGame() {
        return game;
    }

    @SuppressWarnings("unused")
    public void setWildcard(String wildcard) {
        // assign the chosen letter to the wildcard on the board
        if (wildcard != null) {
            for (Tile tile : board.newTiles) {
                if (WILDCARD_LETTER.equals(tile.info.letter)) {
                    tile.info.letter = wildcard;
                    updateStatus();
                    return;
                }
            }
        }

        // otherwise return the wildcard to the hand
        Tile wildcardTile = null;
        for (Iterator<Tile> iter = board.newTiles.iterator(); iter.hasNext(); ) {
            final Tile tile = iter.next();
            if (WILDCARD_LETTER.equals(tile.info.letter)) {
                board.removeTile(tile);
                // Turns the tile's board coordinates into hand coordinates, so the tile starts
                // from where it was seen before hand.arrange lays it out.
                tile.mapPosition(board.matrix, hand.matrix);
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking newTiles.
                iter.remove();
                wildcardTile = tile;
                break;
            }
        }

        if (wildcardTile != null) {
            hand.tiles.add(wildcardTile);
            hand.arrange();
            updateStatus();
        }
    }

//-----------------------------------------------------------------------
//                            events passed to parent Fragment and Activity
//-----------------------------------------------------------------------

    public static final class ShareTask extends AsyncTask<Void, Void, Intent> {

        public final WeakReference<Activity> activityRef;

        public final int gameNumber;

        public final int wordCount;

        public final int points;

        public final Board board;

        public ShareTask(FragmentActivity activity, int gameNumber, int wordCount,
                  int points, Board board) {

            activityRef = new WeakReference<>(activity);
            this.gameNumber = gameNumber;
            this.wordCount = wordCount;
            this.points = points;
            this.board = board;
        }

        /**
         * Written in onPreExecute and read in doInBackground; AsyncTask finishes onPreExecute
         * before doInBackground starts.
         */
        public Bitmap bitmap;

        @Override
        public final void onPreExecute() {
            // Drawn here on the UI thread, which owns the shared Board; the live view's pan and
            // zoom are put back afterwards.
            final Matrix liveMatrix = new Matrix(board.matrix);
            final float liveScale = board.scale;
            // A pure scale with no translation draws the full board from the origin at its
            // smallest fitting size. Example: minScale 0.5 and boardSize 1500 give a 750 px square
            // bitmap.
            board.applyScale(board.minScale);
            board.matrix.setScale(board.minScale, board.minScale);
            final int size = (int) (board.minScale * Dimens.boardSize);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            board.draw(new Canvas(bitmap));
            // Puts back the saved scale and matrix so the on-screen board keeps its pan and zoom.
            board.applyScale(liveScale);
            board.matrix.set(liveMatrix);
        }

        @Override
        public final Intent doInBackground(Void... args) {
            Intent result = null;

            try {
                // The directory may already exist, so the mkdirs result is not checked.
                final File root = new File(activityRef.get().getFilesDir(), "shared");
                //noinspection ResultOfMethodCallIgnored
                root.mkdirs();
                final String fileName = "game_" + gameNumber;
                // createTempFile adds a random part after the "game_N" prefix, so repeated shares
                // of one game never overwrite each other.
                final File file = File.createTempFile(fileName, ".png", root);
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();

                final FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
                out.close();

                // The authority must be the one the app's FileProvider is registered under, or
                // getUriForFile throws IllegalArgumentException; the content Uri lets the
                // receiving app read the file.
                final Uri uri = FileProvider.getUriForFile(activityRef.get(),
                        "de.slova.huawei.myfileprovider", file);
                final Activity activity = activityRef.get();
                final ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity);
                builder.setType("image/png");
                final String subject = activityRef.get().getString(R.string.game_number, gameNumber);
                builder.setSubject(subject);
                // The body text is formatted with the game number, word count and points handed to
                // the constructor.
                final String text = activityRef.get().getString(R.string.share_body,
                        gameNumber, wordCount, points);
                builder.setText(text);
                builder.addStream(uri);

                result = builder.getIntent();
            } catch (Exception e) {
                // Any failure, including I/O errors, leaves result null, which onPostExecute
                // skips.
                Log.w(TAG, "sharing game failed", e);
            }

            return result;
        }

        @Override
        public final void onPostExecute(Intent intent) {
            // The activity may be gone by now, and a null intent means the build failed.
            if ((activityRef.get() != null) && (intent != null)) {
                activityRef.get().startActivity(intent);
            }
        }
    }

    /**
     * Has no methods; the code casts the listener to GameFragment to reach its members.
     */
    public interface Listener {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A null score clears the text; the score path is rebuilt before the redraw is posted.
     */
    public void setScore(Integer score) {
        Scores scores = board.scores;
        scores.text = (score == null) ? null : String.valueOf(score);
        scores.buildPath();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * A null state resets to an empty grid, empty hand and no new tiles; otherwise the board, hand
     * and score are loaded from the state, then the status is rechecked.
     */
    public void setGame(GameState gameState) {
        if (gameState == null) {
            game = null;
            hand.setLetters(null);
            board.setBoardId(2);
            board.newTiles.clear();
            board.setBoard(new String[BOARD_SIZE][BOARD_SIZE],
                           new int[BOARD_SIZE][BOARD_SIZE],
                           null, -1);
            updateStatus();
            return;
        }

        // An equal state is not reloaded, so tiles the player has placed this turn are not
        // cleared.
        if (gameState.equals(game)) return;

        game = gameState;
        hand.setLetters(game.hand1);
        board.setBoardId(game.bid);
        board.newTiles.clear();
        board.setBoard(game.letters, game.values, game.tiles, game.score);
        updateStatus();
    }

//-----------------------------------------------------------------------
//                                   drawing
//-----------------------------------------------------------------------

    @Override
    public final void onDraw(Canvas canvas) {
        // Drawing order is the stacking order: board, then hand, then the dragged marker on top.
        board.draw(canvas);

        // draw the hand with its tiles
        canvas.save();
        // The hand rectangle and its tiles are drawn in hand coordinates, which hand.matrix scales
        // and moves to the bottom of the view.
        canvas.concat(hand.matrix);
        canvas.drawRect(hand, hand.backgroundPaint);
        boolean animating = false;
        for (Tile tile : hand.tiles) {
            if (tile.animFrames > 0) {
                animating = true;
            }
            tile.draw(canvas, hand.tilePaint);
        }
        canvas.restore();
        // While any hand tile still has animation frames, another frame is requested, so the loop
        // ends when every tile has finished.
        if (animating) ViewCompat.postInvalidateOnAnimation(hand.view);

        // draw dragged letter rectangle
        if (dragRect.dragging) {
            // Translucent fill first, then the outline over it.
            canvas.drawRoundRect(dragRect, Marker.cornerRadius, Marker.cornerRadius, Marker.fillPaint);
            canvas.drawRoundRect(dragRect, Marker.cornerRadius, Marker.cornerRadius, Marker.strokePaint);
            canvas.save();
            canvas.translate(dragRect.left, dragRect.top);
            // The letter starts 10% of the diameter from the left. Outside theme 1 its top sits
            // 10% below the marker's top, because ascent is negative; in theme 1 its baseline sits
            // at 90%. Example: diameter 120 gives x 12.
            final float letterX = Marker.diameter * 0.1f;
            final float letterY = ColorPalette.theme != 1
                    ? Marker.diameter * 0.1f - Marker.textPaint.ascent()
                    : Marker.diameter * 0.9f;
            canvas.drawText(dragRect.label, letterX, letterY, Marker.textPaint);

            // draw value number only if not a wildcard
            if (dragRect.number > 0) {
                final String value = String.valueOf(dragRect.number);
                // Right-aligns the value at 90% of the diameter. Example: diameter 120 and a text
                // width of 30 give x 78.
                final float numberX = Marker.diameter * 0.9f
                        - Marker.valuePaint.measureText(value);
                // Outside theme 1 the number sits at the bottom right; in theme 1 it sits at the
                // top, its baseline 1.4 ascents down.
                final float numberY = ColorPalette.theme != 1
                        ?  Marker.diameter * 0.9f
                        : -1.4f * Marker.valuePaint.ascent();
                canvas.drawText(value, numberX, numberY, Marker.valuePaint);
            }

            canvas.restore();
        }
    }

//-----------------------------------------------------------------------
//                         touch events, coming from the user
//-----------------------------------------------------------------------

    @SuppressLint({"ClickableViewAccessibility" })
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The touch is mapped once into screen, board and hand coordinates; each branch below uses
        // the space it needs.
        final PointF xy = new PointF(event.getX(), event.getY());
        final PointF bxy = JsonUtils.mapPoint(board.matrix, xy);
        final PointF hxy = JsonUtils.mapPoint(hand.matrix, xy);
        final int pointerCount = event.getPointerCount();
        boolean invalidate = false;

        // Events with more than one pointer skip dragging and go straight to the detectors.
        if (pointerCount == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // check hand first, since it is drawn on top
                    Tile tile = null;
                    // The hand is searched first because it is drawn over the board; the found
                    // tile leaves the hand list so it is not drawn there while dragged.
                    for (Iterator<Tile> iter = hand.tiles.iterator(); iter.hasNext(); ) {
                        final Tile handTile = iter.next();
                        if (handTile.movable && handTile.contains(hxy.x, hxy.y)) {
                            iter.remove();
                            tile = handTile;
                            break;
                        }
                    }

                    if (tile != null) {
                        // The lifted Tile object is not put back: on release a new Tile is built
                        // from the marker's label and number.
                        dragRect.setPosition(tile, xy);
                        lastTouch = xy;
                        invalidate = true;
                        // Leaves the switch, so the board is not searched once a hand tile is
                        // found.
                        break;
                    }

                    // check board, if nothing was found in hand
                    for (Iterator<Tile> iter = board.newTiles.iterator(); iter.hasNext(); ) {
                        final Tile boardTile = iter.next();
                        if (!boardTile.movable || !boardTile.contains(bxy.x, bxy.y)) {
                            continue;
                        }
                        // a wildcard loses its chosen letter
                        if (boardTile.info.value == 0) {
                            boardTile.info.letter = WILDCARD_LETTER;
                        }
                        board.removeTile(boardTile);
                        boardTile.mapPosition(board.matrix, hand.matrix);
                        iter.remove();
                        tile = boardTile;
                        break;
                    }

                    if (tile != null) {
                        dragRect.setPosition(tile, xy);
                        lastTouch = xy;
                        // The board changed, so placement and scores are rechecked; lifting a hand
                        // tile leaves the board as it was and needs no check.
                        updateStatus();
                        invalidate = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (dragRect.dragging) {
                        // Example: marker position (100, 200), down at (110, 210), finger now at
                        // (150, 260) gives left 140 and top 250, and right and bottom are those
                        // plus the diameter.
                        final float shiftX = xy.x - lastTouch.x;
                        final float shiftY = xy.y - lastTouch.y;
                        dragRect.left = dragRect.position.x + shiftX;
                        dragRect.top = dragRect.position.y + shiftY;
                        dragRect.right = dragRect.left + Marker.diameter;
                        dragRect.bottom = dragRect.top + Marker.diameter;
                        invalidate = true;

                        // check whether in hand
                        final RectF handRect = new RectF();
                        final Matrix handInv = new Matrix();
                        // The inverse hand matrix maps the marker from screen into hand
                        // coordinates, the space the hand rectangle lives in, so the two can be
                        // intersected.
                        hand.matrix.invert(handInv);
                        handInv.mapRect(handRect, dragRect);
                        if ((hand.tiles.size() < MAX_TILES)
                            && RectF.intersects(hand, handRect)) {
                            // open a gap in the hand where the tile would be dropped
                            final int index = hand.getIndex(hxy.x);
                            // Tiles at or after the slot move one step right, leaving the slot
                            // empty. Example: cellSize 100, spacing 10, marginLeft 0 and slot 2
                            // put tile 0 at 10, tile 1 at 120 and tile 2 at 340 instead of 230.
                            for (int i = hand.tiles.size() - 1; i >= 0; i--) {
                                final Tile handTile = hand.tiles.get(i);
                                final float step = Dimens.cellSize + hand.spacing;
                                float x = i * step + (hand.marginLeft + hand.spacing);
                                if (i >= index) {
                                    x += step;
                                }
                                handTile.moveTo(x, hand.spacing);
                            }
                            ViewCompat.postInvalidateOnAnimation(hand.view);
                        } else if (board.contentWidth < 0f) {
                            // scroll the board horizontally when dragging near an edge
                            board.getMatrixValues(board.values);
                            final float transX = board.values[Matrix.MTRANS_X];
                            final float transY = board.values[Matrix.MTRANS_Y];
                            // The edge zone is a quarter of the marker diameter times the board
                            // scale. Example: scale 2 and diameter 120 give a 60 px zone.
                            final float edge = board.values[Matrix.MSCALE_X] * Marker.diameter / 4f;
                            if (xy.x < edge) {
                                // Scrolls from the current translation by the edge width; a
                                // positive dx moves the board right, bringing its left part into
                                // view. computeScroll applies the animation.
                                board.scroller.startScroll((int) transX, (int) transY, (int) edge, 0);
                            } else if (xy.x > board.view.getWidth() - edge) {
                                board.scroller.startScroll((int) transX, (int) transY, (int) -edge, 0);
                            }
                        } else if (board.contentHeight < 0f) {
                            // scroll the board vertically when dragging near an edge
                            board.getMatrixValues(board.values);
                            final float transX = board.values[Matrix.MTRANS_X];
                            final float transY = board.values[Matrix.MTRANS_Y];
                            final float edge = board.values[Matrix.MSCALE_X] * Marker.diameter / 4f;
                            if (xy.y < edge) {
                                board.scroller.startScroll((int) transX, (int) transY, 0, (int) edge);
                            } else if (xy.y > board.view.getHeight() - edge) {
                                board.scroller.startScroll((int) transX, (int) transY, 0, (int) -edge);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Lift, cancel and outside all end the drag the same way and drop the tile
                    // where the finger is.
                    if (dragRect.dragging) {
                        dragRect.dragging = false;
                        invalidate = true;

                        // check whether returned in hand
                        if ((hand.tiles.size() < MAX_TILES)
                            && (hxy.y > hand.top)) {
                            final Tile droppedTile = new Tile(dragRect.label, dragRect.number);
                            // Centers the new tile on the finger; arrange then lays out every hand
                            // tile, including the one inserted at the finger's slot.
                            final float left = hxy.x - Dimens.cellSize / 2f;
                            final float top = hxy.y - Dimens.cellSize / 2f;
                            droppedTile.moveTo(left, top);
                            final int index = hand.getIndex(hxy.x);
                            hand.tiles.add(index, droppedTile);
                            hand.arrange();
                        } else {
                            final Tile droppedTile = new Tile(dragRect.label, dragRect.number);
                            final float left = bxy.x - Dimens.cellSize / 2f;
                            final float top = bxy.y - Dimens.cellSize / 2f;
                            droppedTile.moveTo(left, top);
                            board.addTile(droppedTile);
                            // Listing the tile in newTiles makes updateStatus, getTiles and later
                            // lifting treat it as placed this turn.
                            board.newTiles.add(droppedTile);
                            hand.arrange();

                            // ask for the letter of a wildcard
                            if (WILDCARD_LETTER.equals(droppedTile.info.letter)) {
                                final Fragment fragment = (GameFragment) listener;
                                try {
                                    // Any exception while showing the dialog is dropped, leaving
                                    // the wildcard on the board without a letter.
                                    new WildcardDialog().show(fragment.getParentFragmentManager(), WildcardDialog.TAG);
                                } catch (Exception ignored) {
                                }
                            } else {
                                updateStatus();
                            }
                        }

                        ((GameFragment) listener).playShuffleFeedback(1);
                    }
                    break;
            }
        }

        // A drag step consumes the event, so the detectors never see it; a down that finds no tile
        // falls through to them.
        if (invalidate) {
            ViewCompat.postInvalidateOnAnimation(GameView.this);
            return true;
        }

        // Because of the short-circuit, the scale detector only sees events the gesture detector
        // did not consume, and the superclass only those neither consumed.
        boolean result = gestureDetector.onTouchEvent(event);
        result = result || scaleDetector.onTouchEvent(event);
        result = result || super.onTouchEvent(event);

        return result;
    }

//-----------------------------------------------------------------------
//                             size and scrolling
//-----------------------------------------------------------------------

    @Override
    public final void onSizeChanged(int width, int height, int oldw, int oldh) {
        // fit the hand to the smaller side and place it at the bottom
        final float scale = Math.min(width, height) / hand.width;
        final float handWidth = width / scale;
        hand.marginLeft = (handWidth - hand.width) / 2f;
        hand.set(0f, 0f, handWidth - 1f, hand.height - 1f);
        hand.matrix.setScale(scale, scale);
        // Puts the scaled hand at the bottom of the view.
        hand.matrix.postTranslate(0f, height - hand.height * scale);
        hand.arrange();
        final float handHeight = scale * hand.height;

        Log.d(TAG, "onSizeChanged: " + width + " x " + height);
        board.handHeight = handHeight;
        // minScale fits the whole board into the area above the hand, and fillScale fills the
        // larger side. Example: 1080 × 1920, handHeight 300, boardSize 1500 give minScale 0.72 and
        // fillScale 1.08, so maxScale is 1.62, or 2.16 with largeZoom.
        board.minScale = Math.min(width / Dimens.boardSize, (height - handHeight) / Dimens.boardSize);
        final float fillScale = Math.max(width / Dimens.boardSize,
                (height - board.handHeight) / Dimens.boardSize);
        board.maxScale = (JsonUtils.largeZoom ? 2f : 1.5f) * fillScale;
        // Keeps the current zoom, recomputes the content size for it, and clamps the translation
        // to the new view.
        if (boardPlaced) {
            // a restored or earlier pan and zoom is kept, within the new bounds
            board.getMatrixValues(board.values);
            board.applyScale(board.values[Matrix.MSCALE_X]);
            board.checkBounds();
        } else {
            // On first layout the board fills the view at fillScale and is shifted by half of the
            // contentWidth that applyScale computed.
            board.applyScale(fillScale);
            board.matrix.setScale(fillScale, fillScale);
            board.matrix.postTranslate(board.contentWidth / 2f, 0f);
            boardPlaced = true;
        }

        // paints of the dragged letter
        final Context context = getContext();
        // The marker diameter is a sixth of the view width and its corners a quarter of that.
        // Example: width 1080 gives 180 and 45; these values are static and shared.
        Marker.cornerRadius = (Marker.diameter = width / 6f) / 4f;
        final Paint fillPaint = Marker.fillPaint;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ColorPalette.getColor(2));
        // Alpha 204 of 255 makes the marker about 80% opaque.
        fillPaint.setAlpha(204);
        final Paint strokePaint = Marker.strokePaint;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(8f);
        strokePaint.setColor(Color.MAGENTA);
        strokePaint.setAlpha(204);
        final Typeface markerFont = ResourcesCompat.getFont(context, R.font.ptsans_caption);
        final Paint textPaint = Marker.textPaint;
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(ColorPalette.getColor(0));
        textPaint.setTypeface(markerFont);
        // Text sizes are fitted to fractions of the diameter: "W" to 60% for letters and "10" to
        // 40% for values.
        JsonUtils.fitTextSize(textPaint, "W", Marker.diameter * 0.6f);
        final Paint markerValuePaint = Marker.valuePaint;
        markerValuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        markerValuePaint.setColor(ColorPalette.getColor(0));
        markerValuePaint.setTypeface(markerFont);
        JsonUtils.fitTextSize(markerValuePaint, "10", Marker.diameter * 0.4f);

        // paints of the tiles
        final Paint borderPaint = Tile.borderPaint;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        borderPaint.setColor(Color.MAGENTA);
        final Typeface tileFont = ResourcesCompat.getFont(context, R.font.ptsans_caption);
        final Paint letterPaint = Tile.letterPaint;
        letterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        letterPaint.setColor(ColorPalette.getColor(0));
        letterPaint.setTypeface(tileFont);
        JsonUtils.fitTextSize(letterPaint, "W", Dimens.cellSize * 0.6f);
        final Paint valuePaint = Tile.valuePaint;
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        valuePaint.setColor(ColorPalette.getColor(0));
        valuePaint.setTypeface(tileFont);
        JsonUtils.fitTextSize(valuePaint, "10", Dimens.cellSize * 0.4f);
        final Paint altLetterPaint = Tile.dimmedLetterPaint;
        altLetterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        altLetterPaint.setColor(ColorPalette.getColor(1));
        altLetterPaint.setTypeface(tileFont);
        JsonUtils.fitTextSize(altLetterPaint, "W", Dimens.cellSize * 0.6f);
        final Paint altValuePaint = Tile.dimmedValuePaint;
        altValuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        altValuePaint.setColor(ColorPalette.getColor(1));
        altValuePaint.setTypeface(tileFont);
        JsonUtils.fitTextSize(altValuePaint, "10", Dimens.cellSize * 0.4f);
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        if (board.scroller.computeScrollOffset()) {
            board.matrix.getValues(board.values);
            final float transX = board.values[Matrix.MTRANS_X];
            final float transY = board.values[Matrix.MTRANS_Y];
            final float currX = board.scroller.getCurrX();
            final float currY = board.scroller.getCurrY();
            // Moves by the gap between the scroller and the current translation. Example: transX
            // 100 and currX 140 give dx 40.
            final float dx = currX - transX;
            final float dy = currY - transY;
            final boolean outsideX = (board.contentWidth < transX) || (transX < 0f);
            final boolean outsideY = (board.contentHeight < transY) || (transY < 0f);

            // show edge glow when a fling runs past the board
            if (outsideX && currX > 0f && board.leftEdge.isFinished() && !board.leftAbsorbed) {
                board.leftEdge.onAbsorb((int) board.scroller.getCurrVelocity());
                board.leftAbsorbed = true;
            } else if (outsideX && currX < board.contentWidth && board.rightEdge.isFinished()
                    && !board.rightAbsorbed) {
                board.rightEdge.onAbsorb((int) board.scroller.getCurrVelocity());
                board.rightAbsorbed = true;
            }

            if (outsideY && currY > 0f && board.topEdge.isFinished() && !board.topAbsorbed) {
                board.topEdge.onAbsorb((int) board.scroller.getCurrVelocity());
                board.topAbsorbed = true;
            } else if (outsideY && currY < board.contentHeight && board.bottomEdge.isFinished()
                    && !board.bottomAbsorbed) {
                board.bottomEdge.onAbsorb((int) board.scroller.getCurrVelocity());
                board.bottomAbsorbed = true;
            }

            board.matrix.postTranslate(dx, dy);
            board.checkBounds();
        }
    }

//-----------------------------------------------------------------------
//                               update status
//-----------------------------------------------------------------------

    public final void updateStatus() {
        final HashMap<String, Integer> scores = new HashMap<>();
        final SpannableStringBuilder status = new SpannableStringBuilder();
        final Resources res = getResources();

        // check the placement rules
        boolean valid = false;
        if (game == null) {
            JsonUtils.appendSpan(status, res.getString(R.string.error_game_not_found),
                    new ForegroundColorSpan(Color.RED));
        } else {
            final boolean showHints = (game.played1 <= JsonUtils.HINT_TURNS) && (game.finished == 0);
            // A first move needs at least two new tiles, since one letter alone is not a word.
            if (board.oldTiles.size() == 0 && board.newTiles.size() < 2) {
                if (showHints) {
                    JsonUtils.appendSpan(status, res.getString(R.string.drag_tiles_to_board),
                            new ForegroundColorSpan(Color.RED));
                }
            } else if (board.newTiles.size() == 0) {
                if (showHints) {
                    JsonUtils.appendSpan(status, res.getString(R.string.drag_tiles_to_board),
                            new ForegroundColorSpan(Color.RED));
                }
            } else if (board.tiles[7][7] == null) {
                if (showHints) {
                    JsonUtils.appendSpan(status, res.getString(R.string.tiles_must_cover_star),
                            new ForegroundColorSpan(Color.RED));
                }
            } else {
                // With no earlier tiles, contact is not required.
                boolean touching = true;
                if (board.oldTiles.size() > 0) {
                    touching = false;
                    for (Tile tile : board.newTiles) {
                        final int col = tile.info.col;
                        final int row = tile.info.row;
                        // One new tile next to an earlier tile, in any of the four directions, is
                        // enough.
                        if (board.hasOldTile(col - 1, row) || board.hasOldTile(col + 1, row)
                                || board.hasOldTile(col, row - 1) || board.hasOldTile(col, row + 1)) {
                            touching = true;
                            break;
                        }
                    }
                }

                if (!touching) {
                    JsonUtils.appendSpan(status, res.getString(R.string.old_tiles_should_touch),
                            new ForegroundColorSpan(Color.RED));
                } else {
                    // Bounding box of the new tiles; a single tile has equal minimum and maximum
                    // in both axes and so passes the line test.
                    int maxCol = -1;
                    int maxRow = -1;
                    int minCol = BOARD_SIZE;
                    int minRow = BOARD_SIZE;
                    for (Tile tile : board.newTiles) {
                        final int col = tile.info.col;
                        final int row = tile.info.row;
                        if (col > maxCol) maxCol = col;
                        if (col < minCol) minCol = col;
                        if (row > maxRow) maxRow = row;
                        if (row < minRow) minRow = row;
                    }

                    // new tiles must form one line without holes
                    boolean inLine = false;
                    // Gaps may be filled by tiles already on the board. Example: new tiles at
                    // columns 3 and 6 of row 5 pass only if columns 4 and 5 of that row hold
                    // tiles.
                    if (minCol == maxCol || minRow == maxRow) {
                        inLine = true;
                        if (minCol == maxCol) {
                            for (int row = minRow; row <= maxRow; row++) {
                                if (board.tiles[minCol][row] == null) {
                                    inLine = false;
                                    break;
                                }
                            }
                        } else {
                            for (int col = minCol; col <= maxCol; col++) {
                                if (board.tiles[col][minRow] == null) {
                                    inLine = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (inLine) {
                        valid = true;
                    } else {
                        JsonUtils.appendSpan(status, res.getString(R.string.new_tiles_one_line),
                                new ForegroundColorSpan(Color.RED));
                    }
                }
            }
        }

        if (valid) {

            // get sum of all words' scores
            final int bid = game.bid;
            // left and top come from the last new tile processed: the first column of its
            // horizontal run and the first row of its vertical run place the score badge.
            int left = 0;
            int top = 0;
            for (Tile tile : board.newTiles) {
                final ItemInfo info = tile.info;

                // remember tile position
                final int col = info.col;
                final int row = info.row;
                final String letter = info.letter;
                final int value = info.value;

                // horizontal word
                int sumScore = letterMultiplier(bid, tile) * value;
                int multiScore = wordMultiplier(bid, tile);
                StringBuilder word = StringBuilders.of(letter);
                left = col;

                for (int x = col - 1; x >= 0; x--) {
                    final Tile wordTile = board.tiles[x][row];
                    if (wordTile == null) {
                        break;
                    }

                    int multiLetter = 1;
                    if (board.newTiles.contains(wordTile)) {
                        multiLetter = letterMultiplier(bid, wordTile);
                        multiScore *= wordMultiplier(bid, wordTile);
                    }

                    word.insert(0, wordTile.info.letter);
                    sumScore += wordTile.info.value * multiLetter;
                    left = Math.min(x, left);
                }

                for (int x = col + 1; x < BOARD_SIZE; x++) {
                    final Tile wordTile = board.tiles[x][row];
                    if (wordTile == null) {
                        break;
                    }

                    int multiLetter = 1;
                    if (board.newTiles.contains(wordTile)) {
                        multiLetter = letterMultiplier(bid, wordTile);
                        multiScore *= wordMultiplier(bid, wordTile);
                    }

                    word.append(wordTile.info.letter);
                    sumScore += wordTile.info.value * multiLetter;
                }

                // one letter is not a word
                if (word.length() > 1) {
                    final String letters = word.toString();
                    sumScore *= multiScore;

                    if (game.words.contains(letters)) {
                        final String msg = res.getString(R.string.dup_word_found_on_board, letters);
                        JsonUtils.appendSpan(status, msg, new ForegroundColorSpan(Color.RED));
                        // An already-played word ends the whole scoring loop and leaves an error
                        // in status; entries added to scores before it stay.
                        break;
                    } else {
                        Integer wordScore = scores.get(letters);
                        // Several new tiles in one line build the same word, so each word string
                        // is stored once with its highest score.
                        if ((wordScore == null) || (wordScore < sumScore)) {
                            scores.put(letters, sumScore);
                        }
                    }
                }

                // vertical word
                sumScore = letterMultiplier(bid, tile) * value;
                multiScore = wordMultiplier(bid, tile);
                word = StringBuilders.of(letter);
                top = row;

                for (int y = row - 1; y >= 0; y--) {
                    final Tile wordTile = board.tiles[col][y];
                    if (wordTile == null) {
                        break;
                    }

                    int multiLetter = 1;
                    if (board.newTiles.contains(wordTile)) {
                        multiLetter = letterMultiplier(bid, wordTile);
                        multiScore *= wordMultiplier(bid, wordTile);
                    }

                    word.insert(0, wordTile.info.letter);
                    sumScore += wordTile.info.value * multiLetter;
                    top = Math.min(y, top);
                }

                for (int y = row + 1; y < BOARD_SIZE; y++) {
                    final Tile wordTile = board.tiles[col][y];
                    if (wordTile == null) {
                        break;
                    }

                    int multiLetter = 1;
                    if (board.newTiles.contains(wordTile)) {
                        multiLetter = letterMultiplier(bid, wordTile);
                        multiScore *= wordMultiplier(bid, wordTile);
                    }

                    word.append(wordTile.info.letter);
                    sumScore += wordTile.info.value * multiLetter;
                }

                // one letter is not a word
                if (word.length() > 1) {
                    final String letters = word.toString();
                    sumScore *= multiScore;

                    if (game.words.contains(letters)) {
                        final String msg = res.getString(R.string.dup_word_found_on_board, letters);
                        JsonUtils.appendSpan(status, msg, new ForegroundColorSpan(Color.RED));
                        break;
                    } else {
                        Integer wordScore = scores.get(letters);
                        if ((wordScore == null) || (wordScore < sumScore)) {
                            scores.put(letters, sumScore);
                        }
                    }
                }
            }

            // no duplicate word was found, update score position
            if (status.length() == 0) {
                board.scores.xUnits = left;
                board.scores.yUnits = top;
                board.scores.buildPath();
                ViewCompat.postInvalidateOnAnimation(board.view);
            }
        }

        final int newTileCount = board.newTiles.size();
        final int handTileCount = hand.tiles.size();
        // Passes the found words and tile counts to the fragment's view model for the steps below.
        final AppServices model = ((GameFragment) listener).viewModel;
        model.words = scores;
        model.newTileCount = newTileCount;
        model.handTileCount = handTileCount;

        // show rule errors first, else check the found words, else show the hint
        if (!TextUtils.isEmpty(status)) {
            model.hintText.setValue(status);
            model.publishResult(null);
        } else if (scores.size() > 0) {
            model.executor.execute(model.wordsTask);
        } else {
            final GameState current = model.game.getValue();
            if (current != null && !TextUtils.isEmpty(current.hint1)) {
                final SpannableStringBuilder hint = new SpannableStringBuilder();
                JsonUtils.appendSpan(hint, current.hint1, new ForegroundColorSpan(Color.BLACK));
                model.hintText.setValue(hint);
            }
            model.publishResult(null);
        }
    }

    /**
     * Forwards to JsonUtils; the bid selects the board layout the multiplier is read from.
     */
    private static int letterMultiplier(int bid, Tile tile) {
        return JsonUtils.letterMultiplier(bid, tile);
    }

    /**
     * Forwards to JsonUtils; the product over the new tiles in a run gives that word's multiplier.
     */
    private static int wordMultiplier(int bid, Tile tile) {
        return JsonUtils.wordMultiplier(bid, tile);
    }
}
