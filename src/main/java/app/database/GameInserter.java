/*
 * Flattens a GameState into the 27 placeholders of an upsert on table_games. Integer fields bind
 * as longs and open1 as 1 or 0. Nullable strings bind as text or NULL. The hand and pile lists are
 * concatenated with no separator, and the tiles, letters and values grids are turned into strings
 * by GridCodec before binding.
 */
package app.database;

import android.text.TextUtils;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlera.database.WordsDatabase;

import app.util.GridCodec;

public final class GameInserter extends EntityInsertionAdapter<GameState> {

  public GameInserter(WordsDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    // The column order here fixes each field's bind index, so a new column needs a placeholder and
    // a bind call at the same position.
    return "INSERT OR REPLACE INTO `table_games`"
        + " (`gid`,`bid`,`chat1`,`elo2`,`expire1`,`expire2`,"
        + "`finished`,`pilelen`,`played1`,`played2`,`player1`,`player2`,"
        + "`score`,`score1`,`score2`,`open1`,`given1`,`given2`,"
        + "`hint1`,`photo1`,`photo2`,`state1`,`hand1`,`pile`,`tiles`,"
        + "`letters`,`values`)"
        + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, GameState state) {
    // Indexes 1 to 15 are plain ints widened to long.
    stmt.bindLong(1, state.gid);
    stmt.bindLong(2, state.bid);
    stmt.bindLong(3, state.chat1);
    stmt.bindLong(4, state.elo2);
    stmt.bindLong(5, state.expire1);
    stmt.bindLong(6, state.expire2);
    stmt.bindLong(7, state.finished);

    stmt.bindLong(8, state.pilelen);
    stmt.bindLong(9, state.played1);
    stmt.bindLong(10, state.played2);

    stmt.bindLong(11, state.player1);
    stmt.bindLong(12, state.player2);
    stmt.bindLong(13, state.score);
    stmt.bindLong(14, state.score1);
    stmt.bindLong(15, state.score2);
    // SQLite has no boolean type, so open1 is stored as 1 for true and 0 for false.
    stmt.bindLong(16, state.open1 ? 1L : 0);

    // The null branches write SQL NULL instead of handing null to bindString.
    if (state.given1 == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindString(17, state.given1);
    }
    if (state.given2 == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindString(18, state.given2);
    }
    if (state.hint1 == null) {
      stmt.bindNull(19);
    } else {
      stmt.bindString(19, state.hint1);
    }
    if (state.photo1 == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, state.photo1);
    }
    if (state.photo2 == null) {
      stmt.bindNull(21);
    } else {
      stmt.bindString(21, state.photo2);
    }
    if (state.state1 == null) {
      stmt.bindNull(22);
    } else {
      stmt.bindString(22, state.state1);
    }
    // The hand list is joined with an empty delimiter, so [A, B, C] is stored as "ABC". A null
    // list becomes NULL, and the default empty list becomes an empty string.
    final String hand1String;
    if (state.hand1 == null) {
      hand1String = null;
    } else {
      hand1String = TextUtils.join("", state.hand1);
    }
    if (hand1String == null) {
      stmt.bindNull(23);
    } else {
      stmt.bindString(23, hand1String);
    }
    // pile has no initial value, so a state built with the no-argument constructor and never given
    // a pile stores NULL here.
    final String pileString;
    if (state.pile == null) {
      pileString = null;
    } else {
      pileString = TextUtils.join("", state.pile);
    }
    if (pileString == null) {
      stmt.bindNull(24);
    } else {
      stmt.bindString(24, pileString);
    }
    // GridCodec decides the text format; a null result is stored as NULL, the same rule used for
    // letters and values below.
    final String tilesString = GridCodec.tilesToString(state.tiles);
    if (tilesString == null) {
      stmt.bindNull(25);
    } else {
      stmt.bindString(25, tilesString);
    }
    final String lettersString = GridCodec.lettersToString(state.letters);
    if (lettersString == null) {
      stmt.bindNull(26);
    } else {
      stmt.bindString(26, lettersString);
    }
    final String valuesString = GridCodec.valuesToString(state.values);
    if (valuesString == null) {
      stmt.bindNull(27);
    } else {
      stmt.bindString(27, valuesString);
    }
  }
}
