package app.database;

import de.evlera.database.WordsDatabase;

/**
 * Clears the whole word table. No WHERE clause, so every word is removed.
 */
public final class WordsDeleteStatement extends u0.y_2 {
    public WordsDeleteStatement(WordsDatabase wordsDatabase) {
        super(wordsDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM table_words";
    }
}
