package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

/**
 * Counts the stored words for observeWordCount; 0 when there is no row.
 */
public final class ObserveWordCount extends CursorQuery {

  public ObserveWordCount(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    super(dao, query);
  }

  @Override
  protected Object read(Cursor cursor) throws Exception {
    // Reads the first column of the first row by position, not by name.
    return cursor.moveToFirst() ? cursor.getInt(0) : 0;
  }
}
