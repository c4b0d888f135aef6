/*
 * Robolectric tests that run MainActivity with its GameConnection over a real WebSocket client
 * against the Harness server, which starts once per class. The first test follows sign-in through
 * the login and push-token frames, the stored games, a dropped line with its redial, and the close
 * on pause. The second feeds text frames straight into the connection's listener and checks what
 * lands in the Room tables and the view model. Helpers move blocking work off the main looper,
 * read integer columns with raw SQL and filter the frames the server saw into JSON.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.database.GameState;
import de.evlera.Harness;
import de.evlera.MainActivity;
import de.evlera.SlovaApplication;
import de.evlera.database.WordsDatabase;

/** GameConnection on the real WebSocket client against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameConnectionTest {
    @BeforeClass
    public static void server() throws Exception {
        Harness.startServer();
    }

    /** Runs on a background thread, as the socket and Room do, and gives the result back. */
    static <T> T background(Callable<T> call) throws Exception {
        // Each call gets a new one-thread executor; get() blocks the test until the task ends and
        // rethrows its failure wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    static List<Integer> ints(String sql) throws Exception {
        return background(() -> {
            List<Integer> list = new ArrayList<>();
            // Only column 0 of each row is read, as an int.
            try (Cursor cursor = WordsDatabase.getInstance().query(sql, null)) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getInt(0));
                }
            }
            return list;
        });
    }

    /** The JSON frames the app sent to the stand-in since index from. */
    static List<JSONObject> sent(int from) {
        List<JSONObject> frames = new ArrayList<>();
        for (String text : new ArrayList<>(Harness.server.received).subList(from, Harness.server.received.size())) {
            // Lines that are not JSON objects, such as the handshake's request line, are skipped.
            if (text.startsWith("{")) {
                frames.add(JsonUtils.parse(text));
            }
        }
        return frames;
    }

    @Test
    public void loginThenTokenAreSentFramesStoredReconnectAfterFiveSecondsAndCloseOnPause() throws Exception {
        SlovaApplication app = (SlovaApplication) RuntimeEnvironment.getApplication();
        // The push token the connection sends after login; commit() writes it before the activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "push-7").commit();
        // Signs in account 1001 as if sign-in had returned RESULT_OK for request code 1979.
        app.handleActivityResult(app, 1979, Activity.RESULT_OK, Harness.account("1001", "Анна"));
        // Only lines received after this index count, so traffic from earlier tests on the shared
        // server is ignored.
        int from = Harness.server.received.size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity activity = controller.get();

        // Waits up to 20 s for the user and a non-empty game list to arrive through the
        // connection.
        assertTrue(Harness.runUntil(() -> activity.viewModel.userData.getValue() != null
                && activity.viewModel.games.getValue() != null && !activity.viewModel.games.getValue().isEmpty(), 20000));
        assertTrue(Harness.server.received.subList(from, Harness.server.received.size()).contains("GET /ws HTTP/1.1"));
        List<JSONObject> frames = sent(from);
        // Order matters: login with the account id as sid comes first, then the hms frame carrying
        // the stored push token.
        assertEquals("login", frames.get(0).getString("action"));
        assertEquals("1001", frames.get(0).getString("sid"));
        assertEquals("hms", frames.get(1).getString("action"));
        assertEquals("push-7", frames.get(1).getString("hms"));
        assertEquals(1001, activity.viewModel.userData.getValue().uid);
        assertTrue(ints("SELECT gid FROM table_games").containsAll(Arrays.asList(101, 102, 103, 104, 105)));
        assertEquals(Boolean.FALSE, activity.viewModel.connecting.getValue());

        // The line drops: the reconnect task dials again within 5 s and logs in again.
        WebSocket first = activity.connector.socket;
        first.disconnect();
        long dropped = SystemClock.uptimeMillis();
        int again = Harness.server.received.size();
        assertTrue(Harness.runUntil(() -> activity.connector.socket != first, 20000));
        // 5200 ms allows for the 5 s redial delay plus 200 ms of scheduling.
        assertTrue(SystemClock.uptimeMillis() - dropped <= 5200);
        assertTrue(Harness.runUntil(() -> activity.connector.socket.getState() == WebSocketState.OPEN, 10000));
        assertTrue(Harness.runUntil(() -> !sent(again).isEmpty(), 10000));
        assertEquals("login", sent(again).get(0).getString("action"));

        // Pause closes the socket with the normal close code and stops the reconnect task.
        WebSocket open = activity.connector.socket;
        // A one-element array, so the anonymous listener can write the code back.
        int[] closeCode = {0};
        open.addListener(new WebSocketAdapter() {
            @Override
            public void onDisconnected(WebSocket ws, WebSocketFrame server, WebSocketFrame client, boolean byServer) {
                // client is the close frame this side sent, so its code is the app's own.
                closeCode[0] = client.getCloseCode();
            }
        });
        controller.pause();
        assertTrue(Harness.runUntil(() -> open.getState() == WebSocketState.CLOSED && closeCode[0] != 0, 10000));
        // 1000 is the WebSocket normal-closure code.
        assertEquals(1000, closeCode[0]);
        // Eleven seconds of main-looper time cover two 5 s redial periods, and the socket must
        // still be the closed one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertSame(open, activity.connector.socket);

        // A frame's "false" that is still on its way when the task dials again ends the connecting.
        background(() -> {
            // A frame arriving on the closed socket from a background thread, the way the reading
            // thread delivers frames.
            activity.connector.listener.onTextMessage(open, "{}");
            return null;
        });
        // Runs the redial task by hand, then idles the looper so the values posted from both sides
        // are applied before the check.
        activity.connector.connectTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, activity.viewModel.connecting.getValue());
    }

    static String game(int gid) {
        // One column holds 15 nulls, and letters is 15 such columns, a 15 by 15 empty board.
        // values is the same grid with 0 for each null.
        String column = "[" + String.join(",", Collections.nCopies(15, "null")) + "]";
        String letters = "[" + String.join(",", Collections.nCopies(15, column)) + "]";
        // For example, game(7) gives gid 7 and bid 1, with player1 1001 against player2 2002, zero
        // scores and open1 true.
        return "{\"gid\":" + gid + ",\"bid\":1,\"player1\":1001,\"player2\":2002,\"given1\":\"Анна\","
                + "\"score1\":0,\"score2\":0,\"open1\":true,\"letters\":" + letters + ",\"values\":"
                + letters.replace("null", "0") + "}";
    }

    /**
     * Delivers a frame on a background thread and swallows the error of a refused frame. It then
     * idles the main looper so that posted LiveData values land.
     */
    static void frame(MainActivity activity, String text) throws Exception {
        background(() -> {
            try {
                activity.connector.listener.onTextMessage(activity.connector.socket, text);
            } catch (Exception e) {
                // a refused frame: the socket's reading thread logs it
            }
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachFrameKindIsStoredUnderTheCurrentGameAndBadGamesAreRefused() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second list frame replaces the first rather than adding to it.
        frame(activity, "[" + game(7) + "," + game(8) + "]");
        frame(activity, "[" + game(9) + "," + game(10) + "]");
        assertEquals(Arrays.asList(9, 10), ints("SELECT gid FROM table_games ORDER BY gid"));

        // A list with one bad game, or a bad game alone, stores nothing: no gid, no player1, bid 0.
        for (String key : new String[] {"gid", "player1", "bid"}) {
            // A fresh copy of game 11 for each key, so each bad variant lacks just one thing.
            JSONObject bad = new JSONObject(game(11));
            if ("bid".equals(key)) {
                bad.put("bid", 0);
            } else {
                bad.remove(key);
            }
            // Each bad game is sent twice: inside a list beside the good game 12, and alone in a
            // game frame.
            frame(activity, "[" + game(12) + "," + bad + "]");
            frame(activity, "{\"game\":" + bad + "}");
        }
        assertEquals(Arrays.asList(9, 10), ints("SELECT gid FROM table_games ORDER BY gid"));

        // The list is replaced in one transaction: a failed insert keeps the old list.
        GameState broken = new GameState(new JSONObject(game(13)));
        broken.tiles = new ArrayList<>(Arrays.asList("not a tile"));
        try {
            background(() -> {
                // Game 14 comes first and is valid, yet must not remain after the failure.
                WordsDatabase.getInstance().saveGames(Arrays.asList(new GameState(new JSONObject(game(14))), broken));
                return null;
            });
        } catch (Exception e) {
            // the insert fails
        }
        assertEquals(Arrays.asList(9, 10), ints("SELECT gid FROM table_games ORDER BY gid"));

        frame(activity, "{\"game\":" + game(15) + "}");
        // Per the next assertion, a game frame that also carries words does not store game 16.
        frame(activity, "{\"words\":[\"КОТ\"],\"game\":" + game(16) + "}");
        assertEquals(Arrays.asList(9, 10, 15), ints("SELECT gid FROM table_games ORDER BY gid"));
        // A frame with uid and elo updates that user's elo in table_config; its game 17 is not
        // stored either.
        frame(activity, "{\"uid\":1001,\"elo\":1620,\"game\":" + game(17) + "}");
        assertEquals(Arrays.asList(1620), ints("SELECT elo FROM table_config WHERE uid = 1001"));
        assertEquals(Arrays.asList(9, 10, 15), ints("SELECT gid FROM table_games ORDER BY gid"));

        // A bare gid frame selects the displayed game.
        frame(activity, "{\"gid\":15}");
        assertEquals(Integer.valueOf(15), activity.viewModel.gameId.getValue());
        frame(activity, "{\"data\":{\"gid\":15,\"info\":\"Ваш ход\"}}");
        assertEquals("Ваш ход", activity.viewModel.data.getValue().getString("info"));

        // Moves and chat carry no gid: they are stored under the displayed game.
        frame(activity, "{\"moves\":[[1,\"КОТ: 5\",null],[0,\"ДОМ: 5\",\"АБ\"]]}");
        frame(activity, "{\"chat\":[[1,\"Привет\"],[0,\"Здравствуй\"],[1,\"Ход\"]]}");
        // Two moves and three chat lines, each stored under gid 15.
        assertEquals(Arrays.asList(15, 15), ints("SELECT gid FROM table_moves"));
        assertEquals(Arrays.asList(15, 15, 15), ints("SELECT gid FROM table_chats"));
    }
}
