/*
 * Drives the start screen of MainActivity and checks its list, its fixed menu rows and its
 * floating action button. start() boots the activity, signed in or not, and keeps its controller
 * so that other test classes can reach the activity again after a recreate. rows() reads the
 * laid-out list as "type:text" strings. tap(), home() and root() build on rows() to click through
 * screens and see which fragment now fills the root container. The tests check how games are
 * grouped by whose turn it is and by result, which screen and title each fixed row opens, and how
 * the button behaves with and without sign-in.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.GameState;
import app.items.ButtonItem;
import app.items.HeaderItem;
import de.evlera.Harness;
import de.evlera.MainActivity;
import de.evlera.SlovaApplication;
import de.slova.huawei.R;
import dialog.NameDialog;
import dialog.PlayerDialog;

/** The game list, the fixed rows and the FAB of the start screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StartFragmentTest {
    /**
     * These must equal the adapter's item view types, because rows() prefixes each row with
     * getItemViewType().
     */
    public static final int HEADER = 0, GAME = 1, MENU = 2;
    /** The last started activity's controller: get() is the activity, also after a recreate. */
    public static ActivityController<MainActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    /** Boots MainActivity from the launcher; signed in, waits until the stand-in's games are listed. */
    public static MainActivity start(boolean signedIn) throws Exception {
        // Signing in hands the application an OK result for request code 1979 with account 1001
        // before the activity exists, so the activity starts already signed in.
        SlovaApplication app = (SlovaApplication) RuntimeEnvironment.getApplication();
        if (signedIn) {
            app.handleActivityResult(app, 1979, Activity.RESULT_OK, Harness.account("1001", "Анна"));
        }
        // setup() takes the activity through create, start and resume. The launcher intent makes
        // it start the way a launch from the home screen does.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity activity = controller.get();
        if (signedIn) {
            // The wait ends once the user id is 1001 and a losses header is shown, which means the
            // server's games have been listed. On a timeout the message lists the screen's texts.
            assertTrue(Harness.texts(activity).toString(), Harness.runUntil(() -> activity.uid == 1001
                    && Harness.texts(activity).contains(app.getString(R.string.losses)), 20000));
        }
        return activity;
    }

    /** The start list's rows as "type:text", in order. */
    public static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        // Only rows that are laid out are children of the list, and the tall screen qualifier lets
        // every row fit. Each index in the result is therefore also the child index that tap()
        // clicks.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.text1);
            // Rows use either the app's text1 or the platform's text1 id. A row with neither would
            // throw here.
            rows.add(list.getChildViewHolder(row).getItemViewType() + ":"
                    + (text != null ? text : (TextView) row.findViewById(android.R.id.text1)).getText());
        }
        return rows;
    }

    /** Taps the start-list row of this type whose text starts with prefix. */
    public static void tap(MainActivity activity, int type, String prefix) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            // The first matching row is clicked. Idling the looper runs the fragment change that
            // the click posts, so callers see the new screen at once.
            if (rows.get(i).startsWith(type + ":" + prefix)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(prefix + " not in " + rows);
    }

    /** Clicks the toolbar's home icon. */
    public static void home(MainActivity activity) throws Exception {
        ViewGroup bar = activity.topAppBar;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The first ImageButton among the toolbar's children is taken as the home icon.
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no home icon");
    }

    /**
     * Searches depth first with the view itself first, and returns the first view of the type, or
     * null if none is found.
     */
    public static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void idle() {
        // Runs all tasks now queued on the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment root(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    public static String title(MainActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    public static String game(MainActivity activity, int gid) {
        // The trailing space ends the prefix, so the prefix for gid 10 does not also match the row
        // of gid 105.
        return activity.getString(R.string.game_number, gid) + " ";
    }

    @Test
    public void gamesAreGroupedUnderTheirHeadersAndEachRowOpensItsGame() throws Exception {
        MainActivity activity = start(true);
        List<String> rows = rows(activity);
        int[] groups = {R.string.your_move, R.string.opponent_move, R.string.wins, R.string.draws, R.string.losses};
        int last = -1;
        // Each header that is found must come after the ones before it in the list. A group with
        // no games has no header, and indexOf returns -1 for it, which is allowed. last keeps the
        // highest position seen so far.
        for (int group : groups) {
            int at = rows.indexOf(HEADER + ":" + activity.getString(group));
            assertTrue(rows.toString(), at > last || at == -1);
            last = Math.max(last, at);
        }
        // All headers must come before the fixed menu rows, the first of which is game stats.
        assertTrue(rows.toString(), last < rows.indexOf(MENU + ":" + activity.getString(R.string.game_stats)));
        // Each stored game is listed once, under the group its state gives; the finished ones are fixed.
        for (GameState gs : activity.viewModel.games.getValue()) {
            // An open game goes under your move when played1 <= played2, for example 3 and 3, and
            // under opponent's move when played1 > played2, for example 2 and 1. A finished game
            // goes to index 2, 3 or 4 for won, draw or lost.
            int group = gs.finished == 0 ? (gs.played1 <= gs.played2 ? 0 : 1)
                    : Arrays.asList("won", "draw", "lost").indexOf(gs.state1) + 2;
            int at = -1, header = rows.indexOf(HEADER + ":" + activity.getString(groups[group]));
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).startsWith(GAME + ":" + game(activity, gs.gid))) {
                    // A second match means the game is listed twice.
                    assertEquals("one row per game " + rows, -1, at);
                    at = i;
                }
            }
            // The game's row must come after its own header with only game rows in between, so no
            // other header lies between them.
            assertTrue(gs.gid + " under " + groups[group] + " in " + rows, header >= 0 && header < at
                    && rows.subList(header + 1, at).stream().allMatch(r -> r.startsWith(GAME + ":")));
            // The row ends with the opponent's name, if there is one, followed by the score.
            assertTrue(rows.get(at), rows.get(at).endsWith((TextUtils.isEmpty(gs.given2) ? "" : gs.given2 + " ")
                    + activity.getString(R.string.score_number_number, gs.score1, gs.score2)));
        }
        // Games 103, 104 and 105 come from the server's data, one for each result group in order,
        // with a fixed opponent and score.
        String[] finished = {"Глеб 12 : 3", "Дарья 4 : 4", "Борис 11 : 18"};
        for (int i = 0; i < finished.length; i++) {
            assertTrue(rows.indexOf(GAME + ":" + game(activity, 103 + i) + finished[i])
                    > rows.indexOf(HEADER + ":" + activity.getString(groups[i + 2])));
        }

        // A row of every group opens that game.
        for (GameState gs : new ArrayList<>(activity.viewModel.games.getValue())) {
            // The list is copied first because opening games may change the LiveData value during
            // the loop. Each row must open its own game id, and home() returns to the list for the
            // next one.
            tap(activity, GAME, game(activity, gs.gid));
            assertTrue(Harness.runUntil(() -> root(activity) instanceof GameFragment, 5000));
            assertEquals(gs.gid, (int) activity.viewModel.gameId.getValue());
            home(activity);
        }
    }

    @Test
    public void groupingRulesEqualTurnsUnknownStatesNoListAndARepeatedList() throws Exception {
        MainActivity activity = start(false);
        StartFragment fragment = (StartFragment) root(activity);
        // The observer is fed by hand so the grouping can be tested without the server.
        StartObserver observer = new StartObserver(fragment, 1);
        GameState yourTurn = state(1, 0, 3, 3, null), yourFirst = state(2, 0, 0, 1, null),
                theirs = state(3, 0, 2, 1, null), won = state(4, 1, 5, 4, "won"), draw = state(5, 1, 4, 4, "draw"),
                lost = state(6, 1, 4, 5, "lost"), odd = state(7, 1, 3, 3, "playing"), none = state(8, 1, 3, 3, null);
        observer.onChanged(Arrays.asList(yourTurn, theirs, won, draw, lost, odd, none, yourFirst));
        // The same list is delivered twice. The size check below shows that the second delivery
        // replaces the first rather than adding to it.
        observer.onChanged(Arrays.asList(yourTurn, theirs, won, draw, lost, odd, none, yourFirst));
        // Within a group, yourFirst (played 0 to 1) comes before yourTurn (3 to 3) although it was
        // passed last. The finished game with the state "playing" and the one with no state are
        // left out of every group.
        List<Object> expected = Arrays.asList(fragment.yourMoveItem, yourFirst, yourTurn, fragment.opponentMoveItem,
                theirs, fragment.winsItem, won, fragment.drawsItem, draw, fragment.lossesItem, lost);
        // The fixed menu items follow the grouped part of the list.
        assertEquals(expected.size() + fragment.fixedItemCount, fragment.items.size());
        for (int i = 0; i < expected.size(); i++) {
            Object item = fragment.items.get(i);
            assertTrue(i + ": " + item, expected.get(i) instanceof HeaderItem ? item == expected.get(i)
                    : ((ButtonItem) item).text.toString().startsWith(game(activity, ((GameState) expected.get(i)).gid)));
        }
        // No games: the menu stays, the adapter shows just it.
        observer.onChanged(null);
        // A null list clears every game row and header, and the adapter shows the fixed items
        // only.
        assertEquals(fragment.fixedItemCount, fragment.items.size());
        assertEquals(fragment.fixedItemCount, fragment.recyclerView.getAdapter().getItemCount());
    }

    static GameState state(int gid, int finished, int played1, int played2, String state1) {
        GameState gs = new GameState();
        gs.gid = gid;
        gs.finished = finished;
        gs.played1 = played1;
        gs.played2 = played2;
        gs.state1 = state1;
        // Each state gets an opponent name, so its row text has the usual form.
        gs.given2 = "Игрок" + gid;
        return gs;
    }

    @Test
    public void fixedRowsOpenTheirScreensWithTheirTitles() throws Exception {
        MainActivity activity = start(true);
        assertEquals(activity.getString(R.string.app_name), title(activity));
        // Each entry holds the menu text, the expected fragment class, the expected title and a
        // fourth value. The fourth value is the "condition" argument for the word lists, an asset
        // folder for the web pages, or null. A menu text of 0 means the toolbar's help item is
        // used instead of a list row.
        Object[][] screens = {
                {R.string.top, TopFragment.class, R.string.top, null},
                {R.string.settings, SettingsFragment.class, R.string.settings, null},
                {R.string.find_word, FindWordFragment.class, R.string.find_word, null},
                {R.string.letters_2, WordsFragment.class, R.string.dictionary, 0},
                {R.string.letters_3, WordsFragment.class, R.string.dictionary, 1},
                {R.string.rare_letter_1, WordsFragment.class, R.string.dictionary, 2},
                {R.string.rare_letter_2, WordsFragment.class, R.string.dictionary, 3},
                {R.string.help, WebViewFragment.class, R.string.help, "help"},
                {R.string.privacy_policy, WebViewFragment.class, R.string.privacy_policy, "privacy-policy"},
                {R.string.terms_of_service, WebViewFragment.class, R.string.terms_of_service, "terms-of-service"},
                {R.string.copy_rights, WebViewFragment.class, R.string.copy_rights, "copyright"},
                {0, WebViewFragment.class, R.string.help, "help"},
        };
        for (Object[] screen : screens) {
            if ((int) screen[0] == 0) {
                shadowOf(activity).clickMenuItem(R.id.item_help);
            } else {
                tap(activity, MENU, activity.getString((int) screen[0]));
            }
            assertTrue(screen[1] + "", Harness.runUntil(() -> ((Class<?>) screen[1]).isInstance(root(activity)), 10000));
            assertEquals(activity.getString((int) screen[2]), title(activity));
            if (screen[3] instanceof Integer) {
                assertEquals(screen[3], root(activity).requireArguments().getInt("condition"));
            } else if (screen[3] != null) {
                // The web page must load index.html from that asset folder. Opening the asset
                // throws if the file is missing from the app's assets.
                String url = "file:///android_asset/" + screen[3] + "/index.html";
                assertEquals(url, shadowOf(((WebViewFragment) root(activity)).webView).getLastLoadedUrl());
                activity.getAssets().open(screen[3] + "/index.html").close();
            }
            // Every screen must return to the start list under the app's name before the next
            // entry runs.
            home(activity);
            assertEquals(activity.getString(R.string.app_name), title(activity));
        }
        // Game stats: the own player card over the start screen.
        tap(activity, MENU, activity.getString(R.string.game_stats));
        // The stats card is added as a dialog over the content view, not into the root container,
        // so root() would not find it.
        Fragment card = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(card), card instanceof PlayerDialog);
        assertEquals(1001, card.requireArguments().getInt("uid"));
        assertEquals("Анна", card.requireArguments().getString("given"));
    }

    @Test
    public void fabSignsInThenAsksTheOpponentAndOpensTheNewGame() throws Exception {
        MainActivity activity = start(false);
        activity.findViewById(R.id.fab).performClick();
        // Signed out, the button first starts the sign-in activity for request code 1979. Feeding
        // back an OK result carries on the flow.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1979, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, Harness.account("1001", "Анна"));
        // After sign-in the name dialog asks for the opponent's name. The test types one and
        // confirms it.
        assertTrue(Harness.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(NameDialog.TAG) != null, 20000));
        NameDialog dialog = (NameDialog) activity.getSupportFragmentManager().findFragmentByTag(NameDialog.TAG);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) find(alert.getWindow().getDecorView(), EditText.class)).setText("Борис");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Harness.runUntil(() -> root(activity) instanceof GameFragment, 20000));
        // The new game's id is above 105, the highest game id the other tests open.
        assertTrue(activity.viewModel.gameId.getValue() > 105);
    }

    @Test
    public void fabFollowsHideFabAndOpensTheDialogAtOnceWhenSignedIn() throws Exception {
        MainActivity activity = start(true);
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Only true hides the button; null and false both show it.
        activity.viewModel.hideFab.setValue(true);
        assertEquals(View.GONE, fab.getVisibility());
        activity.viewModel.hideFab.setValue(null);
        assertEquals(View.VISIBLE, fab.getVisibility());
        activity.viewModel.hideFab.setValue(false);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        idle();
        // Signed in, no sign-in activity is started, and the name dialog opens straight away.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(NameDialog.TAG) instanceof NameDialog);
    }
}
