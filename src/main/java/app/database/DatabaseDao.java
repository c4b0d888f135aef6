/*
 * Declares the data-access contract for the word, config, game, move, chat, top and longest-word
 * tables. Reads come back as LiveData observers, while deletes, inserts and the two count lookups
 * are blocking calls. The two concrete replace methods chain a delete and an insert, and the
 * subclass wraps each chain in one outer transaction, so a failing insert also rolls back the
 * delete.
 */
package app.database;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;

public abstract class DatabaseDao {
    /**
     * The delete must run first; inserting first would let the delete wipe the row just written.
     */
    public void replaceConfig(PlayerStats playerStats) {
        deleteConfig();
        insertConfig(playerStats);
    }

    /**
     * The same delete-then-insert order as replaceConfig, applied to the whole games list.
     */
    public void replaceGames(ArrayList games) {
        deleteGames();
        insertGames(games);
    }

    /**
     * The implementation returns 1 when the word is present and 0 otherwise.
     */
    public abstract int containsWord(String word);

    public abstract LiveData observeWordCount();

    public abstract int getWordCount();

    public abstract void deleteConfig();

    public abstract void deleteGames();

    public abstract void deleteWords();

    public abstract LiveData observeChats(int gid);

    public abstract LiveData observeConfig();

    public abstract LiveData observeFinishedGames(int player1);

    public abstract LiveData observeGames();

    public abstract LiveData observeLongestWords(int player1);

    public abstract LiveData observeMoves(int gid);

    public abstract LiveData observeTop();

    public abstract LiveData searchWords(String text);

    public abstract LiveData observeWordsByLength(int length);

    public abstract LiveData observeWordExplanation(String word);

    public abstract void insertTop(ArrayList players);

    public abstract void insertConfig(PlayerStats playerStats);

    public abstract void insertFinishedGames(ArrayList games);

    public abstract void insertGame(GameState gameState);

    public abstract void insertGames(ArrayList games);

    public abstract void insertLongestWords(ArrayList words);

    public abstract void insertWords(ArrayList words);

    public abstract void insertMoves(ArrayList moves);

    public abstract void insertChats(ArrayList messages);
}
