package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlera.database.WordsDatabase;

/**
 * Writes player stats into table_config; a row with the same key is replaced rather than
 * duplicated.
 */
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
  public void bind(SupportSQLiteStatement stmt, PlayerStats profile) {
    // Parameter indexes follow the column order of the INSERT, starting at 1.
    stmt.bindLong(1, (long) profile.uid);
    stmt.bindLong(2, (long) profile.elo);
    stmt.bindLong(3, (long) profile.coins);
    // Missing averages are stored as SQL NULL instead of zero.
    if (profile.avgScore == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindDouble(4, profile.avgScore);
    }
    if (profile.avgTime == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, profile.avgTime);
    }
  }
}
