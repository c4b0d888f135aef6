/*
 * Tests the top-players list and the PlayerDialog card as player 1001, after DictionaryTest.start.
 * Expected values come straight from the server through post(), a form POST that carries the uid.
 * They are compared with the screens: the top list ordered by elo and narrowed by search, and the
 * own card's name, elo and chart texts recorded on a ShadowCanvas. The first pages of the
 * finished-games and longest-word pagers are checked too. The last test follows a tap on an
 * opponent's photo to that player's card, closes it, then expects an open card to close when the
 * socket disconnects. card() returns a dialog only once its view exists, so every poll waits for a
 * rendered card.
 */
package de.evlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import dialog.PlayerDialog;
import de.slova.huawei.R;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The top players and the player card, as a signed-in player uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PlayersTest {
    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    /** What the stand-in answers to a POST of path with the player's uid. */
    static JSONObject post(String path, int uid) throws Exception {
        // The uid goes as a form field; the top list is requested with uid 0.
        Request request = new Request.Builder().url(Harness.server.getUrl() + path)
                .post(new FormBody.Builder().add("uid", String.valueOf(uid)).build()).build();
        // A blocking call on the test thread with its own client; the body must be one JSON
        // object.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    static PlayerDialog card(MainActivity activity) {
        Fragment card = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Null unless a PlayerDialog fills android.R.id.content and its view has been created, so
        // it is also null once the card has been dismissed.
        return card instanceof PlayerDialog && card.getView() != null ? (PlayerDialog) card : null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts a chart view draws. */
    static List<String> drawn(View chart) {
        // A bare Canvas is enough because ShadowCanvas records every drawText call, so the chart's
        // labels come back in drawing order.
        Canvas canvas = new Canvas();
        chart.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    static List<String> pieLabels(MainActivity activity, JSONArray counts) throws Exception {
        // counts holds wins, losses and draws at indexes 0, 1 and 2; for [5, 3, 1] the first label
        // is the wins string followed by ": 5".
        return List.of(activity.getString(R.string.wins) + ": " + counts.getInt(0),
                activity.getString(R.string.losses) + ": " + counts.getInt(1),
                activity.getString(R.string.draws) + ": " + counts.getInt(2));
    }

    static RecyclerView pages(View pager) {
        // Takes the pager's first child as the RecyclerView that holds its pages.
        return (RecyclerView) ((android.view.ViewGroup) pager).getChildAt(0);
    }

    @Test
    public void topPlayersBestFirstFilteredAndARowOpensTheCard() throws Exception {
        MainActivity activity = DictionaryTest.start();
        JSONArray top = post("/top", 0).getJSONArray("data");
        List<String> best = new ArrayList<>();
        for (int i = 0; i < top.length(); i++) {
            best.add(top.getJSONObject(i).getString("given"));
        }
        // The comparator is b minus a, so the highest elo comes first: 1620 sorts before 1540, and
        // equal elos keep the server's order because List.sort is stable.
        best.sort((a, b) -> eloOf(top, b) - eloOf(top, a));
        DictionaryTest.click(activity, activity.getString(R.string.top));
        // Of all shown texts, those that are top-player names must appear exactly in best's order,
        // with none missing.
        assertTrue(Harness.runUntil(() -> Harness.texts(activity).stream().filter(best::contains)
                .collect(Collectors.toList()).equals(best), 10000));

        activity.topAppBar.getMenu().findItem(R.id.search).expandActionView();
        ((SearchView) activity.topAppBar.getMenu().findItem(R.id.search).getActionView()).setQuery("д", false);
        assertTrue(Harness.runUntil(() -> Harness.texts(activity).stream().filter(best::contains)
                .collect(Collectors.toList()).equals(List.of("Дарья")), 5000));

        DictionaryTest.click(activity, "Дарья");
        assertTrue(Harness.runUntil(() -> card(activity) != null, 5000));
        assertEquals("Дарья", text(card(activity).getView(), R.id.given));
        // The card shows the elo as a plain number, the same value the top list came with.
        assertEquals(String.valueOf(eloOf(top, "Дарья")), text(card(activity).getView(), R.id.elo));
    }

    /**
     * Linear search for the first player with this given name; 0 if there is none.
     */
    static int eloOf(JSONArray players, String given) {
        for (int i = 0; i < players.length(); i++) {
            if (players.optJSONObject(i).optString("given").equals(given)) {
                return players.optJSONObject(i).optInt("elo");
            }
        }
        return 0;
    }

    @Test
    public void ownCardShowsTheStatsChartsLongestWordsAndFinishedGames() throws Exception {
        MainActivity activity = DictionaryTest.start();
        JSONObject stats = post("/stats", 1001);
        JSONArray games = post("/finished", 1001).getJSONArray("data");
        JSONArray longest = post("/longest", 1001).getJSONArray("data");
        // The loop below walks the longest-word data with the same count, so it must hold at least
        // as many entries as finished games.
        int finished = games.length();
        assertTrue(finished > 0);
        // the pages come newest game first and longest word first
        JSONObject newest = games.getJSONObject(0), longestWord = longest.getJSONObject(0);
        for (int i = 1; i < finished; i++) {
            // Picks the game with the largest stamp; the strict comparison keeps the earlier one
            // on a tie.
            newest = games.getJSONObject(i).getLong("stamp") > newest.getLong("stamp") ? games.getJSONObject(i) : newest;
            longestWord = longest.getJSONObject(i).getString("word").length() > longestWord.getString("word").length()
                    ? longest.getJSONObject(i) : longestWord;
        }
        DictionaryTest.click(activity, activity.getString(R.string.game_stats));
        // Waits until both pagers hold one page per finished game and the bar chart has drawn
        // text, meaning all three answers have arrived.
        assertTrue(Harness.runUntil(() -> card(activity) != null
                && pages(card(activity).mFinishedPager).getAdapter().getItemCount() == finished
                && pages(card(activity).mLongestPager).getAdapter().getItemCount() == finished
                && !drawn(card(activity).mBarChart).isEmpty(), 10000));
        PlayerDialog card = card(activity);
        View view = card.getView();
        assertEquals("Анна", text(view, R.id.given));
        // 1620 is the elo the server's data gives player 1001.
        assertEquals("1620", text(view, R.id.elo));
        // Index 0 of getCompoundDrawables is the left drawable, which must be set beside the elo.
        assertNotNull(((TextView) view.findViewById(R.id.elo)).getCompoundDrawables()[0]);
        assertNotNull(((ImageView) view.findViewById(R.id.photo)).getDrawable());

        // Each pie chart must draw exactly its three labels, in the order wins, losses, draws.
        assertEquals(pieLabels(activity, stats.getJSONArray("results")), drawn(card.mPieChart));
        assertEquals(pieLabels(activity, stats.getJSONArray("versus")), drawn(card.mVersusChart));
        JSONArray letters = stats.getJSONArray("letters");
        // The seven names pair with letters[0] to letters[6]: two to seven letters, then longer
        // words.
        int[] names = {R.string.two_letters, R.string.three_letters, R.string.four_letters, R.string.five_letters,
                R.string.six_letters, R.string.seven_letters, R.string.more_letters};
        List<String> bars = drawn(card.mBarChart);
        for (int i = 0; i < names.length; i++) {
            // contains rather than equals, because the bar chart may draw other text besides these
            // labels.
            assertTrue(bars.toString(), bars.contains(activity.getString(names[i]) + ": " + letters.getInt(i)));
        }

        // each tab shows its page number
        assertEquals(String.valueOf(finished), String.valueOf(card.mFinishedTabs.getTabAt(finished - 1).getText()));
        assertEquals("1", String.valueOf(card.mLongestTabs.getTabAt(0).getText()));
        // The first page of each pager must show the newest game and the longest word
        // respectively.
        View[] pagers = {card.mFinishedPager, card.mLongestPager};
        JSONObject[] first = {newest, longestWord};
        for (int i = 0; i < 2; i++) {
            View page = pages(pagers[i]).getChildAt(0);
            assertEquals(activity.getString(R.string.game_number, first[i].getInt("gid")), text(page, R.id.gid));
            assertEquals(first[i].getString("given2"), text(page, R.id.given2));
            BoardView board = page.findViewById(R.id.board);
            // One board cell, row 7 and column 7, must carry the letter stored at the same place
            // in the server's data.
            assertEquals(first[i].getJSONArray("letters").getJSONArray(7).getString(7), board.letters[7][7]);
        }
        // The longest word's page keeps that word's tiles as pending tiles on its board, one per
        // tile.
        assertEquals(longestWord.getJSONArray("tiles").length(),
                ((BoardView) pages(card.mLongestPager).getChildAt(0).findViewById(R.id.board)).pendingTiles.size());
    }

    @Test
    public void aTapOnTheOpponentOpensHisCardTheCloseButtonAndGoingOfflineCloseIt() throws Exception {
        MainActivity activity = DictionaryTest.start();
        // Opens the own card directly, with the name and elo the server holds.
        activity.showPlayerDialog(1001, "Анна", 1620, null);
        assertTrue(Harness.runUntil(() -> card(activity) != null
                && pages(card(activity).mFinishedPager).getChildCount() > 0, 10000));
        View game = pages(card(activity).mFinishedPager).getChildAt(0);
        String opponent = text(game, R.id.given2);
        // Tapping the opponent's photo must bring up a card with the opponent's given name.
        game.findViewById(R.id.photo2).performClick();
        assertTrue(Harness.runUntil(() -> card(activity) != null
                && text(card(activity).getView(), R.id.given).equals(opponent), 5000));
        // Exactly one PlayerDialog remains, so the opponent's card replaces the first one instead
        // of stacking on it.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PlayerDialog).count());

        // The close button must remove the card entirely.
        card(activity).getView().findViewById(R.id.closeBtn).performClick();
        assertTrue(Harness.runUntil(() -> card(activity) == null, 5000));

        activity.showPlayerDialog(2002, "Борис", 1540, null);
        assertTrue(Harness.runUntil(() -> card(activity) != null, 5000));
        // Cutting the socket must close the open card; the long timeout allows for the disconnect
        // to be noticed.
        activity.connector.socket.disconnect();
        assertTrue(Harness.runUntil(() -> card(activity) == null, 15000));
    }
}
