/*
 * Turns each row of the moves query into a Move, in cursor order. The words column is kept as
 * text, and the letters column is split by GridCodec.splitLetters.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;

import app.util.GridCodec;

/**
 * Reads the moves of one game for observeMoves.
 */
public final class ObserveMoves extends CursorQuery {

  public ObserveMoves(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    super(dao, query);
  }

  @Override
  protected Object read(Cursor cursor) throws Exception {
    final int _mid = cursor.getColumnIndexOrThrow("mid");
    final int _gid = cursor.getColumnIndexOrThrow("gid");
    final int _mine = cursor.getColumnIndexOrThrow("mine");
    final int _words = cursor.getColumnIndexOrThrow("words");
    final int _letters = cursor.getColumnIndexOrThrow("letters");
    final ArrayList<Move> result = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      final Move move = new Move();
      move.mid = cursor.getInt(_mid);
      move.gid = cursor.getInt(_gid);
      move.mine = cursor.getInt(_mine);
      move.words = cursor.isNull(_words) ? null : cursor.getString(_words);
      // splitLetters gets null when letters is NULL, so its own handling of null decides
      // move.letters.
      move.letters = GridCodec.splitLetters(cursor.isNull(_letters) ? null : cursor.getString(_letters));
      result.add(move);
    }
    return result;
  }
}
