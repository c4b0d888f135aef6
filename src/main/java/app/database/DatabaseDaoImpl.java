/*
 * Implements the DAO on Room. Each write method asserts it is off the main thread, opens a
 * transaction and runs a prebuilt inserter or shared delete statement. It then marks the
 * transaction successful and ends it in a finally block, so an exception rolls the write back.
 * Observe methods bind arguments into a RoomSQLiteQuery and pass it, with the table to watch, to
 * the invalidation tracker; the returned LiveData re-queries when that table changes. The two
 * lookup methods query synchronously and close the cursor and release the query in finally. All
 * helpers are built once in the constructor and share the one database.
 */
package app.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlera.database.WordsDatabase;

import java.util.ArrayList;

public final class DatabaseDaoImpl extends DatabaseDao {
    /**
     * Typed as RoomDatabase so that transactions, thread checks and queries use the base class
     * API; it is the same instance every helper below is built with.
     */
    public final RoomDatabase database;
    /**
     * Each adapter and delete statement caches one compiled statement per instance, so they are
     * created once here and reused on every call.
     */
    public final WordInserter wordInserter;
    public final ConfigInserter configInserter;
    public final GameInserter gameInserter;
    public final TopInserter topInserter;
    public final MoveInserter moveInserter;
    public final ChatInserter chatInserter;
    public final FinishedGameInsertAdapter finishedGameInsertAdapter;
    public final LongestWordInsertAdapter longestWordInsertAdapter;
    public final ConfigDeleteStatement configDeleteStatement;
    public final WordsDeleteStatement wordsDeleteStatement;
    public final GamesDeleteStatement gamesDeleteStatement;

    public DatabaseDaoImpl(WordsDatabase wordsDatabase) {
        this.database = wordsDatabase;
        this.wordInserter = new WordInserter(wordsDatabase);
        this.configInserter = new ConfigInserter(wordsDatabase);
        this.gameInserter = new GameInserter(wordsDatabase);
        this.topInserter = new TopInserter(wordsDatabase);
        this.moveInserter = new MoveInserter(wordsDatabase);
        this.chatInserter = new ChatInserter(wordsDatabase);
        this.finishedGameInsertAdapter = new FinishedGameInsertAdapter(wordsDatabase);
        this.longestWordInsertAdapter = new LongestWordInsertAdapter(wordsDatabase);
        this.configDeleteStatement = new ConfigDeleteStatement(wordsDatabase);
        this.wordsDeleteStatement = new WordsDeleteStatement(wordsDatabase);
        this.gamesDeleteStatement = new GamesDeleteStatement(wordsDatabase);
    }

