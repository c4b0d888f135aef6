/*
 * Holds one game's summary as read from a JSON object: players, scores, ratings, photos and the 15
 * by 15 letter and value grids. It also supplies a comparator that orders by descending stamp and
 * a list differ that matches rows by gid. Several fields, such as hand1, pile, the averages,
 * coordinates and mottos, are never set by the JSON constructor and keep their defaults unless
 * assigned elsewhere.
 */
package app.database;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.JsonUtils;

import app.util.GridCodec;

// summary of one game, parsed from JSON
public final class GameSummary {
  
  public int gid;
  
  /**
   * Read as a long; STAMP_ORDER sorts on it.
   */
  public long stamp;
  
  public int bid;
  
  public int player1, player2;
  public int score1, score2;
  public int diff1, diff2;
  public int elo1, elo2;
  public String state1;
  public String finished;
  public Double avgScore1;
  public Double avgScore2;
  public String avgTime1;
  public String avgTime2;
  
  /**
   * given1 and given2 start as empty strings rather than null.
   */
  public String given1 = "";
  public String given2 = "";
  public Double lat1, lat2;
  public Double lng1, lng2;
  public String motto1, motto2;
  public String photo1;
  public String photo2;
  
  /**
   * hand1, hint1, hint2 and pile are not read by the JSON constructor, yet hand1 and pile take
   * part in equals.
   */
  public String hand1;
  public String hint1;
  public String hint2;
  public String pile;
  public String[][] letters = new String[15][15];
  public int[][] values = new int[15][15];
  
  @Override
  public boolean equals(Object obj) {
    // Covers ids, stamp, bid, players, scores, ratings and the given, photo, hand1 and pile
    // strings. TextUtils.equals treats two nulls as equal. diff, state1, finished and the grids
    // are left out, so a change only in them does not count as new content.
    boolean ret = false;
    if (obj instanceof GameSummary) {
      GameSummary other = (GameSummary) obj;
      ret = (gid == other.gid)
          && (stamp == other.stamp)
          && (bid == other.bid)
          && (player1 == other.player1)
          && (player2 == other.player2)
          && (score1 == other.score1)
          && (score2 == other.score2)
          && (elo1 == other.elo1)
          && (elo2 == other.elo2)
          && TextUtils.equals(given1, other.given1)
          && TextUtils.equals(given2, other.given2)
          && TextUtils.equals(photo1, other.photo1)
          && TextUtils.equals(photo2, other.photo2)
          && TextUtils.equals(hand1, other.hand1)
          && TextUtils.equals(pile, other.pile);
    }
    return ret;
  }

  @Override
  public String toString() {
    return GameSummary.class.getSimpleName() + ": "
        + "gid = " + gid
        + ", stamp = " + stamp
        + ", bid = " + bid
        + ", player1 = " + player1
        + ", player2 = " + player2
        + ", score1 = " + score1
        + ", score2 = " + score2
        + ", diff1 = " + diff1
        + ", diff2 = " + diff2
        + ", elo1 = " + elo1
        + ", elo2 = " + elo2
        + ", finished = " + finished
        + ", given1 = " + given1
        + ", given2 = " + given2
        + ", photo1 = " + photo1
        + ", photo2 = " + photo2
        + ", state1 = " + state1 + ",\n"
        + "letters = " + Arrays.deepToString(letters) + ",\n"
        + "values = " + Arrays.deepToString(values);
  }

  public GameSummary() { }

  /**
   * Only gid, stamp, letters and values are required and throw JSONException when absent; the
   * other ints fall back to 0.
   */
  public GameSummary(JSONObject obj) throws JSONException {
    this.gid = obj.getInt("gid");
    this.stamp = obj.getLong("stamp");
    this.bid = obj.optInt("bid");
    this.player1 = obj.optInt("player1");
    this.player2 = obj.optInt("player2");
    this.score1 = obj.optInt("score1");
    this.score2 = obj.optInt("score2");
    this.diff1 = obj.optInt("diff1");
    this.diff2 = obj.optInt("diff2");
    this.elo1 = obj.optInt("elo1");
    this.elo2 = obj.optInt("elo2");
    this.state1 = JsonUtils.optStringOrNull(obj, "state1");
    this.finished = JsonUtils.optStringOrNull(obj, "finished");
    this.given1 = JsonUtils.optString(obj, "given1");
    this.given2 = JsonUtils.optString(obj, "given2");
    this.photo1 = JsonUtils.optStringOrNull(obj, "photo1");
    this.photo2 = JsonUtils.optStringOrNull(obj, "photo2");
    this.letters = GridCodec.parseLetters(obj.getJSONArray("letters"));
    this.values = GridCodec.parseValues(obj.getJSONArray("values"));
  }

  /**
   * Descending by stamp: summaries stamped 200 and 100 sort with 200 first.
   */
  public static final SortComparator STAMP_ORDER = new SortComparator(SortComparator.DATE_ORDER);
  public static final GameDiffCallback DIFF_CALLBACK = new GameDiffCallback();

  /**
   * Rows match on gid alone, so a game whose stamp or score changes is treated as the same row
   * with changed content, judged by the full equals.
   */
  public static class GameDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
      return ((GameSummary) oldItem).equals((GameSummary) newItem);
    }
    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
      GameSummary item1 = (GameSummary) oldItem;
      GameSummary item2 = (GameSummary) newItem;
      return (item1.gid == item2.gid);
    }
  }
}
