/*
 * Supplies the shared compiled statement that deletes every row of table_games, used by
 * deleteGames and replaceGames.
 */
package app.database;

import androidx.room.SharedSQLiteStatement;

import de.evlera.database.WordsDatabase;

public final class GamesDeleteStatement extends SharedSQLiteStatement {
    public GamesDeleteStatement(WordsDatabase wordsDatabase) {
        super(wordsDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM table_games";
    }
}
