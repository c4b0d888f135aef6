package app.database;

import java.util.ArrayList;

/**
 * Default replace operations: delete then insert. Subclasses wrap them in a transaction so both
 * steps apply together.
 */
public abstract class DatabaseDao {
    public void replaceConfig(PlayerStats playerStats) {
        deleteConfig();
        insertConfig(playerStats);
    }

    public void replaceGames(ArrayList arrayList) {
        deleteGames();
        insertGames(arrayList);
    }

    /**
     * Returns 1 when the word is present and 0 otherwise.
     */
    public abstract int containsWord(String str);

    public abstract u0.v observeWordCount();

    public abstract int getWordCount();

    public abstract void deleteConfig();

    public abstract void deleteGames();

    public abstract void deleteWords();

    public abstract u0.v observeChats(int gid);

    public abstract u0.v observeConfig();

    public abstract u0.v observeFinishedGames(int player1);

    public abstract u0.v observeGames();

    public abstract u0.v observeLongestWords(int player1);

    public abstract u0.v observeMoves(int gid);

    public abstract u0.v observeTop();

    public abstract u0.v searchWords(String str);

    public abstract u0.v observeWordsByLength(int length);

    public abstract u0.v observeWordExplanation(String str);

    public abstract void insertTop(ArrayList arrayList);

    public abstract void insertConfig(PlayerStats playerStats);

    public abstract void insertFinishedGames(ArrayList arrayList);

    public abstract void insertGame(GameState gameState);

    public abstract void insertGames(ArrayList arrayList);

    public abstract void insertLongestWords(ArrayList arrayList);

    public abstract void insertWords(ArrayList arrayList);

    public abstract void insertMoves(ArrayList arrayList);

    public abstract void insertChats(ArrayList arrayList);
}
