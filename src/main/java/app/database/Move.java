/*
 * Represents one move of a game: a mine value, the words text and a list of placed letters, with
 * mid as its identity. It is parsed from a positional JSON array, and the caller supplies mid and
 * gid. Both DiffUtil checks reduce to comparing mid, so a list never rebinds a move whose other
 * fields changed.
 */
package app.database;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.util.GridCodec;

public final class Move {
    public int gid;
    public int mid;
    public int mine;
    /**
     * Stays null until the parsing constructor fills it; toString then prints null instead of
     * joining.
     */
    public ArrayList letters;
    public String words = "";

    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public final boolean areContentsTheSame(Object oldItem, Object newItem) {
            return ((Move) oldItem).equals((Move) newItem);
        }

        @Override
        public final boolean areItemsTheSame(Object oldItem, Object newItem) {
            return ((Move) oldItem).mid == ((Move) newItem).mid;
        }
    };

    /**
     * Only mid matters, so moves with the same mid are equal even when gid, words or letters
     * differ.
     */
    public final boolean equals(Object obj) {
        return (obj instanceof Move) && this.mid == ((Move) obj).mid;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(Move.class.getSimpleName());
        builder.append(": mid = ");
        builder.append(this.mid);
        builder.append(": gid = ");
        builder.append(this.gid);
        builder.append(", mine = ");
        builder.append(this.mine);
        builder.append(", words = ");
        builder.append(this.words);
        builder.append(", letters = ");
        String joined = null;
        if (this.letters != null) {
            // Joins the letters with no separator; this is skipped when letters is null.
            joined = TextUtils.join("", this.letters);
        }
        builder.append(joined);
        return builder.toString();
    }

    public Move() {
        this.letters = null;
    }

    /**
     * Array layout: index 0 is the mine value (optInt gives 0 when absent), index 1 the words
     * text, index 2 the letters text.
     */
    public Move(int mid, int gid, JSONArray array) throws JSONException {
        this.letters = null;
        this.mine = array.optInt(0);
        // isNull is true for a JSON null or a missing index, so words becomes empty instead of the
        // literal text "null" that getString would return.
        this.words = !array.isNull(1) ? array.getString(1) : "";
        // A null or missing index 2 hands null to GridCodec.splitLetters.
        this.letters = GridCodec.splitLetters(array.isNull(2) ? null : array.getString(2));
        this.mid = mid;
        this.gid = gid;
    }
}
