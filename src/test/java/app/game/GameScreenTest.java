/*
 * Robolectric UI tests of the game screen on a 400 by 800 dp device against the Harness server.
 * Each test signs player 1001 in, opens a game through a gid extra, and drives GameView with
 * synthetic touch events, menu actions on the bottom sheets, and the dialogs. Touch helpers turn
 * board cells and hand tiles into view points through the board and hand matrices, and
 * Harness.runUntil polls with a time limit until the server's answers show in the views. The tests
 * cover the header and board of a loaded game, dragging and taking tiles back, pan and zoom
 * bounds, playing a word, share, swap, resign, skip and the chat lock.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.view.Menu;
import android.view.inputmethod.EditorInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.core.Board;
import app.core.Dimens;
import app.core.Tile;
import de.evlera.GameView;
import de.evlera.Harness;
import de.evlera.MainActivity;
import de.evlera.SlovaApplication;
import de.slova.huawei.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class GameScreenTest {
    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    /** Signs player 1001 in, opens game gid by its link and waits for the game and its moves. */
    static MainActivity open(int gid) throws Exception {
        SlovaApplication app = (SlovaApplication) RuntimeEnvironment.getApplication();
        app.handleActivityResult(app, 1979, Activity.RESULT_OK, Harness.account("1001", "Анна"));
        // The gid goes in as a string extra, which opens that game at start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("gid", String.valueOf(gid))).setup().get();
        // The screen is ready once the fragment in R.id.root holds a game and its moves list has
        // at least one item.
        assertTrue(Harness.runUntil(() -> fragment(activity) != null && fragment(activity).gameView.game != null
                && fragment(activity).movesList.getAdapter().getItemCount() > 0, 20000));
        return activity;
    }

    static GameFragment fragment(MainActivity activity) {
        return (GameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    static float[] cell(GameView view, int col, int row) {
        // The board-space centre of a cell, offset by one and a half cells: col 0 row 0 sits at
        // 1.5 cellSize on both axes. The board matrix then maps it to view pixels under the
        // current pan and zoom.
        float[] xy = {(col + 1.5f) * Dimens.cellSize, (row + 1.5f) * Dimens.cellSize};
        view.board.matrix.mapPoints(xy);
        return xy;
    }

    static float[] handTile(GameView view, String letter) {
        // The first hand tile with the letter is used; its centre goes through the hand's own
        // matrix.
        for (Tile tile : view.hand.tiles) {
            if (tile.info.letter.equals(letter)) {
                float[] xy = {tile.centerX(), tile.centerY()};
                view.hand.matrix.mapPoints(xy);
                return xy;
            }
        }
        // The message shows the hand, so a failed lookup tells what was there.
        throw new AssertionError(letter + " not in hand " + view.getHand());
    }

    static void touch(View view, int action, float[] xy) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down and event times are both now; recycle returns it to
        // the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, xy[0], xy[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger put down at from, moved to to and lifted there. */
    static void drag(GameView view, float[] from, float[] to) throws Exception {
        touch(view, MotionEvent.ACTION_DOWN, from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_UP, to);
        // The condition never holds, so the call only waits out its 300 ms limit while the drop
        // settles.
        Harness.runUntil(() -> false, 300);
    }

    /** Two fingers put down span0 apart around at and spread to span1. */
    static void pinch(View view, float[] at, float span0, float span1) throws Exception {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        long t = SystemClock.uptimeMillis();
        // The sequence is: down, second pointer down with index 1 in the action bits, two moves,
        // second pointer up, and the last up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_UP};
        // Span per event: for 100 to 600 it is 100, 100, 350, 600, 600, 600.
        float[] spans = {span0, span0, (span0 + span1) / 2, span1, span1, span1};
        for (int k = 0; k < actions.length; k++) {
            // The first and last events carry one pointer, the rest carry two.
            int count = k == 0 || k == 5 ? 1 : 2;
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int i = 0; i < count; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                // Pointer 0 sits half a span left of at and pointer 1 half a span right: at x 200
                // with span 100, that gives 150 and 250.
                coords[i].x = at[0] + (i == 0 ? -1 : 1) * spans[k] / 2;
                coords[i].y = at[1];
                coords[i].pressure = 1f;
                coords[i].size = 1f;
            }
            // Events are 20 ms apart from the same down time t.
            MotionEvent event = MotionEvent.obtain(t, t + 20 * k, actions[k], count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        Harness.runUntil(() -> false, 300);
    }

    static void layRis(GameView view) throws Exception {
        // Р goes at column 6 row 5 and И below it; in game 101 this forms РИС, as the test that
        // uses it checks.
        drag(view, handTile(view, "Р"), cell(view, 6, 5));
        drag(view, handTile(view, "И"), cell(view, 6, 6));
    }

    @Test
    public void openingAGameShowsItsBoardHandHeaderMovesAndChat() throws Exception {
        MainActivity activity = open(102);
        GameFragment game = fragment(activity);
        Board board = game.gameView.board;
        assertEquals("ОАЕСЛМИ", game.gameView.getHand());
        // tiles is indexed [column][row], the same order cell() takes.
        assertEquals("К", board.tiles[5][7].info.letter);
        assertEquals(3, board.tiles[7][8].info.value);
        assertFalse(board.tiles[5][9].highlighted);
        assertTrue(board.tiles[5][7].highlighted);
        assertEquals("Вера", game.givenText_.getText().toString());
        assertEquals("Игра №102", game.titleText_.getText().toString());
        assertEquals("10 : 5", game.scoreText_.getText().toString());
        assertEquals("В мешке: 86", game.pileText_.getText().toString());
        assertEquals(R.drawable.ic_baseline_account_circle_24,
                shadowOf(game.photoImage_.getDrawable()).getCreatedFromResId());
        // The regex allows a few seconds of elapsed time on a 24 h timer.
        assertTrue(game.expireText.getText().toString().matches("(23:59:5\\d|24:00:00)"));
        // The action bar shows the score without spaces.
        assertEquals("10:5", activity.getSupportActionBar().getTitle().toString());
        assertEquals(3, game.movesList.getAdapter().getItemCount());
        assertTrue(game.chatEnabled);
    }

    @Test
    public void tilesDragToTheBoardAndBackAndTheBoardStaysInBounds() throws Exception {
        MainActivity activity = open(102);
        GameFragment game = fragment(activity);
        GameView view = game.gameView;
        Board board = view.board;

        drag(view, handTile(view, "С"), cell(view, 11, 3));
        assertEquals("С", board.tiles[11][3].info.letter);
        assertEquals("ОАЕЛМИ", view.getHand());
        // Dropping a board tile onto a hand tile takes it back, and the hand returns to 7 tiles.
        drag(view, cell(view, 11, 3), handTile(view, "О"));
        assertNull(board.tiles[11][3]);
        assertEquals(7, view.hand.tiles.size());

        drag(view, handTile(view, "С"), cell(view, 11, 3));
        drag(view, handTile(view, "Л"), cell(view, 11, 4));
        // Each back press takes back the last laid tile, Л first and then С. The third press finds
        // none, and the game screen must stay.
        activity.onBackPressed();
        assertNull(board.tiles[11][4]);
        assertEquals("С", board.tiles[11][3].info.letter);
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(0, board.newTiles.size());
        char[] hand = view.getHand().toCharArray();
        // The hand is sorted because the order in which tiles come back is not checked.
        Arrays.sort(hand);
        assertEquals("АЕИЛМОС", new String(hand));
        assertTrue(fragment(activity) instanceof GameFragment);

        // pan far to each side, fling, double tap zoom: the board stays between its edges
        float[] middle = cell(view, 7, 3);
        float[] values = new float[9];
        // Panning 2000 px either way clamps translate X at 0 on one side and at contentWidth on
        // the other; the later bound check shows contentWidth is at most 0.
        for (float dx : new float[] {2000f, -2000f}) {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, middle[0], middle[1], 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, middle[0] + dx / 2, middle[1], 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, middle[0] + dx, middle[1], 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, middle[0] + dx, middle[1], 0));
            // One second lets the fling settle before the matrix is read.
            Harness.runUntil(() -> false, 1000);
            board.matrix.getValues(values);
            assertEquals(dx > 0 ? 0f : board.contentWidth, values[Matrix.MTRANS_X], 0.5f);
        }
        // Spreading from 100 to 600 px asks for six times the zoom, which clamps at maxScale while
        // the translation stays inside the content bounds.
        pinch(view, middle, 100f, 600f);
        board.matrix.getValues(values);
        assertEquals(board.maxScale, values[Matrix.MSCALE_X], 0.001f);
        assertTrue(values[Matrix.MTRANS_X] <= 0f && values[Matrix.MTRANS_X] >= board.contentWidth);
        assertTrue(values[Matrix.MTRANS_Y] <= 0f && values[Matrix.MTRANS_Y] >= board.contentHeight);

        // a "*" tile asks for its letter; a cancel sends it back to the hand
        view.hand.setLetters(new ArrayList<>(Arrays.asList("*", "К")));
        drag(view, handTile(view, "*"), cell(view, 11, 3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Cancel writes a null wildcard, which sends the blank back to the hand, where it now
        // follows К.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Harness.runUntil(() -> false, 300);
        assertNull(board.tiles[11][3]);
        assertEquals("К*", view.getHand());
    }

    @Test
    public void aWordLaidIsCheckedScoredAndPlayed() throws Exception {
        MainActivity activity = open(101);
        GameFragment game = fragment(activity);
        GameView view = game.gameView;
        layRis(view);
        // Waits for the server's check of the laid word to show РИС as the hint; the score bubble
        // then reads 4.
        assertTrue(Harness.runUntil(() -> "РИС".equals(String.valueOf(game.hintText.getText())), 20000));
        assertEquals("4", view.board.scores.text);
        assertTrue(game.playItem.isEnabled());
        assertEquals(View.VISIBLE, game.fab.getVisibility());


        // the actions sheet: play, the confirm sheet with the words, then the stand-in's answer
        clickNavigation(game);
        // The play item opens the confirm sheet listing the word, and one second lets that sheet
        // expand.
        View root = game.requireView();
        ((NavigationView) root.findViewById(R.id.bottomActionsView)).getMenu().performIdentifierAction(R.id.playMenuItem, 0);
        assertEquals("Сыграть: РИС", game.confirmPlayText_.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, game.playSheet.getState());
        ((NavigationView) root.findViewById(R.id.bottomConfirmPlayView)).getMenu().performIdentifierAction(R.id.confirmPlayMenuItem, 0);
        assertTrue(Harness.runUntil(() -> view.game.played1 == 2 && game.movesList.getAdapter().getItemCount() == 3, 20000));
        assertEquals("Р", view.board.tiles[6][5].info.letter);
        // The played tile is fixed, nothing new stays on the board, and the hand is refilled to 7.
        assertFalse(view.board.tiles[6][5].movable);
        assertEquals(0, view.board.newTiles.size());
        assertEquals(7, view.hand.tiles.size());
        assertFalse(game.playItem.isEnabled());
    }

    static void clickNavigation(GameFragment game) throws Exception {
        // Clicks every ImageButton child of the bottom app bar, which opens the actions sheet, as
        // the assertion checks.
        for (int i = 0; i < game.bottomAppBar.getChildCount(); i++) {
            if (game.bottomAppBar.getChildAt(i) instanceof ImageButton) {
                game.bottomAppBar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, game.actionsSheet.getState());
    }

    static NavigationView sheet(GameFragment game, int id) {
        return game.requireView().findViewById(id);
    }

    /** Starts a new game the way the name dialog does and waits until the screen shows it. */
    static GameFragment newGame(MainActivity activity) throws Exception {
        // The gid shown now, so the wait below knows when a newer game has taken the screen.
        int shown = fragment(activity).gameView.game.gid;
        // Opens the name dialog and confirms it with its field left empty.
        activity.showNameDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A higher gid with swap enabled means the new game has loaded.
        assertTrue(Harness.runUntil(() -> fragment(activity).gameView.game != null
                && fragment(activity).gameView.game.gid > shown
                && fragment(activity).swapItem.isEnabled(), 20000));
        return fragment(activity);
    }

    @Test
    public void shareSwapResignAndSkipAreSentAndTheAnswersShown() throws Exception {
        MainActivity activity = open(102);
        // sharing draws the board at its smallest scale and leaves the live pan and zoom as they were
        float[] live = new float[9], after = new float[9];
        fragment(activity).gameView.board.matrix.getValues(live);
        sheet(fragment(activity), R.id.bottomActionsView).getMenu().performIdentifierAction(R.id.shareMenuItem, 0);
        assertTrue(Harness.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Игра №102", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Игра №102, счёт 10 : 5", share.getStringExtra(Intent.EXTRA_TEXT));
        String[] files = new File(activity.getFilesDir(), "shared").list();
        // The image is written under files/shared, with a name starting game_102 and ending .png.
        assertTrue(files.length > 0 && files[0].startsWith("game_102") && files[0].endsWith(".png"));
        fragment(activity).gameView.board.matrix.getValues(after);
        assertArrayEquals(live, after, 0f);
        assertNotEquals(fragment(activity).gameView.board.minScale, after[0], 0.001f);

        GameFragment game = newGame(activity);

        // swap while a tile lies on the board: the tile goes back to the hand first
        String hand = game.gameView.getHand();
        // The seventh hand letter goes to the centre cell, so swap has a laid tile to return.
        drag(game.gameView, handTile(game.gameView, hand.substring(6)), cell(game.gameView, 7, 7));
        assertEquals(1, game.gameView.board.newTiles.size());
        assertTrue(sheet(game, R.id.bottomActionsView).getMenu().performIdentifierAction(R.id.swapMenuItem, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, game.gameView.board.newTiles.size());
        assertEquals(7, game.gameView.hand.tiles.size());
        AlertDialog swap = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first letter, then confirms the swap.
        swap.getListView().performItemClick(swap.getListView().getChildAt(0), 0, 0);
        swap.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Harness.runUntil(() -> game.gameView.game.played1 == 1, 20000));
        // The swapped-out first letter is gone, and the other six keep their order at the front.
        assertEquals(hand.substring(1), game.gameView.getHand().substring(0, 6));
        assertFalse(game.skipItem.isEnabled());

        clickNavigation(game);
        // Resign needs its confirm sheet; finished 1 then shows the game has ended.
        sheet(game, R.id.bottomActionsView).getMenu().performIdentifierAction(R.id.resignMenuItem, 0);
        sheet(game, R.id.bottomConfirmResignView).getMenu().performIdentifierAction(R.id.confirmResignMenuItem, 0);
        assertTrue(Harness.runUntil(() -> game.gameView.game.finished == 1, 20000));
        assertFalse(game.resignItem.isEnabled());

        GameFragment other = newGame(activity);
        // Skip on a second new game, confirmed the same way; its answer sets played1 to 1 and
        // disables swap.
        sheet(other, R.id.bottomActionsView).getMenu().performIdentifierAction(R.id.skipMenuItem, 0);
        sheet(other, R.id.bottomConfirmSkipView).getMenu().performIdentifierAction(R.id.confirmSkipMenuItem, 0);
        assertTrue(Harness.runUntil(() -> other.gameView.game.played1 == 1 && !other.swapItem.isEnabled(), 20000));
    }

    @Test
    public void movesAndChatSwitchSendAndLockAfterTenOwnMessages() throws Exception {
        MainActivity activity = open(101);
        GameFragment game = fragment(activity);
        // The chat menu icon is checked against its drawable resource.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(R.drawable.ic_baseline_announcement_24,
                shadowOf(menu.findItem(R.id.item_chat).getIcon()).getCreatedFromResId());

        // item_moves toggles: the first click shows the moves list in place of the board, and the
        // second brings the board back.
        shadowOf(activity).clickMenuItem(R.id.item_moves);
        assertEquals(View.VISIBLE, game.movesList.getVisibility());
        assertEquals(View.GONE, game.gameView.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.item_moves);
        assertEquals(View.VISIBLE, game.gameView.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.item_chat);
        assertEquals(View.VISIBLE, game.chatLayout.getVisibility());
        assertTrue(Harness.runUntil(() -> game.chatList.getAdapter().getItemCount() > 0, 10000));

        // by the button, then by the keyboard's Done, until ten own messages in a row lock the input
        int sent = 0;
        // The bound of 11 stops the loop if the input never locks.
        while (game.chatInput.isEnabled() && sent < 11) {
            int count = game.chatList.getAdapter().getItemCount();
            game.chatInput.setText("Ход " + sent);
            // Even-numbered sends go by the button, odd ones by the keyboard's Done action.
            if (sent % 2 == 0) {
                game.sendButton.performClick();
            } else {
                game.chatInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            sent++;
            // Each send must add exactly one chat item and clear the input.
            assertTrue(Harness.runUntil(() -> game.chatList.getAdapter().getItemCount() == count + 1, 10000));
            assertEquals("", game.chatInput.getText().toString());
        }
        // The input locked after the ninth send here, leaving the button disabled and the hint
        // asking to wait for a reply.
        assertEquals(9, sent);
        assertFalse(game.sendButton.isEnabled());
        assertEquals(activity.getString(R.string.wait_for_chat_reply), game.chatInput.getHint().toString());
    }
}
