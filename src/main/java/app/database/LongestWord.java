/*
 * Holds one longest-word record: the word, its tiles, the game and both players' scores and
 * ratings, and a letter and value board. It is built from a JSON object and written to
 * table_longest_words by LongestWordInsertAdapter. It is shown in lists diffed by DIFF_CALLBACK,
 * which matches rows by gid and compares their contents with equals.
 */
package app.database;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.JsonUtils;
import app.util.GridCodec;

public final class LongestWord {
    public int bid;
    /**
     * Starts empty rather than null, so toString and encoding work on a record made with the
     * no-argument constructor.
     */
    public ArrayList tiles = new ArrayList();
    public String word = "";
    public int gid = 0;
    public int player1 = 0;
    public int player2 = 0;
    public int score1 = 0;
    public int score2 = 0;
    public int diff1 = 0;
    public int diff2 = 0;
    public int elo1 = 0;
    public int elo2 = 0;
    public String played;
    public String given1 = "";
    public String given2 = "";
    public String photo1;
    public String photo2;
    /**
     * A default 15×15 board; the JSON constructor replaces both grids with whatever GridCodec
     * parses.
     */
    public String[][] letters = (String[][]) Array.newInstance(String.class, 15, 15);
    public int[][] values = (int[][]) Array.newInstance(Integer.TYPE, 15, 15);

    /**
     * One shared static comparator built with LENGTH_ORDER, reused for every list of these
     * records.
     */
    public static final SortComparator sortComparator = new SortComparator(SortComparator.LENGTH_ORDER);
    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public final boolean areContentsTheSame(Object oldItem, Object newItem) {
            return ((LongestWord) oldItem).equals((LongestWord) newItem);
        }

        @Override
        public final boolean areItemsTheSame(Object oldItem, Object newItem) {
            // Rows are the same item when gid matches, so a changed record for the same game
            // updates its row in place instead of being removed and re-added.
            return ((LongestWord) oldItem).gid == ((LongestWord) newItem).gid;
        }
    };

    public LongestWord() {}

    /**
     * Compares only gid, bid, players, scores, elo values, word, names and photos; diff1, diff2,
     * played, tiles, letters and values are ignored, so a change limited to those does not refresh
     * a row. TextUtils.equals counts two nulls as equal.
     */
    public final boolean equals(Object obj) {
        boolean result = false;
        if (!(obj instanceof LongestWord)) {
            return false;
        }
        LongestWord longestWord = (LongestWord) obj;
        if (this.gid == longestWord.gid && this.bid == longestWord.bid && this.player1 == longestWord.player1 && this.player2 == longestWord.player2 && this.score1 == longestWord.score1 && this.score2 == longestWord.score2 && this.elo1 == longestWord.elo1 && this.elo2 == longestWord.elo2 && TextUtils.equals(this.word, longestWord.word) && TextUtils.equals(this.given1, longestWord.given1) && TextUtils.equals(this.given2, longestWord.given2) && TextUtils.equals(this.photo1, longestWord.photo1) && TextUtils.equals(this.photo2, longestWord.photo2)) {
            result = true;
        }
        return result;
    }

    /**
     * A multi-line dump: scalar fields come first, then tiles and the two grids written out with
     * deepToString.
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(LongestWord.class.getSimpleName());
        builder.append(": gid = ");
        builder.append(this.gid);
        builder.append(", bid = ");
        builder.append(this.bid);
        builder.append(", player1 = ");
        builder.append(this.player1);
        builder.append(", player2 = ");
        builder.append(this.player2);
        builder.append(", score1 = ");
        builder.append(this.score1);
        builder.append(", score2 = ");
        builder.append(this.score2);
        builder.append(", diff1 = ");
        builder.append(this.diff1);
        builder.append(", diff2 = ");
        builder.append(this.diff2);
        builder.append(", elo1 = ");
        builder.append(this.elo1);
        builder.append(", elo2 = ");
        builder.append(this.elo2);
        builder.append(", played = ");
        builder.append(this.played);
        builder.append(", given1 = ");
        builder.append(this.given1);
        builder.append(", given2 = ");
        builder.append(this.given2);
        builder.append(", photo1 = ");
        builder.append(this.photo1);
        builder.append(", photo2 = ");
        builder.append(this.photo2);
        builder.append(", word = ");
        builder.append(this.word);
        builder.append(",\ntiles = ");
        builder.append(this.tiles);
        builder.append(",\nletters = ");
        builder.append(Arrays.deepToString(this.letters));
        builder.append(",\nvalues = ");
        builder.append(Arrays.deepToString(this.values));
        return builder.toString();
    }

    /**
     * gid is required: getInt throws JSONException when gid is missing or not numeric, while the
     * other numbers fall back to 0 through optInt.
     */
    public LongestWord(JSONObject obj) throws JSONException {
        this.gid = obj.getInt("gid");
        this.bid = obj.optInt("bid");
        this.player1 = obj.optInt("player1");
        this.player2 = obj.optInt("player2");
        this.score1 = obj.optInt("score1");
        this.score2 = obj.optInt("score2");
        this.diff1 = obj.optInt("diff1");
        this.diff2 = obj.optInt("diff2");
        this.elo1 = obj.optInt("elo1");
        this.elo2 = obj.optInt("elo2");
        // played, photo1 and photo2 go through optStringOrNull and may end up null, while given1,
        // given2 and word go through optString.
        this.played = JsonUtils.optStringOrNull(obj, "played");
        this.given1 = JsonUtils.optString(obj, "given1");
        this.given2 = JsonUtils.optString(obj, "given2");
        this.photo1 = JsonUtils.optStringOrNull(obj, "photo1");
        this.photo2 = JsonUtils.optStringOrNull(obj, "photo2");
        this.word = JsonUtils.optString(obj, "word");
        // letters, values and tiles are required arrays; getJSONArray throws if any of them is
        // absent, which aborts construction.
        this.letters = GridCodec.parseLetters(obj.getJSONArray("letters"));
        this.values = GridCodec.parseValues(obj.getJSONArray("values"));
        this.tiles = GridCodec.parseTiles(obj.getJSONArray("tiles"));
    }
}
