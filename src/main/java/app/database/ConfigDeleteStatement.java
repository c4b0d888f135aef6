/*
 * Supplies the shared compiled statement that deletes every row of table_config; DatabaseDaoImpl
 * acquires, runs and releases it inside a transaction.
 */
package app.database;

import androidx.room.SharedSQLiteStatement;

import de.evlera.database.WordsDatabase;

public final class ConfigDeleteStatement extends SharedSQLiteStatement {
    public ConfigDeleteStatement(WordsDatabase wordsDatabase) {
        super(wordsDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM table_config";
    }
}
