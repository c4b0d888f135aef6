/*
 * Maps each row of the longest-words query onto a LongestWord, in cursor order. Each one carries
 * the word, the ids and integer fields of its game, several text columns, and three grids parsed
 * by GridCodec from JSON array text. Nullable columns become null, and a malformed grid aborts the
 * whole read.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;

import org.json.JSONArray;

import app.util.GridCodec;

/**
 * Reads the longest words of one player for observeLongestWords.
 */
public final class ObserveLongestWords extends CursorQuery {

  public ObserveLongestWords(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    super(dao, query);
  }

  @Override
  protected Object read(Cursor cursor) throws Exception {
    // The 19 column indices are found by name once; the query may list columns in any order, but a
    // missing one throws IllegalArgumentException.
    final int _word = cursor.getColumnIndexOrThrow("word");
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
    final int _played = cursor.getColumnIndexOrThrow("played");
    final int _given1 = cursor.getColumnIndexOrThrow("given1");
    final int _given2 = cursor.getColumnIndexOrThrow("given2");
    final int _photo1 = cursor.getColumnIndexOrThrow("photo1");
    final int _photo2 = cursor.getColumnIndexOrThrow("photo2");
    final int _letters = cursor.getColumnIndexOrThrow("letters");
    final int _values = cursor.getColumnIndexOrThrow("values");
    final int _tiles = cursor.getColumnIndexOrThrow("tiles");
    final ArrayList<LongestWord> result = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      final LongestWord word = new LongestWord();
      word.word = cursor.isNull(_word) ? null : cursor.getString(_word);
      word.gid = cursor.getInt(_gid);
      word.bid = cursor.getInt(_bid);
      word.player1 = cursor.getInt(_player1);
      word.player2 = cursor.getInt(_player2);
      word.score1 = cursor.getInt(_score1);
      word.score2 = cursor.getInt(_score2);
      word.diff1 = cursor.getInt(_diff1);
      word.diff2 = cursor.getInt(_diff2);
      word.elo1 = cursor.getInt(_elo1);
      word.elo2 = cursor.getInt(_elo2);
      // played is kept as the stored text, with no conversion; NULL becomes null.
      word.played = cursor.isNull(_played) ? null : cursor.getString(_played);
      word.given1 = cursor.isNull(_given1) ? null : cursor.getString(_given1);
      word.given2 = cursor.isNull(_given2) ? null : cursor.getString(_given2);
      word.photo1 = cursor.isNull(_photo1) ? null : cursor.getString(_photo1);
      word.photo2 = cursor.isNull(_photo2) ? null : cursor.getString(_photo2);
      // letters, values and tiles are each parsed from their own JSON array. A NULL column skips
      // parsing and leaves its field null. Malformed text throws JSONException and ends the read.
      word.letters = cursor.isNull(_letters) ? null : GridCodec.parseLetters(new JSONArray(cursor.getString(_letters)));
      word.values = cursor.isNull(_values) ? null : GridCodec.parseValues(new JSONArray(cursor.getString(_values)));
      word.tiles = cursor.isNull(_tiles) ? null : GridCodec.parseTiles(new JSONArray(cursor.getString(_tiles)));
      result.add(word);
    }
    return result;
  }
}
