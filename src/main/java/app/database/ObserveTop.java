/*
 * Builds a PlayerProfile for each row of the top-players query and keeps cursor order.
 * Coordinates, averages, photo and motto become null when their column is NULL. The list goes back
 * to CursorQuery.call.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;

/**
 * Reads the top players for observeTop; a NULL name becomes "" because PlayerProfile.equals needs it.
 */
public final class ObserveTop extends CursorQuery {

  public ObserveTop(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    super(dao, query);
  }

  @Override
  protected Object read(Cursor cursor) throws Exception {
    // Nine columns are resolved by name before the loop; a missing one throws
    // IllegalArgumentException before any row is read.
    final int _uid = cursor.getColumnIndexOrThrow("uid");
    final int _elo = cursor.getColumnIndexOrThrow("elo");
    final int _lat = cursor.getColumnIndexOrThrow("lat");
    final int _lng = cursor.getColumnIndexOrThrow("lng");
    final int _avg_score = cursor.getColumnIndexOrThrow("avg_score");
    final int _avg_time = cursor.getColumnIndexOrThrow("avg_time");
    final int _given = cursor.getColumnIndexOrThrow("given");
    final int _photo = cursor.getColumnIndexOrThrow("photo");
    final int _motto = cursor.getColumnIndexOrThrow("motto");
    final ArrayList<PlayerProfile> result = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      final PlayerProfile player = new PlayerProfile();
      player.uid = cursor.getInt(_uid);
      player.elo = cursor.getInt(_elo);
      player.lat = cursor.isNull(_lat) ? null : cursor.getDouble(_lat);
      player.lng = cursor.isNull(_lng) ? null : cursor.getDouble(_lng);
      player.avgScore = cursor.isNull(_avg_score) ? null : cursor.getDouble(_avg_score);
      player.avgTime = cursor.isNull(_avg_time) ? null : cursor.getString(_avg_time);
      // given is the only column here with a non-null fallback, so every returned profile has a
      // given value, while photo and motto can still be null.
      player.given = cursor.isNull(_given) ? "" : cursor.getString(_given);
      player.photo = cursor.isNull(_photo) ? null : cursor.getString(_photo);
      player.motto = cursor.isNull(_motto) ? null : cursor.getString(_motto);
      result.add(player);
    }
    return result;
  }
}
