/*
 * Pairs a word with an optional explanation, built either from a "word|explanation" line or from
 * the two parts directly. Identity and content both depend on the word alone. List diffing
 * therefore treats entries with the same word as the same, unchanged item, even when their
 * explanations differ.
 */
package app.database;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

public final class WordDefinition {
    public String expl;

    public static final RankComparator rankComparator = new RankComparator(3);
    public static final SortComparator sortComparator = new SortComparator(3);
    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public final boolean areContentsTheSame(Object oldItem, Object newItem) {
            return ((WordDefinition) oldItem).equals((WordDefinition) newItem);
        }

        // Same test as areContentsTheSame, so an edited explanation for the same word never
        // triggers a rebind.
        @Override
        public final boolean areItemsTheSame(Object oldItem, Object newItem) {
            return ((WordDefinition) oldItem).equals((WordDefinition) newItem);
        }
    };
    public String word;

    /**
     * TextUtils.equals lets two null words compare equal; expl is ignored.
     */
    public final boolean equals(Object obj) {
        return (obj instanceof WordDefinition) && TextUtils.equals(this.word, ((WordDefinition) obj).word);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(WordDefinition.class.getSimpleName());
        builder.append(": word = ");
        builder.append(this.word);
        builder.append(", expl = ");
        builder.append(this.expl);
        return builder.toString();
    }

    // Parses "word|explanation"; without a separator the whole text is the word.
    public WordDefinition(String line) {
        this.word = "";
        // A null line throws NullPointerException here. Only the first bar splits: "cat|a|b" gives
        // word "cat" and expl "a|b", while "cat|" gives an empty expl, not null.
        int bar = line.indexOf("|");
        this.word = bar < 0 ? line : line.substring(0, bar);
        if (bar < 0) {
            // With no bar, expl is null, which separates a missing explanation from an empty one.
            this.expl = null;
        } else {
            this.expl = line.substring(bar + 1);
        }
    }

    /**
     * Stores both parts as given, without checking for a bar or null.
     */
    public WordDefinition(String word, String expl) {
        this.word = word;
        this.expl = expl;
    }
}
