/*
 * Binds one ChatMessage to an INSERT OR REPLACE on table_chats, so a row that clashes on a unique
 * key is overwritten instead of failing.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlera.database.WordsDatabase;

public final class ChatInserter extends EntityInsertionAdapter<ChatMessage> {

  public ChatInserter(WordsDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `table_chats`"
        + " (`cid`,`gid`,`mine`,`msg`)"
        + " VALUES (?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, ChatMessage message) {
    // Placeholder indexes are 1-based and must match the column order in createQuery.
    stmt.bindLong(1, message.cid);
    stmt.bindLong(2, message.gid);
    stmt.bindLong(3, message.mine);
    // msg starts as an empty string but can still be set to null, which is written as SQL NULL.
    if (message.msg == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, message.msg);
    }
  }
}
