/*
 * Reads the first column of the first row as a string, returning null when the cursor is empty or
 * the value is NULL.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

public final class SingleStringQuery extends CursorQuery {

  public SingleStringQuery(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    super(dao, query);
  }

  @Override
  protected Object read(Cursor cursor) {
    String result = null;
    if (cursor.moveToFirst() && !cursor.isNull(0)) {
      result = cursor.getString(0);
    }
    return result;
  }
}