    @Override
    public final void deleteConfig() {
        RoomDatabase roomDatabase = this.database;
        // Room throws here on the main thread unless main-thread queries were allowed; the check
        // precedes acquire, so no statement is held when it throws.
        roomDatabase.assertNotMainThread();
        ConfigDeleteStatement configDeleteStatement = this.configDeleteStatement;
        // acquire returns the cached compiled DELETE if it is free, or a new one if another caller
        // holds it; release in the finally block hands it back.
        SupportSQLiteStatement statement = configDeleteStatement.acquire();
        // The delete becomes permanent only if setTransactionSuccessful is reached; an exception
        // skips that call, and endTransaction then rolls back.
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            // Both cleanup steps run even when executeUpdateDelete throws.
            roomDatabase.endTransaction();
            configDeleteStatement.release(statement);
        }
    }

    @Override
    public final void deleteGames() {
        RoomDatabase roomDatabase = this.database;
        // Same steps as deleteConfig, against table_games; when called from replaceGames, this
        // transaction nests inside the outer one and commits only with it.
        roomDatabase.assertNotMainThread();
        GamesDeleteStatement gamesDeleteStatement = this.gamesDeleteStatement;
        SupportSQLiteStatement statement = gamesDeleteStatement.acquire();
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            gamesDeleteStatement.release(statement);
        }
    }

    @Override
    public final void deleteWords() {
        RoomDatabase roomDatabase = this.database;
        // Same steps for table_words; afterwards getWordCount returns 0.
        roomDatabase.assertNotMainThread();
        WordsDeleteStatement wordsDeleteStatement = this.wordsDeleteStatement;
        SupportSQLiteStatement statement = wordsDeleteStatement.acquire();
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            wordsDeleteStatement.release(statement);
        }
    }

    @Override
    public final void insertChats(ArrayList messages) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // The adapter acquires its statement once, binds and executes each element in turn,
            // then releases it; the surrounding transaction makes the batch all-or-nothing instead
            // of committing row by row.
            this.chatInserter.insert(messages);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void insertConfig(PlayerStats playerStats) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            ConfigInserter inserter = this.configInserter;
            // Single-entity insert done by hand: the inner finally returns the statement even when
            // binding or executing throws.
            SupportSQLiteStatement statement = inserter.acquire();
            try {
                inserter.bind(statement, playerStats);
                statement.executeInsert();
            } finally {
                inserter.release(statement);
            }
            // Reached only if the insert did not throw, so a failed insert leaves the table
            // unchanged.
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void insertFinishedGames(ArrayList games) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // Rows are written with INSERT OR REPLACE, so a game already stored under the same key
            // is overwritten instead of raising a constraint error.
            this.finishedGameInsertAdapter.insert(games);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void insertGame(GameState gameState) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // Same single-row steps as insertConfig, using the same GameInserter that insertGames
            // uses for whole lists.
            GameInserter inserter = this.gameInserter;
            SupportSQLiteStatement statement = inserter.acquire();
            try {
                inserter.bind(statement, gameState);
                statement.executeInsert();
            } finally {
                inserter.release(statement);
            }
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void insertGames(ArrayList games) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // replaceGames reaches this method right after deleteGames, within its outer
            // transaction.
            this.gameInserter.insert(games);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void insertLongestWords(ArrayList words) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // INSERT OR REPLACE here too, so re-inserting a record with an existing key replaces
            // it.
            this.longestWordInsertAdapter.insert(words);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void insertMoves(ArrayList moves) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // Moves for several games can arrive in one list; observeMoves later filters them by
            // gid.
            this.moveInserter.insert(moves);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void insertTop(ArrayList players) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // observeTop reads this table back unfiltered and unordered.
            this.topInserter.insert(players);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void insertWords(ArrayList words) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // Once this commits, every LiveData watching table_words re-queries, including the
            // word count, search and explanation observers.
            this.wordInserter.insert(words);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void replaceConfig(PlayerStats playerStats) {
        RoomDatabase roomDatabase = this.database;
        // The outer transaction groups both steps: the transactions opened by deleteConfig and
        // insertConfig nest in it, so nothing commits until this one succeeds, and an exception in
        // either step rolls both back.
        roomDatabase.beginTransaction();
        try {
            // Runs DatabaseDao's delete-then-insert sequence, which dispatches to this class's
            // transactional deleteConfig and insertConfig.
            super.replaceConfig(playerStats);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void replaceGames(ArrayList games) {
        RoomDatabase roomDatabase = this.database;
        // Same grouping as replaceConfig, so observers of table_games never see the emptied table
        // on its own.
        roomDatabase.beginTransaction();
        try {
            super.replaceGames(games);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final LiveData observeChats(int gid) {
        // The second argument is the number of bound parameters; RoomSQLiteQuery.acquire takes a
        // pooled query object with room for that many arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_chats WHERE gid = ? ORDER BY cid ASC", 1);
        query.bindLong(1, gid);
        // The table list names the writes that invalidate this LiveData and make it run the query
        // again.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_chats"}, new ObserveChats(this, query));
    }

    @Override
    public final LiveData observeConfig() {
        // ORDER BY uid ASC with LIMIT 1 yields at most one row, the config row with the smallest
        // uid; no arguments are bound.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_config"}, new ObserveConfig(this, RoomSQLiteQuery.acquire("SELECT * FROM table_config ORDER BY uid ASC LIMIT 1", 0)));
    }

    @Override
    public final LiveData observeFinishedGames(int player1) {
        // Filters on the player1 column only, so games where the player appears as player2 are not
        // returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_finished_games WHERE player1 = ?", 1);
        query.bindLong(1, player1);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_finished_games"}, new ObserveFinishedGames(this, query));
    }

    @Override
    public final LiveData observeGames() {
        // No filter or order: every stored game, in whatever order SQLite returns.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_games"}, new ObserveGames(this, RoomSQLiteQuery.acquire("SELECT * FROM table_games", 0)));
    }

    @Override
    public final LiveData observeLongestWords(int player1) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_longest_words WHERE player1 = ?", 1);
        query.bindLong(1, player1);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_longest_words"}, new ObserveLongestWords(this, query));
    }

    @Override
    public final LiveData observeMoves(int gid) {
        // ORDER BY mid ASC lists the moves of one game in ascending mid.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_moves WHERE gid = ? ORDER BY mid ASC", 1);
        query.bindLong(1, gid);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_moves"}, new ObserveMoves(this, query));
    }

    @Override
    public final LiveData observeTop() {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_top"}, new ObserveTop(this, RoomSQLiteQuery.acquire("SELECT * FROM table_top", 0)));
    }

    @Override
    public final LiveData searchWords(String text) {
        // The wildcards are concatenated in SQL around the bound text, so "ab" matches any word
        // containing "ab"; a % or _ inside the text still acts as a LIKE wildcard.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_words WHERE word LIKE '%' || ? || '%'", 1);
        // A null text binds SQL NULL; '%' || NULL || '%' is NULL, so LIKE matches no row.
        if (text == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, text);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_words"}, new SearchWords(this, query));
    }

    @Override
    public final LiveData observeWordExplanation(String word) {
        // COALESCE substitutes its second argument when expl is NULL; a word absent from the table
        // yields no row at all.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COALESCE(expl, \"\") FROM table_words WHERE word = ?", 1);
        // word = NULL is never true in SQL, so a null word finds nothing.
        if (word == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, word);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_words"}, new SingleStringQuery(this, query));
    }

    @Override
    public final LiveData observeWordsByLength(int length) {
        // For text values LENGTH counts characters, not bytes, so a word of five multi-byte
        // letters matches length 5.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_words WHERE LENGTH(word) = ?", 1);
        query.bindLong(1, length);
        // Reuses the SearchWords mapper because this query selects whole table_words rows as
        // searchWords does.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_words"}, new SearchWords(this, query));
    }

    @Override
    public final LiveData observeWordCount() {
        // The same COUNT as getWordCount, but delivered as LiveData that re-counts whenever
        // table_words changes.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"table_words"}, new ObserveWordCount(this, RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM table_words", 0)));
    }

    @Override
    public final int containsWord(String word) {
        // SELECT 1 produces the value 1 for a matching row; with no match the cursor is empty and
        // the method returns 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT 1 FROM table_words WHERE word = ?", 1);
        if (word == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, word);
        }
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        // Synchronous query on the calling thread, which the assert above keeps off the main
        // thread.
        Cursor cursor = roomDatabase.query(query);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // Runs even when reading throws; release returns the query object to Room's shared
            // pool.
            cursor.close();
            query.release();
        }
    }

    @Override
    public final int getWordCount() {
        // DatabaseReloadTask uses this count to decide whether to request the word list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM table_words", 0);
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        Cursor cursor = roomDatabase.query(query);
        try {
            // COUNT(*) always yields exactly one row, so the 0 fallback is reached only if the
            // cursor is empty.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
