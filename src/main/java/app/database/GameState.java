/*
 * Holds everything about one game: ids, players, scores, timers, the hand and pile as letter
 * lists, and 15 by 15 grids of letters and their values. The JSON constructor turns relative
 * seconds-left counts into absolute epoch-second deadlines and rejects records that lack core
 * fields. extractWords scans the letter grid into a set of runs. equals compares only a few
 * counters, not the board.
 */
package app.database;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.JsonUtils;

import app.util.GridCodec;

import app.text.StringBuilders;

// full state of one game, stored in table_games
public final class GameState {
  
  /**
   * Leaves given1 empty, hand1 an empty list and letters and values as blank 15 by 15 grids; other
   * strings, pile and tiles stay null.
   */
  public GameState() { }
  
  public int gid;
  public int bid;
  public int chat1;
  
  public int elo2;
  /**
   * expire1 and expire2 are absolute deadlines in epoch seconds, or 0 when no time was left; see
   * the JSON constructor.
   */
  public int expire1;
  public int expire2;
  public int finished;
  public int pilelen;
  public int played1;
  public int played2;
  
  public int player1;
  public int player2;
  public int score;
  public int score1;
  public int score2;
  public boolean open1;
  
  public String given1 = "";
  public String given2;
  public String hint1;
  public String photo1;
  public String photo2;
  public String state1;
  
  /**
   * hand1 and pile are raw lists whose elements are joined into one string when stored.
   */
  public ArrayList hand1 = new ArrayList<>();
  public ArrayList pile;
  public ArrayList tiles;
  /**
   * One string per cell, with null marking an empty cell; extractWords treats null as the gap that
   * ends a run.
   */
  public String[][] letters = new String[15][15];
  public int[][] values = new int[15][15];
  
  /**
   * Holds the words from the most recent extractWords call; it is neither compared by equals nor
   * written by the inserter.
   */
  public final HashSet words = new HashSet<>();
  
  // collects every vertical and horizontal run of two or more letters on the board
  public void extractWords() {
    // Cleared first so runs from an earlier board do not remain.
    words.clear();
    // Each non-null cell grows a run upward and downward, then left and right, stopping at the
    // first null each way; single letters are dropped. A word is found once per letter in it and
    // the set removes the repeats. For example, C, A, T across one row yields "CAT" three times
    // but stores it once.
    for (int i = letters.length-1; i >= 0; i--) {
      String[] rows = letters[i];
      for (int j = rows.length-1; j >= 0; j--) {
        String letter = rows[j];
        if (letter != null) {
          StringBuilder sb = StringBuilders.of(letter);
          // Cells above are inserted at the front so the run reads top to bottom.
          for (int x = i-1; x >= 0; x--) {
            String above = letters[x][j];
            if (above == null) {
              break;
            } else {
              sb.insert(0, above);
            }
          }
          // Downward and rightward scans stop at index 14, the board edge.
          for (int x = i+1; x < 15; x++) {
            String below = letters[x][j];
            if (below == null) {
              break;
            } else {
              sb.append(below);
            }
          }
          if (sb.length() > 1) {
            words.add(sb.toString());
          }
          // A fresh builder restarts from the single letter for the horizontal run.
          sb = StringBuilders.of(letter);
          for (int y = j-1; y >= 0; y--) {
            String left = letters[i][y];
            if (left == null) {
              break;
            } else {
              sb.insert(0, left);
            }
          }
          for (int y = j+1; y < 15; y++) {
            String right = letters[i][y];
            if (right == null) {
              break;
            } else {
              sb.append(right);
            }
          }
          if (sb.length() > 1) {
            words.add(sb.toString());
          }
        }
      }
    }
    // Logs the gid and the collected set at debug level after each scan.
    Log.d("huaweiRu", StringBuilders.of("extractWords: ")
        .append("gid=")
        .append(gid)
        .append(", words=")
        .append(words)
        .toString());
  }

