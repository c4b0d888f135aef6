/*
 * Turns each row of the chat query into a ChatMessage, in cursor order, and returns the list to
 * CursorQuery.call, which runs the query and closes the cursor.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;

/**
 * Reads the chat messages of one game for observeChats.
 */
public final class ObserveChats extends CursorQuery {

  public ObserveChats(DatabaseDaoImpl dao, RoomSQLiteQuery query) {
    super(dao, query);
  }

  @Override
  protected Object read(Cursor cursor) throws Exception {
    // Columns are found by name once, before the loop; a missing column throws
    // IllegalArgumentException before any row is read.
    final int _cid = cursor.getColumnIndexOrThrow("cid");
    final int _gid = cursor.getColumnIndexOrThrow("gid");
    final int _mine = cursor.getColumnIndexOrThrow("mine");
    final int _msg = cursor.getColumnIndexOrThrow("msg");
    final ArrayList<ChatMessage> result = new ArrayList<>(cursor.getCount());
    while (cursor.moveToNext()) {
      final ChatMessage message = new ChatMessage();
      message.cid = cursor.getInt(_cid);
      message.gid = cursor.getInt(_gid);
      message.mine = cursor.getInt(_mine);
      message.msg = cursor.isNull(_msg) ? null : cursor.getString(_msg);
      result.add(message);
    }
    return result;
  }
}
