/*
 * Maps the first row of the stats query onto a PlayerStats and returns it; an empty cursor gives
 * null, and any rows after the first are ignored.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

/**
 * Reads the player's own stats row for observeConfig; null when the table is empty.
 */
public final class ObserveConfig extends CursorQuery {

  public ObserveConfig(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    super(dao, query);
  }

  @Override
  protected Object read(Cursor cursor) throws Exception {
    final int _uid = cursor.getColumnIndexOrThrow("uid");
    final int _elo = cursor.getColumnIndexOrThrow("elo");
    final int _coins = cursor.getColumnIndexOrThrow("coins");
    final int _avg_score = cursor.getColumnIndexOrThrow("avg_score");
    final int _avg_time = cursor.getColumnIndexOrThrow("avg_time");
    PlayerStats stats = null;
    if (cursor.moveToFirst()) {
      stats = new PlayerStats();
      stats.uid = cursor.getInt(_uid);
      stats.elo = cursor.getInt(_elo);
      stats.coins = cursor.getInt(_coins);
      // When avg_score or avg_time is NULL the field stays null, so a missing average can be told
      // apart from a stored zero.
      stats.avgScore = cursor.isNull(_avg_score) ? null : cursor.getDouble(_avg_score);
      stats.avgTime = cursor.isNull(_avg_time) ? null : cursor.getString(_avg_time);
    }
    return stats;
  }
}
