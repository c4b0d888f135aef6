package app.database;

import de.evlera.database.WordsDatabase;

/**
 * Clears all config rows; used by replaceConfig before the new row is inserted.
 */
public final class ConfigDeleteStatement extends u0.y_2 {
    public ConfigDeleteStatement(WordsDatabase wordsDatabase) {
        super(wordsDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM table_config";
    }
}
