/*
 * Writes a LongestWord into table_longest_words with INSERT OR REPLACE, binding 19 columns in the
 * order createQuery lists them. DatabaseDaoImpl.insertLongestWords calls insert with a whole list
 * inside one transaction. bind encodes the letters, values and tiles as strings through GridCodec
 * and stores null fields as SQL NULL.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.evlera.database.WordsDatabase;

import app.util.GridCodec;

public final class LongestWordInsertAdapter extends EntityInsertionAdapter {
    public LongestWordInsertAdapter(WordsDatabase wordsDatabase) {
        super(wordsDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object obj) {
        // A non-LongestWord element throws ClassCastException here, and the caller's transaction
        // then rolls the batch back.
        LongestWord longestWord = (LongestWord) obj;
        // Here word comes first, unlike the gid-first order of the finished-games table, so every
        // index below is one higher than a gid-first layout would give.
        String word = longestWord.word;
        if (word == null) {
            sqliteStatement.bindNull(1);
        } else {
            sqliteStatement.bindString(1, word);
        }
        // The int fields widen to long without loss.
        sqliteStatement.bindLong(2, longestWord.gid);
        sqliteStatement.bindLong(3, longestWord.bid);
        sqliteStatement.bindLong(4, longestWord.player1);
        sqliteStatement.bindLong(5, longestWord.player2);
        sqliteStatement.bindLong(6, longestWord.score1);
        sqliteStatement.bindLong(7, longestWord.score2);
        sqliteStatement.bindLong(8, longestWord.diff1);
        sqliteStatement.bindLong(9, longestWord.diff2);
        sqliteStatement.bindLong(10, longestWord.elo1);
        sqliteStatement.bindLong(11, longestWord.elo2);
        String played = longestWord.played;
        if (played == null) {
            sqliteStatement.bindNull(12);
        } else {
            sqliteStatement.bindString(12, played);
        }
        String given1 = longestWord.given1;
        if (given1 == null) {
            sqliteStatement.bindNull(13);
        } else {
            sqliteStatement.bindString(13, given1);
        }
        String given2 = longestWord.given2;
        if (given2 == null) {
            sqliteStatement.bindNull(14);
        } else {
            sqliteStatement.bindString(14, given2);
        }
        String photo1 = longestWord.photo1;
        if (photo1 == null) {
            sqliteStatement.bindNull(15);
        } else {
            sqliteStatement.bindString(15, photo1);
        }
        String photo2 = longestWord.photo2;
        if (photo2 == null) {
            sqliteStatement.bindNull(16);
        } else {
            sqliteStatement.bindString(16, photo2);
        }
        // The board grids take indexes 17 and 18; an encoding that returns null is stored as NULL.
        String lettersString = GridCodec.lettersToString(longestWord.letters);
        if (lettersString == null) {
            sqliteStatement.bindNull(17);
        } else {
            sqliteStatement.bindString(17, lettersString);
        }
        String valuesString = GridCodec.valuesToString(longestWord.values);
        if (valuesString == null) {
            sqliteStatement.bindNull(18);
        } else {
            sqliteStatement.bindString(18, valuesString);
        }
        // The final placeholder, 19: this table also keeps the encoded tile list, which the
        // finished-games table has no column for.
        String tilesString = GridCodec.tilesToString(longestWord.tiles);
        if (tilesString == null) {
            sqliteStatement.bindNull(19);
        } else {
            sqliteStatement.bindString(19, tilesString);
        }
    }

    @Override
    public final String createQuery() {
        // `values` is backquoted because VALUES is an SQL keyword; OR REPLACE overwrites a row
        // whose key clashes with an existing one.
        return "INSERT OR REPLACE INTO `table_longest_words` (`word`,`gid`,`bid`,`player1`,`player2`,`score1`,`score2`,`diff1`,`diff2`,`elo1`,`elo2`,`played`,`given1`,`given2`,`photo1`,`photo2`,`letters`,`values`,`tiles`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
