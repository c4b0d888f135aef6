/*
 * Writes grids and tile lists as JSON text with org.json and rebuilds them from JSON arrays.
 * Parsing always yields 15x15 grids, whatever the input size.
 */
package app.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ItemInfo;

/**
 * Converts the 15x15 board grids and tile lists between JSON arrays (as the server sends them) and
 * the text stored in the database. Grids are [col][row]; empty cells of the letters grid are JSON
 * null; tiles are {col,row,value,letter} objects. The *ToString methods, parseTiles and splitLetters
 * give null for null.
 */
public final class GridCodec {

    public static String lettersToString(String[][] letters) {
        if (letters == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String[] column : letters) {
            JSONArray cells = new JSONArray();
            for (String letter : column) {
                // Null cells are written as JSON null so that parseLetters can tell them apart
                // with isNull.
                cells.put(letter == null ? JSONObject.NULL : letter);
            }
            array.put(cells);
        }
        return array.toString();
    }

    public static String valuesToString(int[][] values) {
        if (values == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (int[] column : values) {
            JSONArray cells = new JSONArray();
            for (int value : column) {
                cells.put(value);
            }
            array.put(cells);
        }
        return array.toString();
    }

    /**
     * Every element must be an ItemInfo, or the cast throws a ClassCastException.
     */
    public static String tilesToString(ArrayList tiles) {
        if (tiles == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (Object tile : tiles) {
                ItemInfo info = (ItemInfo) tile;
                JSONObject object = new JSONObject();
                object.put("col", info.col);
                object.put("row", info.row);
                object.put("value", info.value);
                object.put("letter", info.letter);
                array.put(object);
            }
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need not declare it.
            throw new IllegalArgumentException(e);
        }
        return array.toString();
    }

    public static String[][] parseLetters(JSONArray array) throws JSONException {
        // A shorter input leaves the remaining cells null, and anything past index 14 is ignored.
        // For example, a 16-column array loses its last column.
        String[][] letters = new String[15][15];
        for (int i = 0; i < array.length() && i < 15; i++) {
            JSONArray cells = array.getJSONArray(i);
            for (int j = 0; j < cells.length() && j < 15; j++) {
                // isNull is checked first so that empty cells stay Java null rather than becoming
                // text.
                letters[i][j] = cells.isNull(j) ? null : cells.getString(j);
            }
        }
        return letters;
    }

    public static int[][] parseValues(JSONArray array) throws JSONException {
        int[][] values = new int[15][15];
        for (int i = 0; i < array.length() && i < 15; i++) {
            JSONArray cells = array.getJSONArray(i);
            for (int j = 0; j < cells.length() && j < 15; j++) {
                // optInt gives 0 for a missing, null or non-numeric cell instead of throwing.
                values[i][j] = cells.optInt(j);
            }
        }
        return values;
    }

    public static ArrayList parseTiles(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        ArrayList<ItemInfo> tiles = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // letter, col and row are required, and getString or getInt throws JSONException when
            // one is missing; value falls back to 0.
            tiles.add(new ItemInfo(object.getString("letter"), object.optInt("value"),
                    object.getInt("col"), object.getInt("row")));
        }
        return tiles;
    }

    /**
     * Splits by UTF-16 unit: "abc" gives ["a","b","c"], and an empty string gives an empty list.
     */
    public static ArrayList splitLetters(String text) {
        if (text == null) {
            return null;
        }
        ArrayList<String> letters = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            letters.add(text.substring(i, i + 1));
        }
        return letters;
    }
}
