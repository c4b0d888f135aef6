/*
 * Lists words with their explanations and filters them by letters the user types. allNames holds
 * the full set. The NameFilter made in the constructor copies the matching entries, sorts them
 * with sorter and submits them to differ, whose current list drives getItemCount and
 * onBindViewHolder. Setting allNames alone changes nothing on screen until a filter runs.
 */
package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.JsonUtils;
import app.database.WordDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class NameListAdapter extends RecyclerView.Adapter implements Filterable {
    public final androidx.recyclerview.widget.AsyncListDiffer<WordDefinition> differ = new androidx.recyclerview.widget.AsyncListDiffer<>(this, WordDefinition.DIFF_CALLBACK);
    /**
     * Public and not final, so the order can be replaced. A new comparator only applies on the
     * next filter pass.
     */
    public Comparator<WordDefinition> sorter = WordDefinition.rankComparator;
    /**
     * Empty until the caller assigns a list. Filtering iterates it on Filter's worker thread.
     */
    public List<WordDefinition> allNames = Collections.emptyList();
    public final NameFilter filter;

    public NameListAdapter() {
        this.filter = new NameFilter(this);
    }

    @Override
    public final int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        return new NameViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NameViewHolder nameHolder = (NameViewHolder) holder;
        WordDefinition wordDefinition = differ.getCurrentList().get(position);
        // The word goes in the first line of the two-line row and its explanation in the second.
        nameHolder.setText1(wordDefinition.word);
        nameHolder.setText2(wordDefinition.expl);
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    public static final class NameFilter extends Filter {
        public final NameListAdapter adapter;

        public NameFilter(NameListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final Filter.FilterResults performFiltering(CharSequence filterText) {
            ArrayList<WordDefinition> filteredValues = new java.util.ArrayList<>();
            // Null or empty text keeps every name, still sorted below.
            if (TextUtils.isEmpty(filterText)) {
                filteredValues.addAll(adapter.allNames);
            } else {
                // splits the filter text into single characters
                String[] filterLetters = filterText.toString().toUpperCase().split("(?!^)");

                // A word stays only if it contains every filter letter. Characters that fail
                // JsonUtils.letterPattern are skipped, so text with none that pass keeps every
                // word. contains is case-sensitive against the upper-cased letters and ignores
                // repeats, so the filter "aa" keeps any word with at least one "A".
                for (WordDefinition wordDefinition : adapter.allNames) {
                    boolean matchesAllLetters = true;
                    for (String letter : filterLetters) {
                        if (letter == null) {
                            continue;
                        } else if (!JsonUtils.letterPattern.matcher(letter).matches()) {
                            continue;
                        } else if (!wordDefinition.word.contains(letter)) {
                            matchesAllLetters = false;
                            break;
                        }
                    }
                    if (matchesAllLetters) {
                        filteredValues.add(wordDefinition);
                    }
                }
            }
            // Sorts the new list, never allNames itself.
            Collections.sort(filteredValues, adapter.sorter);
            FilterResults results = new Filter.FilterResults();
            results.values = filteredValues;
            results.count = filteredValues.size();
            return results;
        }

        @Override
        public final void publishResults(CharSequence filterText, Filter.FilterResults results) {
            // Runs on the main thread. The differ compares with WordDefinition.DIFF_CALLBACK and
            // updates the rows once it is done.
            adapter.differ.submitList((List<WordDefinition>) results.values);
        }
    }

    public static final class NameViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final TextView text2;

        public NameViewHolder(View view) {
            super(view);
            text1 = view.findViewById(android.R.id.text1);
            text2 = view.findViewById(android.R.id.text2);
        }

        void setText1(String text) {
            text1.setText(text);
        }

        void setText2(String text) {
            text2.setText(text);
        }
    }
}
