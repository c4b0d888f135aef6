/*
 * Builds one GameSummary per row of the finished-games query, keeps cursor order, and returns the
 * list to CursorQuery.call, which owns and closes the cursor. Integer columns and stamp are copied
 * directly. Nullable coordinate, average and text columns become null when NULL. The letters and
 * values columns hold JSON array text, which GridCodec turns into grids. A malformed JSON value
 * throws out of read, so that run returns no list at all.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;

import org.json.JSONArray;

import app.util.GridCodec;

/**
 * Reads the finished games of one player for observeFinishedGames.
 */
public final class ObserveFinishedGames extends CursorQuery {

  public ObserveFinishedGames(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    super(dao, query);
  }

  @Override
  protected Object read(Cursor cursor) throws Exception {
    // All 29 column indices are looked up by name before iterating. If any of these columns is
    // missing from the query, the read fails at once with IllegalArgumentException instead of
    // filling the wrong fields.
    final int _gid = cursor.getColumnIndexOrThrow("gid");
    final int _bid = cursor.getColumnIndexOrThrow("bid");
    final int _player1 = cursor.getColumnIndexOrThrow("player1");
    final int _player2 = cursor.getColumnIndexOrThrow("player2");
    final int _score1 = cursor.getColumnIndexOrThrow("score1");
    final int _score2 = cursor.getColumnIndexOrThrow("score2");
    final int _diff1 = cursor.getColumnIndexOrThrow("diff1");
    final int _diff2 = cursor.getColumnIndexOrThrow("diff2");
    final int _elo1 = cursor.getColumnIndexOrThrow("elo1");
    final int _elo2 = cursor.getColumnIndexOrThrow("elo2");
    final int _stamp = cursor.getColumnIndexOrThrow("stamp");
    final int _lat1 = cursor.getColumnIndexOrThrow("lat1");
    final int _lat2 = cursor.getColumnIndexOrThrow("lat2");
    final int _lng1 = cursor.getColumnIndexOrThrow("lng1");
    final int _lng2 = cursor.getColumnIndexOrThrow("lng2");
    final int _avg_score1 = cursor.getColumnIndexOrThrow("avg_score1");
    final int _avg_score2 = cursor.getColumnIndexOrThrow("avg_score2");
    final int _avg_time1 = cursor.getColumnIndexOrThrow("avg_time1");
    final int _avg_time2 = cursor.getColumnIndexOrThrow("avg_time2");
    final int _finished = cursor.getColumnIndexOrThrow("finished");
    final int _given1 = cursor.getColumnIndexOrThrow("given1");
    final int _given2 = cursor.getColumnIndexOrThrow("given2");
    final int _motto1 = cursor.getColumnIndexOrThrow("motto1");
    final int _motto2 = cursor.getColumnIndexOrThrow("motto2");
    final int _photo1 = cursor.getColumnIndexOrThrow("photo1");
    final int _photo2 = cursor.getColumnIndexOrThrow("photo2");
    final int _state1 = cursor.getColumnIndexOrThrow("state1");
    final int _letters = cursor.getColumnIndexOrThrow("letters");
    final int _values = cursor.getColumnIndexOrThrow("values");
    // The list is presized to the row count; a query with no rows gives an empty list, never null.
    final ArrayList<GameSummary> result = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      final GameSummary game = new GameSummary();
      game.gid = cursor.getInt(_gid);
      game.bid = cursor.getInt(_bid);
      game.player1 = cursor.getInt(_player1);
      game.player2 = cursor.getInt(_player2);
      game.score1 = cursor.getInt(_score1);
      game.score2 = cursor.getInt(_score2);
      game.diff1 = cursor.getInt(_diff1);
      game.diff2 = cursor.getInt(_diff2);
      game.elo1 = cursor.getInt(_elo1);
      game.elo2 = cursor.getInt(_elo2);
      // Unlike the other numeric columns, stamp is read as a long, so values beyond the int range
      // survive.
      game.stamp = cursor.getLong(_stamp);
      // Each nullable column is checked with isNull first, so a missing coordinate, average or
      // text ends up null in the summary.
      game.lat1 = cursor.isNull(_lat1) ? null : cursor.getDouble(_lat1);
      game.lat2 = cursor.isNull(_lat2) ? null : cursor.getDouble(_lat2);
      game.lng1 = cursor.isNull(_lng1) ? null : cursor.getDouble(_lng1);
      game.lng2 = cursor.isNull(_lng2) ? null : cursor.getDouble(_lng2);
      game.avgScore1 = cursor.isNull(_avg_score1) ? null : cursor.getDouble(_avg_score1);
      game.avgScore2 = cursor.isNull(_avg_score2) ? null : cursor.getDouble(_avg_score2);
      game.avgTime1 = cursor.isNull(_avg_time1) ? null : cursor.getString(_avg_time1);
      game.avgTime2 = cursor.isNull(_avg_time2) ? null : cursor.getString(_avg_time2);
      // Here finished is read as text, while ObserveGames reads a column of the same name as an
      // int.
      game.finished = cursor.isNull(_finished) ? null : cursor.getString(_finished);
      game.given1 = cursor.isNull(_given1) ? null : cursor.getString(_given1);
      game.given2 = cursor.isNull(_given2) ? null : cursor.getString(_given2);
      game.motto1 = cursor.isNull(_motto1) ? null : cursor.getString(_motto1);
      game.motto2 = cursor.isNull(_motto2) ? null : cursor.getString(_motto2);
      game.photo1 = cursor.isNull(_photo1) ? null : cursor.getString(_photo1);
      game.photo2 = cursor.isNull(_photo2) ? null : cursor.getString(_photo2);
      game.state1 = cursor.isNull(_state1) ? null : cursor.getString(_state1);
      // letters and values are stored as JSON array text. new JSONArray throws JSONException on
      // text that is not an array, which aborts the read of every row, not just this one.
      game.letters = cursor.isNull(_letters) ? null : GridCodec.parseLetters(new JSONArray(cursor.getString(_letters)));
      game.values = cursor.isNull(_values) ? null : GridCodec.parseValues(new JSONArray(cursor.getString(_values)));
      result.add(game);
    }
    return result;
  }
}
