package app.database;

import android.database.Cursor;

import de.evlera.database.WordsDatabase;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each write runs inside a begin/commit/end transaction. The end call sits in finally, so a thrown
 * exception leaves the transaction uncommitted and it is rolled back.
 */
public final class DatabaseDaoImpl extends DatabaseDao {
    public final u0.s_2 database;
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
        // These flags are created and then dropped; nothing keeps a reference to them.
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.moveInserter = new MoveInserter(wordsDatabase);
        this.chatInserter = new ChatInserter(wordsDatabase);
        this.finishedGameInsertAdapter = new FinishedGameInsertAdapter(wordsDatabase);
        this.longestWordInsertAdapter = new LongestWordInsertAdapter(wordsDatabase);
        this.configDeleteStatement = new ConfigDeleteStatement(wordsDatabase);
        this.wordsDeleteStatement = new WordsDeleteStatement(wordsDatabase);
        this.gamesDeleteStatement = new GamesDeleteStatement(wordsDatabase);
    }

    @Override // app.database.DatabaseDao
    public final void deleteConfig() {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        ConfigDeleteStatement configDeleteStatement = this.configDeleteStatement;
        x0.e statement = configDeleteStatement.a();
        roomDatabase.c();
        try {
            // Marked successful only after the statement runs; any exception skips the commit.
            statement.s();
            roomDatabase.k();
        } finally {
            roomDatabase.i();
            configDeleteStatement.c(statement);
        }
    }

    @Override // app.database.DatabaseDao
    public final void deleteGames() {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        GamesDeleteStatement gamesDeleteStatement = this.gamesDeleteStatement;
        x0.e statement = gamesDeleteStatement.a();
        roomDatabase.c();
        try {
            statement.s();
            roomDatabase.k();
        } finally {
            roomDatabase.i();
            gamesDeleteStatement.c(statement);
        }
    }

    @Override // app.database.DatabaseDao
    public final void deleteWords() {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        WordsDeleteStatement wordsDeleteStatement = this.wordsDeleteStatement;
        x0.e statement = wordsDeleteStatement.a();
        roomDatabase.c();
        try {
            statement.s();
            roomDatabase.k();
        } finally {
            roomDatabase.i();
            wordsDeleteStatement.c(statement);
        }
    }

    @Override // app.database.DatabaseDao
    public final void insertChats(ArrayList arrayList) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            this.chatInserter.e(arrayList);
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    @Override // app.database.DatabaseDao
    public final void insertConfig(PlayerStats playerStats) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            ConfigInserter inserter = this.configInserter;
            x0.e statement = inserter.a();
            try {
                inserter.d(statement, playerStats);
                statement.a0();
            } finally {
                inserter.c(statement);
            }
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    @Override // app.database.DatabaseDao
    public final void insertFinishedGames(ArrayList arrayList) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            this.finishedGameInsertAdapter.e(arrayList);
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    @Override // app.database.DatabaseDao
    public final void insertGame(GameState gameState) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            GameInserter inserter = this.gameInserter;
            x0.e statement = inserter.a();
            try {
                inserter.d(statement, gameState);
                statement.a0();
            } finally {
                inserter.c(statement);
            }
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    @Override // app.database.DatabaseDao
    public final void insertGames(ArrayList arrayList) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            this.gameInserter.e(arrayList);
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    @Override // app.database.DatabaseDao
    public final void insertLongestWords(ArrayList arrayList) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            this.longestWordInsertAdapter.e(arrayList);
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    @Override // app.database.DatabaseDao
    public final void insertMoves(ArrayList arrayList) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            this.moveInserter.e(arrayList);
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    @Override // app.database.DatabaseDao
    public final void insertTop(ArrayList arrayList) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            this.topInserter.e(arrayList);
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    @Override // app.database.DatabaseDao
    public final void insertWords(ArrayList arrayList) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            this.wordInserter.e(arrayList);
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    /**
     * Wraps the base delete-then-insert in one outer transaction, so readers never see an empty
     * config table between the two steps.
     */
    @Override // app.database.DatabaseDao
    public final void replaceConfig(PlayerStats playerStats) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.c();
        try {
            super.replaceConfig(playerStats);
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    /**
     * Same pattern as replaceConfig: clearing and refilling table_games commit together or not at
     * all.
     */
    @Override // app.database.DatabaseDao
    public final void replaceGames(ArrayList arrayList) {
        u0.s_2 roomDatabase = this.database;
        roomDatabase.c();
        try {
            super.replaceGames(arrayList);
            roomDatabase.k();
        } finally {
            roomDatabase.i();
        }
    }

    @Override // app.database.DatabaseDao
    public final u0.v observeChats(int gid) {
        u0.u_2 query = u0.u_2.j(1, "SELECT * FROM table_chats WHERE gid = ? ORDER BY cid ASC");
        query.N(1, gid);
        return this.database.e.b(new String[]{"table_chats"}, new ObserveChats(this, query));
    }

    @Override // app.database.DatabaseDao
    public final u0.v observeConfig() {
        // LIMIT 1 with ascending uid: when several config rows exist, only the lowest uid is
        // emitted.
        return this.database.e.b(new String[]{"table_config"}, new ObserveConfig(this, u0.u_2.j(0, "SELECT * FROM table_config ORDER BY uid ASC LIMIT 1")));
    }

    @Override // app.database.DatabaseDao
    public final u0.v observeFinishedGames(int player1) {
        u0.u_2 query = u0.u_2.j(1, "SELECT * FROM table_finished_games WHERE player1 = ?");
        query.N(1, player1);
        return this.database.e.b(new String[]{"table_finished_games"}, new ObserveFinishedGames(this, query));
    }

    @Override // app.database.DatabaseDao
    public final u0.v observeGames() {
        return this.database.e.b(new String[]{"table_games"}, new ObserveGames(this, u0.u_2.j(0, "SELECT * FROM table_games")));
    }

    @Override // app.database.DatabaseDao
    public final u0.v observeLongestWords(int player1) {
        u0.u_2 query = u0.u_2.j(1, "SELECT * FROM table_longest_words WHERE player1 = ?");
        query.N(1, player1);
        return this.database.e.b(new String[]{"table_longest_words"}, new ObserveLongestWords(this, query));
    }

    @Override // app.database.DatabaseDao
    public final u0.v observeMoves(int gid) {
        u0.u_2 query = u0.u_2.j(1, "SELECT * FROM table_moves WHERE gid = ? ORDER BY mid ASC");
        query.N(1, gid);
        return this.database.e.b(new String[]{"table_moves"}, new ObserveMoves(this, query));
    }

    @Override // app.database.DatabaseDao
    public final u0.v observeTop() {
        return this.database.e.b(new String[]{"table_top"}, new ObserveTop(this, u0.u_2.j(0, "SELECT * FROM table_top")));
    }

    /**
     * Substring match: the argument is wrapped in '%' on both sides, so "at" also matches "cat".
     * Characters such as % or _ in the input act as wildcards. A null argument binds NULL and
     * matches no rows.
     */
    @Override // app.database.DatabaseDao
    public final u0.v searchWords(String str) {
        u0.u_2 query = u0.u_2.j(1, "SELECT * FROM table_words WHERE word LIKE '%' || ? || '%'");
        if (str == null) {
            query.w(1);
        } else {
            query.l(1, str);
        }
        return this.database.e.b(new String[]{"table_words"}, new SearchWords(this, query));
    }

    @Override // app.database.DatabaseDao
    public final u0.v observeWordExplanation(String str) {
        // COALESCE makes a stored NULL explanation come back as an empty string.
        u0.u_2 query = u0.u_2.j(1, "SELECT COALESCE(expl, \"\") FROM table_words WHERE word = ?");
        if (str == null) {
            query.w(1);
        } else {
            query.l(1, str);
        }
        return this.database.e.b(new String[]{"table_words"}, new SingleStringQuery(this, query));
    }

    @Override // app.database.DatabaseDao
    public final u0.v observeWordsByLength(int length) {
        u0.u_2 query = u0.u_2.j(1, "SELECT * FROM table_words WHERE LENGTH(word) = ?");
        query.N(1, length);
        return this.database.e.b(new String[]{"table_words"}, new ObserveWordsByLength(this, query));
    }

    @Override // app.database.DatabaseDao
    public final u0.v observeWordCount() {
        return this.database.e.b(new String[]{"table_words"}, new ObserveWordCount(this, u0.u_2.j(0, "SELECT COUNT(*) FROM table_words")));
    }

    /**
     * Returns 1 when the word exists and 0 otherwise. The query object is released in finally,
     * together with the cursor.
     */
    @Override // app.database.DatabaseDao
    public final int containsWord(String str) {
        u0.u_2 query = u0.u_2.j(1, "SELECT 1 FROM table_words WHERE word = ?");
        if (str == null) {
            query.w(1);
        } else {
            query.l(1, str);
        }
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        Cursor cursor = roomDatabase.j(query);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.m();
        }
    }

    @Override // app.database.DatabaseDao
    public final int getWordCount() {
        u0.u_2 query = u0.u_2.j(0, "SELECT COUNT(*) FROM table_words");
        u0.s_2 roomDatabase = this.database;
        roomDatabase.b();
        Cursor cursor = roomDatabase.j(query);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.m();
        }
    }
}
