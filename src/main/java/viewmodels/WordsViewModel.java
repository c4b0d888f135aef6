/*
 * Maps a condition number to a LiveData word list from the database: length queries for 0 and 1,
 * and for 2 and 3 a merge of one letter search per rare letter. switchMap drops the previous
 * source each time condition changes, so only the current condition's list reaches observers.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.database.WordDefinition;
import de.evlera.database.WordsDatabase;

/**
 * The word list for a condition: 0 words of 2 letters, 1 words of 3 letters, 2 and 3 words with
 * one of the rare letters of RARE_LETTERS[0] resp. [1]; any other condition gives no words.
 */
public class WordsViewModel extends ViewModel {
    public static final String[][] RARE_LETTERS = {{"Ъ", "Ы", "Ь"}, {"Ф", "Щ", "Э", "Ю"}};

    public final MutableLiveData<Integer> condition = new MutableLiveData<>();
    public final LiveData<List<WordDefinition>> words = Transformations.switchMap(condition, this::observeWords);

    /**
     * cond must not be null, since the switch unboxes it.
     */
    public LiveData<List<WordDefinition>> observeWords(Integer cond) {
        switch (cond) {
            case 0:
                return WordsDatabase.dao().observeWordsByLength(2);
            case 1:
                return WordsDatabase.dao().observeWordsByLength(3);
            case 2:
            case 3:
                // cond - 2 picks the group: 2 gives index 0, and 3 gives index 1.
                return observeWithLetters(RARE_LETTERS[cond - 2]);
            default:
                return new MutableLiveData<>(Collections.<WordDefinition>emptyList());
        }
    }

    /**
     * The words holding any of the letters, each word once.
     */
    public static LiveData<List<WordDefinition>> observeWithLetters(String[] letters) {
        final MediatorLiveData<List<WordDefinition>> result = new MediatorLiveData<>();
        final List<LiveData<List<WordDefinition>>> sources = new ArrayList<>();
        for (String letter : letters) {
            final LiveData<List<WordDefinition>> source = WordsDatabase.dao().searchWords(letter);
            sources.add(source);
            // On every emission of any source, the whole list is rebuilt from all sources' current
            // values in letter order, skipping sources that have not delivered yet.
            result.addSource(source, list -> {
                final ArrayList<WordDefinition> all = new ArrayList<>();
                final HashSet<String> seen = new HashSet<>();
                for (LiveData<List<WordDefinition>> s : sources) {
                    if (s.getValue() != null) {
                        for (WordDefinition wd : s.getValue()) {
                            // Dedup is by word text: a word holding both Ф and Щ comes once, from
                            // the Ф list, since that source is read first.
                            if (seen.add(wd.word)) {
                                all.add(wd);
                            }
                        }
                    }
                }
                result.setValue(all);
            });
        }
        return result;
    }
}
