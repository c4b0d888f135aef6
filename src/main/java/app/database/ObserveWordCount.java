package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

/**
 * Counts the stored words for observeWordCount; 0 when there is no row.
 */
public final class ObserveWordCount implements Callable {

  public final DatabaseDaoImpl database;

  public final RoomSQLiteQuery query;

  public ObserveWordCount(DatabaseDaoImpl database, RoomSQLiteQuery query) {
    this.database = database;
    this.query = query;
  }

  @Override
  public final void finalize() {
    query.release();
  }

  @Override
  public Object call() throws Exception {
    Cursor cursor = database.database.query(query);
    try {
      return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } finally {
      cursor.close();
    }
  }
}
