package app.database;

import de.evlera.database.WordsDatabase;

import app.util.GridCodec;

/**
 * Binds a LongestWord; the 19 positions must match the column order in the insert statement below.
 */
public final class LongestWordInsertAdapter extends u0.h_2 {
    public LongestWordInsertAdapter(WordsDatabase wordsDatabase) {
        super(wordsDatabase);
    }

    @Override
    public final void d(x0.e sqliteStatement, Object obj) {
        // word comes first because it is the first column in the insert statement; a null word is
        // bound as NULL.
        LongestWord longestWord = (LongestWord) obj;
        String str = longestWord.word;
        if (str == null) {
            sqliteStatement.w(1);
        } else {
            sqliteStatement.l(1, str);
        }
        sqliteStatement.N(2, longestWord.gid);
        sqliteStatement.N(3, longestWord.bid);
        sqliteStatement.N(4, longestWord.player1);
        sqliteStatement.N(5, longestWord.player2);
        sqliteStatement.N(6, longestWord.score1);
        sqliteStatement.N(7, longestWord.score2);
        sqliteStatement.N(8, longestWord.diff1);
        sqliteStatement.N(9, longestWord.diff2);
        sqliteStatement.N(10, longestWord.elo1);
        sqliteStatement.N(11, longestWord.elo2);
        String str2 = longestWord.played;
        if (str2 == null) {
            sqliteStatement.w(12);
        } else {
            sqliteStatement.l(12, str2);
        }
        String str3 = longestWord.given1;
        if (str3 == null) {
            sqliteStatement.w(13);
        } else {
            sqliteStatement.l(13, str3);
        }
        String str4 = longestWord.given2;
        if (str4 == null) {
            sqliteStatement.w(14);
        } else {
            sqliteStatement.l(14, str4);
        }
        String str5 = longestWord.photo1;
        if (str5 == null) {
            sqliteStatement.w(15);
        } else {
            sqliteStatement.l(15, str5);
        }
        String str6 = longestWord.photo2;
        if (str6 == null) {
            sqliteStatement.w(16);
        } else {
            sqliteStatement.l(16, str6);
        }
        // letters, values and tiles are each encoded as one text column; a null encoding is stored
        // as NULL.
        String lettersString = GridCodec.lettersToString(longestWord.letters);
        if (lettersString == null) {
            sqliteStatement.w(17);
        } else {
            sqliteStatement.l(17, lettersString);
        }
        String valuesString = GridCodec.valuesToString(longestWord.values);
        if (valuesString == null) {
            sqliteStatement.w(18);
        } else {
            sqliteStatement.l(18, valuesString);
        }
        String tilesString = GridCodec.tilesToString(longestWord.tiles);
        if (tilesString == null) {
            sqliteStatement.w(19);
        } else {
            sqliteStatement.l(19, tilesString);
        }
    }

    @Override
    public final String b() {
        // OR REPLACE overwrites any existing row that has the same key.
        return "INSERT OR REPLACE INTO `table_longest_words` (`word`,`gid`,`bid`,`player1`,`player2`,`score1`,`score2`,`diff1`,`diff2`,`elo1`,`elo2`,`played`,`given1`,`given2`,`photo1`,`photo2`,`letters`,`values`,`tiles`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
