/*
 * Supplies the Room plumbing for WordsDatabase by hand. It provides a version 1 open helper that
 * creates the eight tables from fixed SQL and drops them by name, an invalidation tracker over the
 * same names, and clearAllTables. Schema validation always passes, so Room never compares the
 * stored tables against entity classes. TABLES and SCHEMA must stay in step, because a table
 * created in SCHEMA but missing from TABLES would not be tracked, dropped or cleared.
 */
package de.evlera.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Hand-written Room implementation of WordsDatabase (the project has no annotation processing):
 * the schema, the open helper and the invalidation tracker. Room.databaseBuilder finds it by name.
 */
public final class WordsDatabase_Impl extends WordsDatabase {
    /**
     * These names feed the invalidation tracker, dropAllTables and clearAllTables; LiveData
     * queries over a table not listed here would not refresh when it changes.
     */
    private static final String[] TABLES = {"table_words", "table_config", "table_top", "table_games",
            "table_moves", "table_chats", "table_finished_games", "table_longest_words"};

    /**
     * The composite keys (gid, mid) and (gid, cid) make ids unique per game, while finished and
     * longest-word rows are keyed by (player1, gid).
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS `table_words` (`word` TEXT NOT NULL, `expl` TEXT,"
                    + " PRIMARY KEY(`word`))",
            "CREATE TABLE IF NOT EXISTS `table_config` (`uid` INTEGER NOT NULL, `elo` INTEGER NOT NULL,"
                    + " `coins` INTEGER NOT NULL, `avg_score` REAL, `avg_time` TEXT, PRIMARY KEY(`uid`))",
            "CREATE TABLE IF NOT EXISTS `table_top` (`uid` INTEGER NOT NULL, `elo` INTEGER NOT NULL,"
                    + " `lat` REAL, `lng` REAL, `avg_score` REAL, `avg_time` TEXT, `given` TEXT, `photo` TEXT,"
                    + " `motto` TEXT, PRIMARY KEY(`uid`))",
            "CREATE TABLE IF NOT EXISTS `table_games` (`gid` INTEGER NOT NULL, `bid` INTEGER NOT NULL,"
                    + " `chat1` INTEGER NOT NULL, `elo2` INTEGER NOT NULL, `expire1` INTEGER NOT NULL,"
                    + " `expire2` INTEGER NOT NULL, `finished` INTEGER NOT NULL, `pilelen` INTEGER NOT NULL,"
                    + " `played1` INTEGER NOT NULL, `played2` INTEGER NOT NULL, `player1` INTEGER NOT NULL,"
                    + " `player2` INTEGER NOT NULL, `score` INTEGER NOT NULL, `score1` INTEGER NOT NULL,"
                    + " `score2` INTEGER NOT NULL, `open1` INTEGER NOT NULL, `given1` TEXT, `given2` TEXT,"
                    + " `hint1` TEXT, `photo1` TEXT, `photo2` TEXT, `state1` TEXT, `hand1` TEXT, `pile` TEXT,"
                    + " `tiles` TEXT, `letters` TEXT, `values` TEXT, PRIMARY KEY(`gid`))",
            "CREATE TABLE IF NOT EXISTS `table_moves` (`mid` INTEGER NOT NULL, `gid` INTEGER NOT NULL,"
                    + " `mine` INTEGER NOT NULL, `words` TEXT, `letters` TEXT, PRIMARY KEY(`gid`, `mid`))",
            "CREATE TABLE IF NOT EXISTS `table_chats` (`cid` INTEGER NOT NULL, `gid` INTEGER NOT NULL,"
                    + " `mine` INTEGER NOT NULL, `msg` TEXT, PRIMARY KEY(`gid`, `cid`))",
            "CREATE TABLE IF NOT EXISTS `table_finished_games` (`gid` INTEGER NOT NULL, `bid` INTEGER NOT NULL,"
                    + " `player1` INTEGER NOT NULL, `player2` INTEGER NOT NULL, `score1` INTEGER NOT NULL,"
                    + " `score2` INTEGER NOT NULL, `diff1` INTEGER NOT NULL, `diff2` INTEGER NOT NULL,"
                    + " `elo1` INTEGER NOT NULL, `elo2` INTEGER NOT NULL, `stamp` INTEGER NOT NULL, `lat1` REAL,"
                    + " `lat2` REAL, `lng1` REAL, `lng2` REAL, `avg_score1` REAL, `avg_score2` REAL,"
                    + " `avg_time1` TEXT, `avg_time2` TEXT, `finished` TEXT, `given1` TEXT, `given2` TEXT,"
                    + " `motto1` TEXT, `motto2` TEXT, `photo1` TEXT, `photo2` TEXT, `state1` TEXT,"
                    + " `letters` TEXT, `values` TEXT, PRIMARY KEY(`player1`, `gid`))",
            "CREATE TABLE IF NOT EXISTS `table_longest_words` (`word` TEXT, `gid` INTEGER NOT NULL,"
                    + " `bid` INTEGER NOT NULL, `player1` INTEGER NOT NULL, `player2` INTEGER NOT NULL,"
                    + " `score1` INTEGER NOT NULL, `score2` INTEGER NOT NULL, `diff1` INTEGER NOT NULL,"
                    + " `diff2` INTEGER NOT NULL, `elo1` INTEGER NOT NULL, `elo2` INTEGER NOT NULL, `played` TEXT,"
                    + " `given1` TEXT, `given2` TEXT, `photo1` TEXT, `photo2` TEXT, `letters` TEXT, `values` TEXT,"
                    + " `tiles` TEXT, PRIMARY KEY(`player1`, `gid`))"
    };

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The 1 passed here is the schema version RoomOpenHelper stores and compares on open.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // The statements run in array order when the database file is first created.
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            // Nothing is seeded on creation; all rows come from later inserts.
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // mDatabase and the tracker are set on every open, so table changes keep notifying
                // the LiveData queries.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Always reports the schema as valid, so opening never fails on a table mismatch.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // The last argument is the identity hash Room stores in its master table and checks on
        // open; changing it without changing the version makes opening an existing database fail.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new RoomOpenHelper(config, delegate, "slova-words-1"))
                .build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed when the database was
        // built.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // All deletes share one transaction, so a failure leaves every table as it was; rows are
        // removed, but the tables remain.
        beginTransaction();
        try {
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