  @Override
  public boolean equals(Object obj) {
    // null and any other type are unequal.
    if (!(obj instanceof GameState)) {
      return false;
    }
    GameState state = (GameState) obj;
    // States match on gid, finished, player2, played1, played2 and chat1; scores, hand, letters
    // and values are not compared.
    return (this == state)
        || ((gid == state.gid)
            && (finished == state.finished)
            && (player2 == state.player2)
            && (played1 == state.played1)
            && (played2 == state.played2)
            && (chat1 == state.chat1));
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append(GameState.class.getSimpleName() + ": ")
        .append("gid = " + gid)
        .append(", bid = " + bid)
        .append(", chat1 = " + chat1)
        .append(", elo2 = " + elo2)
        .append(", expire1 = " + expire1)
        .append(", expire2 = " + expire2)
        .append(", finished = " + finished)
        .append(", pilelen = " + pilelen)
        .append(", played1 = " + played1)
        .append(", played2 = " + played2)
        .append(", player1 = " + player1)
        .append(", player2 = " + player2)
        .append(", score = " + score)
        .append(", score1 = " + score1)
        .append(", score2 = " + score2)
        .append(", given1 = " + given1)
        .append(", given2 = " + given2)
        .append(", hint1 = " + hint1)
        .append(", photo1 = " + photo1)
        .append(", photo2 = " + photo2)
        .append(", state1 = " + state1)
        .append(", open1 = " + open1)
        .append(", hand1 = " + TextUtils.join("", hand1))
        .append(", pile = " + (pile == null ? null : TextUtils.join("", pile)))
        .append(", tiles = " + tiles)
        .append(", words = " + words)
        .append(",\nletters = " + Arrays.deepToString(letters))
        .append(",\nvalues = " + Arrays.deepToString(values))
        .toString();
  }

  /**
   * Fields read with getInt, getBoolean or getJSONArray are required and throw JSONException when
   * absent. Fields read with optInt fall back to 0.
   */
  public GameState(JSONObject obj) throws JSONException {
    this.gid = obj.getInt("gid");
    this.bid = obj.getInt("bid");
    this.chat1 = obj.optInt("chat1");
    // elo2 falls back to 1500, not 0, when absent.
    this.elo2 = obj.optInt("elo2", 1500);
    this.finished = obj.optInt("finished");
    this.pilelen = obj.optInt("pilelen");
    this.played1 = obj.optInt("played1");
    this.played2 = obj.optInt("played2");
    this.player1 = obj.getInt("player1");
    this.player2 = obj.optInt("player2");
    this.score = obj.optInt("score");
    this.score1 = obj.getInt("score1");
    this.score2 = obj.getInt("score2");
    this.open1 = obj.getBoolean("open1");
    // given1 uses JsonUtils.optString, unlike the other strings, and is checked for emptiness
    // below.
    this.given1 = JsonUtils.optString(obj, "given1");
    this.given2 = JsonUtils.optStringOrNull(obj, "given2");
    this.hint1 = JsonUtils.optStringOrNull(obj, "hint1");
    this.photo1 = JsonUtils.optStringOrNull(obj, "photo1");
    this.photo2 = JsonUtils.optStringOrNull(obj, "photo2");
    this.state1 = JsonUtils.optStringOrNull(obj, "state1");
    // hand1 is split from the optString result and pile from the nullable one.
    this.hand1 = GridCodec.splitLetters(JsonUtils.optString(obj, "hand1"));
    this.pile = GridCodec.splitLetters(JsonUtils.optStringOrNull(obj, "pile"));
    // tiles may be absent, since it uses optJSONArray, while letters and values are required
    // arrays.
    this.tiles = GridCodec.parseTiles(obj.optJSONArray("tiles"));
    this.letters = GridCodec.parseLetters(obj.getJSONArray("letters"));
    this.values = GridCodec.parseValues(obj.getJSONArray("values"));
    // Current time in whole epoch seconds, cast to int.
    final int NOW = (int) (System.currentTimeMillis() / 1000);
    int left1 = obj.optInt("left1");
    int left2 = obj.optInt("left2");
    // Seconds left become absolute deadlines: with NOW 1000 and left1 60, expire1 is 1060. A zero
    // or negative count gives 0.
    expire1 = (left1 <= 0) ? 0 : NOW + left1;
    expire2 = (left2 <= 0) ? 0 : NOW + left2;
    // gid and player1 must be positive, given1 non-empty, and bid between 1 and the number of
    // bonus grids.
    boolean ok = (gid > 0)
        && (player1 > 0)
        && !TextUtils.isEmpty(given1)
        && (1 <= bid)
        && (bid <= JsonUtils.bonusGrid.length);
    // IllegalArgumentException is unchecked and not listed in throws, so a caller that catches
    // only JSONException will not stop it.
    if (!ok) {
      throw new IllegalArgumentException();
    }
  }
}
