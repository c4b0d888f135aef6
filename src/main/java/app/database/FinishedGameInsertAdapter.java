package app.database;

import de.evlera.database.WordsDatabase;

import app.util.GridCodec;

/**
 * Binds one GameSummary to the insert statement below; placeholder numbers follow the column order
 * of that statement, starting at 1.
 */
public final class FinishedGameInsertAdapter extends u0.h_2 {
    public FinishedGameInsertAdapter(WordsDatabase wordsDatabase) {
        super(wordsDatabase);
    }

    @Override
    public final void d(x0.e sqliteStatement, Object obj) {
        GameSummary gameSummary = (GameSummary) obj;
        sqliteStatement.N(1, gameSummary.gid);
        sqliteStatement.N(2, gameSummary.bid);
        sqliteStatement.N(3, gameSummary.player1);
        sqliteStatement.N(4, gameSummary.player2);
        sqliteStatement.N(5, gameSummary.score1);
        sqliteStatement.N(6, gameSummary.score2);
        sqliteStatement.N(7, gameSummary.diff1);
        sqliteStatement.N(8, gameSummary.diff2);
        sqliteStatement.N(9, gameSummary.elo1);
        sqliteStatement.N(10, gameSummary.elo2);
        sqliteStatement.N(11, gameSummary.stamp);
        Double lat1 = gameSummary.lat1;
        if (lat1 == null) {
            sqliteStatement.w(12);
        } else {
            sqliteStatement.r(lat1, 12);
        }
        Double lat2 = gameSummary.lat2;
        if (lat2 == null) {
            sqliteStatement.w(13);
        } else {
            sqliteStatement.r(lat2, 13);
        }
        Double lng1 = gameSummary.lng1;
        if (lng1 == null) {
            sqliteStatement.w(14);
        } else {
            sqliteStatement.r(lng1, 14);
        }
        Double lng2 = gameSummary.lng2;
        if (lng2 == null) {
            sqliteStatement.w(15);
        } else {
            sqliteStatement.r(lng2, 15);
        }
        Double avgScore1 = gameSummary.avgScore1;
        if (avgScore1 == null) {
            sqliteStatement.w(16);
        } else {
            sqliteStatement.r(avgScore1, 16);
        }
        Double avgScore2 = gameSummary.avgScore2;
        if (avgScore2 == null) {
            sqliteStatement.w(17);
        } else {
            sqliteStatement.r(avgScore2, 17);
        }
        String str = gameSummary.avgTime1;
        if (str == null) {
            sqliteStatement.w(18);
        } else {
            sqliteStatement.l(18, str);
        }
        String str2 = gameSummary.avgTime2;
        if (str2 == null) {
            sqliteStatement.w(19);
        } else {
            sqliteStatement.l(19, str2);
        }
        String str3 = gameSummary.finished;
        if (str3 == null) {
            sqliteStatement.w(20);
        } else {
            sqliteStatement.l(20, str3);
        }
        String str4 = gameSummary.given1;
        if (str4 == null) {
            sqliteStatement.w(21);
        } else {
            sqliteStatement.l(21, str4);
        }
        String str5 = gameSummary.given2;
        if (str5 == null) {
            sqliteStatement.w(22);
        } else {
            sqliteStatement.l(22, str5);
        }
        String str6 = gameSummary.motto1;
        if (str6 == null) {
            sqliteStatement.w(23);
        } else {
            sqliteStatement.l(23, str6);
        }
        String str7 = gameSummary.motto2;
        if (str7 == null) {
            sqliteStatement.w(24);
        } else {
            sqliteStatement.l(24, str7);
        }
        String str8 = gameSummary.photo1;
        if (str8 == null) {
            sqliteStatement.w(25);
        } else {
            sqliteStatement.l(25, str8);
        }
        String str9 = gameSummary.photo2;
        if (str9 == null) {
            sqliteStatement.w(26);
        } else {
            sqliteStatement.l(26, str9);
        }
        String str10 = gameSummary.state1;
        if (str10 == null) {
            sqliteStatement.w(27);
        } else {
            sqliteStatement.l(27, str10);
        }
        // The grid is stored as a single text column; a null result from the codec is written as
        // NULL.
        String lettersString = GridCodec.lettersToString(gameSummary.letters);
        if (lettersString == null) {
            sqliteStatement.w(28);
        } else {
            sqliteStatement.l(28, lettersString);
        }
        String valuesString = GridCodec.valuesToString(gameSummary.values);
        if (valuesString == null) {
            sqliteStatement.w(29);
        } else {
            sqliteStatement.l(29, valuesString);
        }
    }

    @Override
    public final String b() {
        // INSERT OR REPLACE makes reinserting the same key overwrite the earlier row. The 29
        // placeholders must stay in step with the 29 bind positions in the method above.
        return "INSERT OR REPLACE INTO `table_finished_games` (`gid`,`bid`,`player1`,`player2`,`score1`,`score2`,`diff1`,`diff2`,`elo1`,`elo2`,`stamp`,`lat1`,`lat2`,`lng1`,`lng2`,`avg_score1`,`avg_score2`,`avg_time1`,`avg_time2`,`finished`,`given1`,`given2`,`motto1`,`motto2`,`photo1`,`photo2`,`state1`,`letters`,`values`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
