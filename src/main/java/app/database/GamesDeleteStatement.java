package app.database;

import de.evlera.database.WordsDatabase;

/**
 * Clears all games; replaceGames calls it before inserting the new list.
 */
public final class GamesDeleteStatement extends u0.y_2 {
    public GamesDeleteStatement(WordsDatabase wordsDatabase) {
        super(wordsDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM table_games";
    }
}
