/*
 * Stand-in for the game server, for tests and the start command only (not part of the app).
 * An okhttp3 MockWebServer on the loopback address that serves the data shipped beside this class
 * (words.txt: the word list; games.json: one player, his games, the other players) through the
 * HTTP POSTs and WebSocket frames the app uses, and updates the games in the plainest way.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final String words;
    private final JSONObject data;
    private final int uid;
    private final TreeMap<Integer, JSONObject> players = new TreeMap<>();
    private final TreeMap<Integer, JSONObject> games = new TreeMap<>();
    private final TreeMap<Integer, JSONArray> moves = new TreeMap<>();
    private final TreeMap<Integer, JSONArray> chats = new TreeMap<>();
    /** What the app sent, in order: each WebSocket frame's text and each HTTP request line. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private final WebSocketListener socket = new WebSocketListener() {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
            synchronized (GameServer.this) {
                try {
                    frame(webSocket, new JSONObject(text));
                } catch (JSONException | RuntimeException e) {
                    System.err.println("GameServer: bad frame " + text + ": " + e);
                }
            }
        }

        /** Answers the app's close frame with one, as a WebSocket server must. */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        }
    };

    public GameServer() {
        try {
            words = read("words.txt");
            data = new JSONObject(read("games.json"));
            uid = data.getInt("uid");
            JSONArray list = data.getJSONArray("players");
            for (int i = 0; i < list.length(); i++) {
                players.put(list.getJSONObject(i).getInt("uid"), list.getJSONObject(i));
            }
            list = data.getJSONArray("games");
            for (int i = 0; i < list.length(); i++) {
                JSONObject game = list.getJSONObject(i);
                int gid = game.getInt("gid");
                moves.put(gid, (JSONArray) game.remove("moves"));
                chats.put(gid, (JSONArray) game.remove("chat"));
                setBoard(game, (JSONArray) game.remove("board"));
                game.put("player1", uid).put("given1", name(uid))
                        .put("given2", name(game.getInt("player2"))).put("elo2", elo(game.getInt("player2")));
                games.put(gid, game);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        server.setDispatcher(this);
    }

    public void start() throws IOException {
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        received.add(request.getRequestLine());
        try {
            String path = request.getPath();
            if ("/ws".equals(path)) {
                return new MockResponse().withWebSocketUpgrade(socket);
            }
            if ("/words".equals(path)) {
                return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(words);
            }
            int who = 0;
            for (String field : request.getBody().readUtf8().split("&")) {
                if (field.startsWith("uid=")) {
                    who = Integer.parseInt(field.substring(4));
                }
            }
            JSONArray list = new JSONArray();
            JSONObject body = new JSONObject().put("data", list);
            if ("/finished".equals(path)) {
                for (JSONObject summary : finished(who)) {
                    list.put(summary);
                }
            } else if ("/longest".equals(path)) {
                for (JSONObject summary : finished(who)) {
                    JSONArray longest = new JSONArray();
                    for (JSONArray run : runs(summary.getJSONArray("letters"))) {
                        longest = run.length() > longest.length() ? run : longest;
                    }
                    StringBuilder word = new StringBuilder();
                    for (int i = 0; i < longest.length(); i++) {
                        word.append(longest.getJSONObject(i).getString("letter"));
                    }
                    list.put(summary.put("word", word.toString()).put("tiles", longest).put("played", summary.get("finished")));
                }
            } else if ("/stats".equals(path)) {
                int[] results = new int[3], versus = new int[3], letters = new int[7];
                for (JSONObject summary : finished(who)) {
                    String state = summary.getString("state1");
                    int k = "won".equals(state) ? 0 : "lost".equals(state) ? 1 : 2;
                    results[k]++;
                    if (who == uid || summary.getInt("player2") == uid) {
                        versus[k]++;
                    }
                    for (JSONArray run : runs(summary.getJSONArray("letters"))) {
                        letters[Math.min(run.length(), 8) - 2]++;
                    }
                }
                body = new JSONObject().put("results", new JSONArray(results))
                        .put("versus", new JSONArray(versus)).put("letters", new JSONArray(letters));
            } else if ("/top".equals(path)) {
                for (JSONObject player : players.values()) {
                    list.put(player);
                }
            } else {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(body.toString());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
    }

    private void frame(WebSocket ws, JSONObject json) throws JSONException {
        if ("login".equals(json.optString("action", "login"))) {
            ws.send(gameList().toString());
            ws.send(players.get(uid).toString());
            return;
        }
        int gid = json.optInt("gid");
        JSONObject game = games.get(gid);
        switch (json.getString("action")) {
            case "moves":
                ws.send(new JSONObject().put("moves", list(moves, gid)).toString());
                return;
            case "chat":
                if (json.has("msg")) {
                    list(chats, gid).put(new JSONArray().put(1).put(json.getString("msg")));
                }
                ws.send(new JSONObject().put("chat", list(chats, gid)).toString());
                return;
            case "play":
                play(game, json.getJSONArray("tiles"));
                break;
            case "skip":
                pass(game, "Пропуск хода", null);
                break;
            case "swap":
                String letters = json.getString("letters");
                StringBuilder hand = new StringBuilder(game.getString("hand1"));
                for (int i = 0; i < letters.length(); i++) {
                    int at = hand.indexOf(letters.substring(i, i + 1));
                    if (at >= 0) {
                        hand.deleteCharAt(at);
                    }
                }
                draw(game, hand);
                String pile = game.getString("pile") + letters;
                game.put("pile", pile).put("pilelen", pile.length());
                pass(game, "Обмен букв", letters);
                break;
            case "resign":
                game.put("finished", 1).put("state1", "lost");
                pass(game, "Сдался", null);
                break;
            case "new":
                gid = games.lastKey() + 1;
                List<String> bag = new ArrayList<>(List.of(data.getString("bag").split("")));
                Collections.shuffle(bag, new Random(gid));
                game = new JSONObject().put("gid", gid).put("bid", 1).put("player1", uid).put("player2", 0)
                        .put("given1", name(uid)).put("open1", true).put("finished", 0).put("state1", "playing")
                        .put("played1", 0).put("played2", 0).put("score1", 0).put("score2", 0).put("left1", 86400)
                        .put("pile", String.join("", bag));
                for (JSONObject player : players.values()) {
                    if (player.optString("given").equals(json.optString("given"))) {
                        game.put("player2", player.getInt("uid")).put("given2", player.optString("given"))
                                .put("elo2", player.optInt("elo"));
                    }
                }
                setBoard(game, null);
                draw(game, new StringBuilder());
                games.put(gid, game);
                ws.send(new JSONObject().put("gid", gid).toString());
                ws.send(gameList().toString());
                return;
            default:
                return;
        }
        ws.send(new JSONObject().put("game", game).toString());
    }

    /** Puts the tiles on the board, scores them by the letter values, refills the hand, passes the turn. */
    private void play(JSONObject game, JSONArray tiles) throws JSONException {
        JSONArray letters = game.getJSONArray("letters");
        StringBuilder hand = new StringBuilder(game.getString("hand1"));
        JSONArray placed = new JSONArray();
        int score = 0;
        for (int i = 0; i < tiles.length(); i++) {
            JSONObject tile = tiles.getJSONObject(i);
            String letter = tile.getString("letter");
            int value = data.getJSONObject("values").getInt(letter);
            int at = hand.indexOf(letter);
            if (at < 0) {
                at = hand.indexOf("*");
                value = 0;
            }
            if (at >= 0) {
                hand.deleteCharAt(at);
            }
            letters.getJSONArray(tile.getInt("col")).put(tile.getInt("row"), letter);
            game.getJSONArray("values").getJSONArray(tile.getInt("col")).put(tile.getInt("row"), value);
            placed.put(new JSONObject().put("col", tile.getInt("col")).put("row", tile.getInt("row"))
                    .put("value", value).put("letter", letter));
            score += value;
        }
        String word = "";
        if (placed.length() > 0) {
            JSONObject first = placed.getJSONObject(0);
            boolean across = placed.length() > 1
                    ? first.getInt("row") == placed.getJSONObject(1).getInt("row")
                    : lineWord(letters, first.getInt("col"), first.getInt("row"), true).length() > 1;
            word = lineWord(letters, first.getInt("col"), first.getInt("row"), across);
        }
        draw(game, hand);
        game.put("score1", game.getInt("score1") + score).put("score", score).put("tiles", placed);
        pass(game, word + ": " + score, null);
    }

    private void pass(JSONObject game, String words, String letters) throws JSONException {
        list(moves, game.getInt("gid")).put(new JSONArray().put(1).put(words).put(letters == null ? JSONObject.NULL : letters));
        game.put("played1", game.getInt("played1") + 1);
    }

    private static void draw(JSONObject game, StringBuilder hand) throws JSONException {
        String pile = game.getString("pile");
        int n = Math.max(0, Math.min(7 - hand.length(), pile.length()));
        hand.append(pile, 0, n);
        game.put("hand1", hand.toString()).put("pile", pile.substring(n)).put("pilelen", pile.length() - n);
    }

    /** letters/values as [col][row] grids from 15 row strings ('.' = empty); null gives an empty board. */
    private void setBoard(JSONObject game, JSONArray rows) throws JSONException {
        JSONArray letters = new JSONArray(), values = new JSONArray();
        for (int col = 0; col < 15; col++) {
            JSONArray letterColumn = new JSONArray(), valueColumn = new JSONArray();
            for (int row = 0; row < 15; row++) {
                String cell = rows == null ? "." : rows.getString(row).substring(col, col + 1);
                letterColumn.put(".".equals(cell) ? JSONObject.NULL : cell);
                valueColumn.put(".".equals(cell) ? 0 : data.getJSONObject("values").getInt(cell));
            }
            letters.put(letterColumn);
            values.put(valueColumn);
        }
        game.put("letters", letters).put("values", values);
    }

    private static String cell(JSONArray letters, int col, int row) throws JSONException {
        return col < 0 || row < 0 || col > 14 || row > 14 || letters.getJSONArray(col).isNull(row)
                ? null : letters.getJSONArray(col).getString(row);
    }

    private static String lineWord(JSONArray letters, int col, int row, boolean across) throws JSONException {
        int dc = across ? 1 : 0, dr = across ? 0 : 1;
        while (cell(letters, col - dc, row - dr) != null) {
            col -= dc;
            row -= dr;
        }
        StringBuilder word = new StringBuilder();
        for (String letter; (letter = cell(letters, col, row)) != null; col += dc, row += dr) {
            word.append(letter);
        }
        return word.toString();
    }

    /** Every run of two or more letters on the board, as {col,row,value,letter} tiles. */
    private List<JSONArray> runs(JSONArray letters) throws JSONException {
        List<JSONArray> runs = new ArrayList<>();
        for (int across = 0; across < 2; across++) {
            int dc = across, dr = 1 - across;
            for (int col = 0; col < 15; col++) {
                for (int row = 0; row < 15; row++) {
                    if (cell(letters, col, row) == null || cell(letters, col - dc, row - dr) != null
                            || cell(letters, col + dc, row + dr) == null) {
                        continue;
                    }
                    JSONArray run = new JSONArray();
                    for (int c = col, r = row; cell(letters, c, r) != null; c += dc, r += dr) {
                        String letter = cell(letters, c, r);
                        run.put(new JSONObject().put("col", c).put("row", r)
                                .put("value", data.getJSONObject("values").getInt(letter)).put("letter", letter));
                    }
                    runs.add(run);
                }
            }
        }
        return runs;
    }

    /** The finished games of a player as the app's GameSummary JSON, seen from that player's side. */
    private List<JSONObject> finished(int who) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject game : games.values()) {
            int p1 = game.getInt("player1"), p2 = game.getInt("player2");
            if (game.getInt("finished") == 0 || (who != p1 && who != p2)) {
                continue;
            }
            boolean swap = who == p2;
            String state = game.getString("state1");
            if (swap && !"draw".equals(state)) {
                state = "won".equals(state) ? "lost" : "won";
            }
            int diff = "won".equals(state) ? 10 : "lost".equals(state) ? -10 : 0;
            list.add(new JSONObject().put("gid", game.getInt("gid")).put("bid", game.getInt("bid"))
                    .put("stamp", game.optLong("stamp")).put("finished", game.optString("date"))
                    .put("player1", who).put("player2", swap ? p1 : p2)
                    .put("score1", game.getInt(swap ? "score2" : "score1"))
                    .put("score2", game.getInt(swap ? "score1" : "score2"))
                    .put("elo1", elo(who)).put("elo2", elo(swap ? p1 : p2)).put("diff1", diff).put("diff2", -diff)
                    .put("given1", name(who)).put("given2", name(swap ? p1 : p2)).put("state1", state)
                    .put("letters", game.get("letters")).put("values", game.get("values")));
        }
        return list;
    }

    private JSONArray gameList() {
        JSONArray list = new JSONArray();
        for (JSONObject game : games.values()) {
            list.put(game);
        }
        return list;
    }

    private static JSONArray list(TreeMap<Integer, JSONArray> lists, int gid) {
        return lists.computeIfAbsent(gid, key -> new JSONArray());
    }

    private String name(int player) {
        return players.containsKey(player) ? players.get(player).optString("given") : null;
    }

    private int elo(int player) {
        return players.containsKey(player) ? players.get(player).optInt("elo") : 1500;
    }

    private static String read(String name) throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing resource " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
