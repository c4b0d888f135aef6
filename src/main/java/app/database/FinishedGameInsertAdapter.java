/*
 * Maps a GameSummary onto the 29 placeholders of an INSERT OR REPLACE into table_finished_games.
 * DatabaseDaoImpl.insertFinishedGames passes a list to insert inside one transaction, and bind
 * then runs once per element. Primitive fields go through bindLong. Nullable Doubles and Strings
 * use bindDouble or bindString, or bindNull when absent. The letter and value grids are encoded to
 * strings through GridCodec before binding.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlera.database.WordsDatabase;

import app.util.GridCodec;

public final class FinishedGameInsertAdapter extends EntityInsertionAdapter {
    public FinishedGameInsertAdapter(WordsDatabase wordsDatabase) {
        super(wordsDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object obj) {
        GameSummary gameSummary = (GameSummary) obj;
        // Indexes are 1-based and must follow the column order in createQuery: 1 is gid, 11 is
        // stamp, 29 is values.
        sqliteStatement.bindLong(1, gameSummary.gid);
        sqliteStatement.bindLong(2, gameSummary.bid);
        sqliteStatement.bindLong(3, gameSummary.player1);
        sqliteStatement.bindLong(4, gameSummary.player2);
        sqliteStatement.bindLong(5, gameSummary.score1);
        sqliteStatement.bindLong(6, gameSummary.score2);
        sqliteStatement.bindLong(7, gameSummary.diff1);
        sqliteStatement.bindLong(8, gameSummary.diff2);
        sqliteStatement.bindLong(9, gameSummary.elo1);
        sqliteStatement.bindLong(10, gameSummary.elo2);
        sqliteStatement.bindLong(11, gameSummary.stamp);
        // The boxed Doubles need this null branch, because bindDouble takes a primitive and
        // unboxing null would throw NullPointerException; bindNull stores SQL NULL instead.
        Double lat1 = gameSummary.lat1;
        if (lat1 == null) {
            sqliteStatement.bindNull(12);
        } else {
            sqliteStatement.bindDouble(12, lat1);
        }
        Double lat2 = gameSummary.lat2;
        if (lat2 == null) {
            sqliteStatement.bindNull(13);
        } else {
            sqliteStatement.bindDouble(13, lat2);
        }
        Double lng1 = gameSummary.lng1;
        if (lng1 == null) {
            sqliteStatement.bindNull(14);
        } else {
            sqliteStatement.bindDouble(14, lng1);
        }
        Double lng2 = gameSummary.lng2;
        if (lng2 == null) {
            sqliteStatement.bindNull(15);
        } else {
            sqliteStatement.bindDouble(15, lng2);
        }
        Double avgScore1 = gameSummary.avgScore1;
        if (avgScore1 == null) {
            sqliteStatement.bindNull(16);
        } else {
            sqliteStatement.bindDouble(16, avgScore1);
        }
        Double avgScore2 = gameSummary.avgScore2;
        if (avgScore2 == null) {
            sqliteStatement.bindNull(17);
        } else {
            sqliteStatement.bindDouble(17, avgScore2);
        }
        // Unlike the avg_score pair, the avg_time columns are bound as text.
        String avgTime1 = gameSummary.avgTime1;
        if (avgTime1 == null) {
            sqliteStatement.bindNull(18);
        } else {
            sqliteStatement.bindString(18, avgTime1);
        }
        String avgTime2 = gameSummary.avgTime2;
        if (avgTime2 == null) {
            sqliteStatement.bindNull(19);
        } else {
            sqliteStatement.bindString(19, avgTime2);
        }
        // finished is bound as text like the remaining string fields; null ones are stored as SQL
        // NULL.
        String finished = gameSummary.finished;
        if (finished == null) {
            sqliteStatement.bindNull(20);
        } else {
            sqliteStatement.bindString(20, finished);
        }
        String given1 = gameSummary.given1;
        if (given1 == null) {
            sqliteStatement.bindNull(21);
        } else {
            sqliteStatement.bindString(21, given1);
        }
        String given2 = gameSummary.given2;
        if (given2 == null) {
            sqliteStatement.bindNull(22);
        } else {
            sqliteStatement.bindString(22, given2);
        }
        String motto1 = gameSummary.motto1;
        if (motto1 == null) {
            sqliteStatement.bindNull(23);
        } else {
            sqliteStatement.bindString(23, motto1);
        }
        String motto2 = gameSummary.motto2;
        if (motto2 == null) {
            sqliteStatement.bindNull(24);
        } else {
            sqliteStatement.bindString(24, motto2);
        }
        String photo1 = gameSummary.photo1;
        if (photo1 == null) {
            sqliteStatement.bindNull(25);
        } else {
            sqliteStatement.bindString(25, photo1);
        }
        String photo2 = gameSummary.photo2;
        if (photo2 == null) {
            sqliteStatement.bindNull(26);
        } else {
            sqliteStatement.bindString(26, photo2);
        }
        String state1 = gameSummary.state1;
        if (state1 == null) {
            sqliteStatement.bindNull(27);
        } else {
            sqliteStatement.bindString(27, state1);
        }
        // GridCodec encodes the 2-D letter grid as one string; a null result is stored as NULL.
        String lettersString = GridCodec.lettersToString(gameSummary.letters);
        if (lettersString == null) {
            sqliteStatement.bindNull(28);
        } else {
            sqliteStatement.bindString(28, lettersString);
        }
        // The integer value grid is encoded the same way into the last placeholder, index 29.
        String valuesString = GridCodec.valuesToString(gameSummary.values);
        if (valuesString == null) {
            sqliteStatement.bindNull(29);
        } else {
            sqliteStatement.bindString(29, valuesString);
        }
    }

    @Override
    public final String createQuery() {
        // OR REPLACE replaces a row that clashes with an existing key instead of failing. `values`
        // is backquoted because VALUES is an SQL keyword.
        return "INSERT OR REPLACE INTO `table_finished_games` (`gid`,`bid`,`player1`,`player2`,`score1`,`score2`,`diff1`,`diff2`,`elo1`,`elo2`,`stamp`,`lat1`,`lat2`,`lng1`,`lng2`,`avg_score1`,`avg_score2`,`avg_time1`,`avg_time2`,`finished`,`given1`,`given2`,`motto1`,`motto2`,`photo1`,`photo2`,`state1`,`letters`,`values`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
