package callbacks;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import de.evlera.database.WordsDatabase;

/**
 * Maps a query to the live data that answers it; kind 3: a word to its explanation ("" when the
 * word has none, null when it is not in the dictionary).
 */
public final class LiveDataFunction implements Function<String, LiveData<String>> {
    public final int kind;

    public LiveDataFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public LiveData<String> apply(String word) {
        // Called again for each new query word; every kind gets the explanation lookup.
        return WordsDatabase.dao().observeWordExplanation(word);
    }
}
