/*
 * Writes one PlayerStats row into table_config as an upsert, binding uid, elo and coins directly
 * and turning absent averages into SQL NULL.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlera.database.WordsDatabase;

public final class ConfigInserter extends EntityInsertionAdapter<PlayerStats> {
  
  public ConfigInserter(WordsDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `table_config`"
        + " (`uid`,`elo`,`coins`,`avg_score`,`avg_time`)"
        + " VALUES (?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, PlayerStats stats) {
    stmt.bindLong(1, stats.uid);
    stmt.bindLong(2, stats.elo);
    stmt.bindLong(3, stats.coins);
    if (stats.avgScore == null) {
      stmt.bindNull(4);
    } else {
      // avgScore is a boxed Double and is unboxed only after the null check, so a missing average
      // does not throw.
      stmt.bindDouble(4, stats.avgScore);
    }
    if (stats.avgTime == null) {
      stmt.bindNull(5);
    } else {
      // avgTime is stored as text, not as a number.
      stmt.bindString(5, stats.avgTime);
    }
  }
}
