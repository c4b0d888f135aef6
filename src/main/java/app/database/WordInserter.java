/*
 * Gives Room the insert statement for table_words and binds one WordDefinition to its two
 * placeholders: word to index 1 and expl to index 2.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlera.database.WordsDatabase;

/**
 * Writes one dictionary word into table_words, replacing a row with the same word.
 */
public final class WordInserter extends EntityInsertionAdapter<WordDefinition> {

  public WordInserter(WordsDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `table_words` (`word`,`expl`) VALUES (?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, WordDefinition definition) {
    // Null fields are bound with bindNull, so the row stores SQL NULL for them instead of passing
    // a null string to bindString.
    if (definition.word == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, definition.word);
    }
    if (definition.expl == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, definition.expl);
    }
  }
}
