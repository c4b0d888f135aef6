package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

/**
 * A Room query run for a LiveData: call() hands the cursor to read() and closes it even if reading
 * throws. The query is released only when this object is finalized, so it stays usable for
 * repeated calls until then.
 */
public abstract class CursorQuery implements Callable {

  public final DatabaseDaoImpl dao;

  public final RoomSQLiteQuery query;

  protected CursorQuery(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  @Override
  public final void finalize() {
    query.release();
  }

  @Override
  public Object call() throws Exception {
    // Each call opens a fresh cursor, while the query object is reused across calls.
    Cursor cursor = dao.database.query(query);
    try {
      return read(cursor);
    } finally {
      cursor.close();
    }
  }

  /**
   * Must not close the cursor; call() closes it once read returns.
   */
  protected abstract Object read(Cursor cursor) throws Exception;
}
