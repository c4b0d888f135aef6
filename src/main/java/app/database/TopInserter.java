/*
 * Writes one PlayerProfile into table_top as a nine-column upsert. uid and elo bind as longs, and
 * every other field binds as a double, as text, or as SQL NULL when it is null.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlera.database.WordsDatabase;

public final class TopInserter extends EntityInsertionAdapter<PlayerProfile> {

  public TopInserter(WordsDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `table_top`"
        + " (`uid`,`elo`,`lat`,`lng`,`avg_score`,`avg_time`,`given`,`photo`,`motto`)"
        + " VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, PlayerProfile profile) {
    stmt.bindLong(1, profile.uid);
    stmt.bindLong(2, profile.elo);
    // lat, lng and avgScore are boxed doubles, unboxed only after the null check so an absent
    // value is stored as NULL.
    if (profile.lat == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindDouble(3, profile.lat);
    }
    if (profile.lng == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindDouble(4, profile.lng);
    }
    if (profile.avgScore == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindDouble(5, profile.avgScore);
    }
    if (profile.avgTime == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, profile.avgTime);
    }
    // The text fields follow the same pattern, so a profile with no photo stores NULL at bind
    // index 8.
    if (profile.given == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, profile.given);
    }
    if (profile.photo == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, profile.photo);
    }
    if (profile.motto == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, profile.motto);
    }
  }
}
