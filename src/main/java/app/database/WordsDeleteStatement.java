/*
 * Supplies the shared compiled statement that deletes every row of table_words, used by
 * DatabaseDaoImpl.deleteWords.
 */
package app.database;

import androidx.room.SharedSQLiteStatement;

import de.evlera.database.WordsDatabase;

public final class WordsDeleteStatement extends SharedSQLiteStatement {
    public WordsDeleteStatement(WordsDatabase wordsDatabase) {
        super(wordsDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM table_words";
    }
}
