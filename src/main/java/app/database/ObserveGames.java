/*
 * Builds a GameState for every row of the games query and fills it from 27 columns. It calls
 * extractWords on each game once all of its fields are set, then adds the game to the list
 * returned to CursorQuery.call. hand1 and pile are split by GridCodec.splitLetters. tiles, letters
 * and values are parsed from JSON array text. A parse error ends the whole read.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;

import org.json.JSONArray;

import app.util.GridCodec;

/**
 * Reads all games for observeGames and collects the words on each board.
 */
public final class ObserveGames extends CursorQuery {

  public ObserveGames(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    super(dao, query);
  }

  @Override
  protected Object read(Cursor cursor) throws Exception {
    // Indices for all 27 columns are resolved by name before the loop; a missing column throws
    // IllegalArgumentException before any game is built.
    final int _gid = cursor.getColumnIndexOrThrow("gid");
    final int _bid = cursor.getColumnIndexOrThrow("bid");
    final int _chat1 = cursor.getColumnIndexOrThrow("chat1");
    final int _elo2 = cursor.getColumnIndexOrThrow("elo2");
    final int _expire1 = cursor.getColumnIndexOrThrow("expire1");
    final int _expire2 = cursor.getColumnIndexOrThrow("expire2");
    final int _finished = cursor.getColumnIndexOrThrow("finished");
    final int _pilelen = cursor.getColumnIndexOrThrow("pilelen");
    final int _played1 = cursor.getColumnIndexOrThrow("played1");
    final int _played2 = cursor.getColumnIndexOrThrow("played2");
    final int _player1 = cursor.getColumnIndexOrThrow("player1");
    final int _player2 = cursor.getColumnIndexOrThrow("player2");
    final int _score = cursor.getColumnIndexOrThrow("score");
    final int _score1 = cursor.getColumnIndexOrThrow("score1");
    final int _score2 = cursor.getColumnIndexOrThrow("score2");
    final int _open1 = cursor.getColumnIndexOrThrow("open1");
    final int _given1 = cursor.getColumnIndexOrThrow("given1");
    final int _given2 = cursor.getColumnIndexOrThrow("given2");
    final int _hint1 = cursor.getColumnIndexOrThrow("hint1");
    final int _photo1 = cursor.getColumnIndexOrThrow("photo1");
    final int _photo2 = cursor.getColumnIndexOrThrow("photo2");
    final int _state1 = cursor.getColumnIndexOrThrow("state1");
    final int _hand1 = cursor.getColumnIndexOrThrow("hand1");
    final int _pile = cursor.getColumnIndexOrThrow("pile");
    final int _tiles = cursor.getColumnIndexOrThrow("tiles");
    final int _letters = cursor.getColumnIndexOrThrow("letters");
    final int _values = cursor.getColumnIndexOrThrow("values");
    final ArrayList<GameState> result = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      final GameState game = new GameState();
      game.gid = cursor.getInt(_gid);
      game.bid = cursor.getInt(_bid);
      game.chat1 = cursor.getInt(_chat1);
      game.elo2 = cursor.getInt(_elo2);
      game.expire1 = cursor.getInt(_expire1);
      game.expire2 = cursor.getInt(_expire2);
      // Here finished is an int, unlike the text column of the same name in ObserveFinishedGames.
      game.finished = cursor.getInt(_finished);
      game.pilelen = cursor.getInt(_pilelen);
      game.played1 = cursor.getInt(_played1);
      game.played2 = cursor.getInt(_played2);
      game.player1 = cursor.getInt(_player1);
      game.player2 = cursor.getInt(_player2);
      game.score = cursor.getInt(_score);
      game.score1 = cursor.getInt(_score1);
      game.score2 = cursor.getInt(_score2);
      // open1 is stored as an integer: any nonzero value reads as true and 0 as false.
      game.open1 = cursor.getInt(_open1) != 0;
      game.given1 = cursor.isNull(_given1) ? null : cursor.getString(_given1);
      game.given2 = cursor.isNull(_given2) ? null : cursor.getString(_given2);
      game.hint1 = cursor.isNull(_hint1) ? null : cursor.getString(_hint1);
      game.photo1 = cursor.isNull(_photo1) ? null : cursor.getString(_photo1);
      game.photo2 = cursor.isNull(_photo2) ? null : cursor.getString(_photo2);
      game.state1 = cursor.isNull(_state1) ? null : cursor.getString(_state1);
      // hand1 and pile reach GridCodec.splitLetters even when the column is NULL, so that method
      // gets null and decides the result. tiles, letters and values instead skip parsing and stay
      // null.
      game.hand1 = GridCodec.splitLetters(cursor.isNull(_hand1) ? null : cursor.getString(_hand1));
      game.pile = GridCodec.splitLetters(cursor.isNull(_pile) ? null : cursor.getString(_pile));
      // Each of the three grids is parsed from its own JSON array text; malformed text throws
      // JSONException and no list is returned.
      game.tiles = cursor.isNull(_tiles) ? null : GridCodec.parseTiles(new JSONArray(cursor.getString(_tiles)));
      game.letters = cursor.isNull(_letters) ? null : GridCodec.parseLetters(new JSONArray(cursor.getString(_letters)));
      game.values = cursor.isNull(_values) ? null : GridCodec.parseValues(new JSONArray(cursor.getString(_values)));
      // This is called once per game, only after every field of the row has been assigned, and
      // before the game joins the list.
      game.extractWords();
      result.add(game);
    }
    return result;
  }
}
