/*
 * Writes one Move into table_moves as an upsert. mid, gid and mine bind as longs, words as
 * nullable text, and the letters list is joined into one string.
 */
package app.database;

import android.text.TextUtils;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlera.database.WordsDatabase;

public final class MoveInserter extends EntityInsertionAdapter<Move> {
  
  public MoveInserter(WordsDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `table_moves`"
        + " (`mid`,`gid`,`mine`,`words`,`letters`)"
        + " VALUES (?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Move move) {
    // Bind indexes follow the column order in createQuery.
    stmt.bindLong(1, move.mid);
    stmt.bindLong(2, move.gid);
    stmt.bindLong(3, move.mine);
    if (move.words == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, move.words);
    }
    // Joined with no delimiter, so ["W", "O"] is stored as "WO"; a null list becomes NULL.
    final String lettersString;
    if (move.letters == null) {
      lettersString = null;
    } else {
      lettersString = TextUtils.join("", move.letters);
    }
    if (lettersString == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, lettersString);
    }
  }
}
