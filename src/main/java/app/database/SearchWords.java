package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads the words matching a search for searchWords.
 */
public final class SearchWords implements Callable {

  public final DatabaseDaoImpl database;

  public final RoomSQLiteQuery query;

  public SearchWords(DatabaseDaoImpl database, RoomSQLiteQuery query) {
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
      final int _word = cursor.getColumnIndexOrThrow("word");
      final int _expl = cursor.getColumnIndexOrThrow("expl");
      final ArrayList<WordDefinition> result = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(new WordDefinition(cursor.getString(_word),
            cursor.isNull(_expl) ? null : cursor.getString(_expl)));
      }
      return result;
    } finally {
      cursor.close();
    }
  }
}
