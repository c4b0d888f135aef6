package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

/**
 * Runs a Room query and returns the first column of the first row as a String, or null when there
 * is no row or the value is NULL.
 */
public final class SingleStringQuery implements Callable {
  
  public final DatabaseDaoImpl database;
  
  public final RoomSQLiteQuery query;

  public SingleStringQuery(DatabaseDaoImpl database, RoomSQLiteQuery query) {
    this.database = database;
    this.query = query;
  }
  
  /**
   * The query is released only when this object is finalized, so it stays usable for repeated
   * calls until then.
   */
  @Override
  public final void finalize() {
    query.release();
  }

  @Override
  public Object call() throws Exception {
    String result = null;
    Cursor cursor = database.database.query(query);
    try {
      if (cursor.moveToFirst() && !cursor.isNull(0)) {
        result = cursor.getString(0);
      }
    } finally {
      // The cursor is closed even if reading throws, so no cursor is leaked.
      cursor.close();
    }
    return result;
  }
}
