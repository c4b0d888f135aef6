/*
 * Turns each row into a WordDefinition built from word and expl, in cursor order; a NULL expl is
 * passed on as null.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;

/**
 * Reads the words a query selects, with their explanations: for searchWords and for
 * observeWordsByLength.
 */
public final class SearchWords extends CursorQuery {

  public SearchWords(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    super(dao, query);
  }

  @Override
  protected Object read(Cursor cursor) throws Exception {
    // Both columns are found by name, so the query may return them in any order or with extra
    // columns.
    final int _word = cursor.getColumnIndexOrThrow("word");
    final int _expl = cursor.getColumnIndexOrThrow("expl");
    final ArrayList<WordDefinition> result = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      result.add(new WordDefinition(cursor.getString(_word),
          cursor.isNull(_expl) ? null : cursor.getString(_expl)));
    }
    return result;
  }
}
