/*
 * Collects game constants and helpers: the server endpoints, the tile values, the bonus layouts
 * and board drawing, plus small JSON, text and drawable utilities. The static block fills
 * LETTER_VALUES and bonusGrid when the class loads. Dimens sizes its layout array from bonusGrid
 * and reads it when recording boards. The endpoint fields stay null until init or setServer runs.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import de.slova.huawei.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static boolean DEBUG = false;

    /**
     * Maximum zoom is 2x the filling scale instead of 1.5x.
     */
    public static boolean largeZoom = false;

    /**
     * Tiles of the mini boards are filled with a solid colour instead of a gradient.
     */
    public static boolean solidColor = true;

    public static boolean drawLocalFillPath = false;

    /**
     * Moves up to this number (played1) still show the placement hints.
     */
    public static final int HINT_TURNS = 3;

    /**
     * Social network id of a Huawei account in the login frame.
     */
    public static final int SOCIAL_HUAWEI = 1;

    /**
     * Set together by setServer; null before it runs.
     */
    public static String serverUrl;
    public static String socketUrl;
    public static String WORDS_PATH;
    public static String LONGEST_WORDS_PATH;
    public static String FINISHED_GAMES_PATH;
    public static String STATS_PATH;
    public static String TOP_PATH;

    /**
     * Keyed by language code; the static block sets "ru" to 300 in both maps.
     */
    public static final Map<String, Integer> MIN_WORDS = new HashMap<>();
    public static final Map<String, Integer> MAX_WORDS = new HashMap<>();

    /**
     * Whole words of uppercase Cyrillic letters, Ё included; normalizeWord uppercases input, so
     * lowercase typing still matches after it.
     */
    public static final Pattern WORD_PATTERN = Pattern.compile("^[А-ЯЁ]+$");
    public static final Pattern letterPattern = Pattern.compile("^[А-ЯЁ]$");

    /**
     * Letter values of the Russian tile set; "*" is the blank.
     */
    public static final Map<String, Integer> LETTER_VALUES = new LinkedHashMap<>();

    /**
     * Column names; index 0 is the corner and stays empty.
     */
    public static final String[] labels = {"", "А", "Б", "В", "Г", "Д", "Е", "Ж", "З", "И", "К",
            "Л", "М", "Н", "О", "П"};

    /**
     * Rows of the board layouts, one digit per cell: 1 normal, 2 double letter, 3 triple letter,
     * 4 double word, 5 triple word. Rows 8..14 mirror rows 6..0.
     */
    private static final String[][] LAYOUTS = {
            {"511211151112115",
             "141113111311141",
             "114111212111411",
             "211411121114112",
             "111141111141111",
             "131113111311131",
             "112111212111211",
             "511211141112115"},
            {"111511313115111",
             "112114111411211",
             "121121111121121",
             "511311141113115",
             "112111212111211",
             "141113111311141",
             "311121111121113",
             "111411141114111"},
    };

    /**
     * Bonus of each cell, [bid - 1][col][row].
     */
    public static final int[][][] bonusGrid = new int[LAYOUTS.length][15][15];

    static {
        MIN_WORDS.put("ru", 300);
        MAX_WORDS.put("ru", 300);

        // The letter at index i takes values[i]; both have 34 entries, and LinkedHashMap keeps
        // this alphabet order when iterated.
        final String letters = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ*";
        final int[] values = {1, 3, 1, 3, 2, 1, 3, 5, 5, 1, 4, 2, 2, 2, 1, 1, 2, 1, 1, 1, 2, 10,
                5, 5, 5, 8, 10, 10, 4, 3, 8, 8, 3, 0};
        for (int i = 0; i < values.length; i++) {
            LETTER_VALUES.put(letters.substring(i, i + 1), values[i]);
        }

        for (int bid = 0; bid < LAYOUTS.length; bid++) {
            for (int row = 0; row < 15; row++) {
                final String line = LAYOUTS[bid][row < 8 ? row : 14 - row];
                for (int col = 0; col < 15; col++) {
                    // Character col of the line is cell col, stored [col][row], so each string is
                    // one board row.
                    bonusGrid[bid][col][row] = line.charAt(col) - '0';
                }
            }
        }
    }

    public static void init(Context context) {
        final String url = System.getProperty("slova.server");
        // A slova.server system property takes precedence over the server_url string resource.
        setServer(url != null ? url : context.getString(R.string.server_url));
    }

    public static void setServer(String url) {
        serverUrl = url;
        // Only a leading "http" changes, so the http scheme becomes ws and https becomes wss;
        // "/ws" is appended for the socket endpoint.
        socketUrl = url.replaceFirst("^http", "ws") + "/ws";
        WORDS_PATH = url + "/words";
        LONGEST_WORDS_PATH = url + "/longest";
        FINISHED_GAMES_PATH = url + "/finished";
        STATS_PATH = url + "/stats";
        TOP_PATH = url + "/top";
    }

    public static String normalizeWord(String word) {
        return word.trim().toUpperCase();
    }

    public static int letterMultiplier(int bid, Tile tile) {
        // bid is one-based, and the tile must sit on the board; codes 2 and 3 multiply the letter,
        // and any other code gives 1.
        switch (bonusGrid[bid - 1][tile.info.col][tile.info.row]) {
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 1;
        }
    }

    public static int wordMultiplier(int bid, Tile tile) {
        // Codes 4 and 5 double or triple the word; any other code gives 1.
        switch (bonusGrid[bid - 1][tile.info.col][tile.info.row]) {
            case 4:
                return 2;
            case 5:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * The login frame: the player's name and photo, the session id and auth, and the account in
     * "users".
     */
    public static JSONObject buildLogin(String uid, String given, String family, String photo)
            throws JSONException {
        // The account entry repeats the name and photo and carries the social network code; the
        // top-level sid is the same uid.
        final JSONObject user = new JSONObject();
        user.put("social", SOCIAL_HUAWEI);
        user.put("sid", uid);
        user.put("given", given);
        user.put("family", family);
        user.put("photo", photo);
        final JSONObject login = new JSONObject();
        login.put("action", "login");
        login.put("sid", uid);
        login.put("auth", "");
        login.put("given", given);
        login.put("family", family);
        login.put("photo", photo);
        login.put("users", new JSONArray().put(user));
        return login;
    }

    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // Invalid JSON gives null rather than an exception, so callers must check the result.
            return null;
        }
    }

    public static String optString(JSONObject obj, String key) {
        // A JSON null and a missing key both give "", since isNull is true for both.
        return obj.isNull(key) ? "" : obj.optString(key, "");
    }

    public static String optStringOrNull(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key);
    }

    public static Double getNullableDouble(JSONObject obj, String key) {
        // Gives null for a missing key or a JSON null; a value that is not a number gives NaN.
        return obj.isNull(key) ? null : obj.optDouble(key);
    }

    /**
     * Sets the text size so that the sample fits a square of the given size.
     */
    public static void fitTextSize(Paint paint, String sample, float size) {
        paint.setTextSize(size);
        final Rect bounds = new Rect();
        paint.getTextBounds(sample, 0, sample.length(), bounds);
        // The larger of the text's width and its height at the trial size sets the scale: with
        // size 40 and extent 50, the size becomes 40 * 40 / 50 = 32. An empty sample measures 0
        // and keeps the trial size.
        final float extent = Math.max(paint.measureText(sample), bounds.height());
        if (extent > 0) {
            paint.setTextSize(size * size / extent);
        }
    }

    public static Drawable tintedDrawable(Context context, int res, int color) {
        // mutate gives this drawable its own state, so the tint doesn't reach other drawables
        // loaded from the same resource.
        final Drawable drawable = ContextCompat.getDrawable(context, res).mutate();
        drawable.setTint(color);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static int eloIconRes(int elo) {
        // The thresholds are exclusive: 1399 gives the first icon, 1400 the second, and 1800 or
        // more the fourth.
        if (elo < 1400) {
            return R.drawable.ic_elo_1;
        } else if (elo < 1600) {
            return R.drawable.ic_elo_2;
        } else if (elo < 1800) {
            return R.drawable.ic_elo_3;
        }
        return R.drawable.ic_elo_4;
    }

    /**
     * Maps a screen point into the space the matrix draws from.
     */
    public static PointF mapPoint(Matrix matrix, PointF point) {
        final Matrix inverse = new Matrix();
        // If the matrix has no inverse, invert leaves the identity in place, and the point comes
        // back unchanged.
        matrix.invert(inverse);
        final float[] xy = {point.x, point.y};
        inverse.mapPoints(xy);
        return new PointF(xy[0], xy[1]);
    }

    public static void appendSpan(SpannableStringBuilder builder, CharSequence text, Object span) {
        // The span covers only the newly appended text, and the exclusive flags keep text appended
        // next to it later outside the span.
        final int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void drawCell(Canvas canvas, float cs, Paint fill, Paint text, String label,
                                int col, int row) {
        if (fill != null) {
            // col and row count whole cells, so cell (col, row) spans col * cs to (col + 1) * cs;
            // a null fill leaves only the label.
            canvas.drawRect(col * cs, row * cs, (col + 1) * cs, (row + 1) * cs, fill);
        }
        drawLabel(canvas, text, cs, label, col, row);
    }

    public static void drawLabel(Canvas canvas, Paint paint, float cs, String label, int col,
                                 int row) {
        final float x = (col + 0.5f) * cs - paint.measureText(label) / 2f;
        // Half the measured width centres the text across the cell. ascent is negative, so
        // subtracting the mean of ascent and descent puts the text's vertical middle at the cell
        // centre.
        final float y = (row + 0.5f) * cs - (paint.ascent() + paint.descent()) / 2f;
        canvas.drawText(label, x, y, paint);
    }
}
