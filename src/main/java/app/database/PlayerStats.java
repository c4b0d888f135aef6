/*
 * Holds one player's rating, coin count and optional averages, filled from a JSON object and
 * written to table_config by ConfigInserter.
 */
package app.database;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.JsonUtils;

public final class PlayerStats {
  
  public int uid;
  
  public int elo, coins;
  /**
   * Boxed so an absent average can stay null and be stored as NULL.
   */
  public Double avgScore;
  public String avgTime;

  @Override
  public String toString() {
    return PlayerStats.class.getSimpleName() + ": "
        + "uid = " + uid
        + ", elo = " + elo
        + ", coins = " + coins
        + ", avg_score = " + avgScore
        + ", avg_time = " + avgTime;
  }

  public PlayerStats() { }

  public PlayerStats(JSONObject root) throws JSONException {
    // Only uid is required; elo and coins fall back to 0 when absent.
    this.uid = root.getInt("uid");
    this.elo = root.optInt("elo");
    this.coins = root.optInt("coins");
    this.avgScore = JsonUtils.getNullableDouble(root, "avg_score");
    this.avgTime = JsonUtils.optStringOrNull(root, "avg_time");
  }
}
