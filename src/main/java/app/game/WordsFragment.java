/*
 * Shows a list of words in a RecyclerView backed by a NameListAdapter, with an options menu
 * offering a letter search and a pair of sort actions. The adapter owns the state: its sorter
 * field records the chosen order, its differ holds the shown list, and its filter receives search
 * text. isSortAscending reads the sorter back so onPrepareOptionsMenu shows only the action for
 * the other order. onCreateView must run before any menu callback, since it builds the icons and
 * assigns recyclerView, which every callback dereferences.
 */
package app.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.NameListAdapter;
import app.database.WordDefinition;
import de.slova.huawei.R;
import app.util.FragmentObserver;
import app.core.JsonUtils;
import viewmodels.WordsViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordsFragment extends Fragment {
    /**
     * Built once in onCreateView and applied in onCreateOptionsMenu; if the menu were inflated
     * first these would still be null.
     */
    public Drawable searchIcon;
    public Drawable sortAscIcon;
    public Drawable sortDescIcon;
    public RecyclerView recyclerView;

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        Log.d("huaweiRu", "onOptionsItemSelected asc=" + isSortAscending());
        int itemId = menuItem.getItemId();
        // Picking ascending installs rankComparator; isSortAscending compares against this exact
        // instance.
        if (itemId == R.id.item_sort_asc) {
            NameListAdapter adapter = (NameListAdapter) recyclerView.getAdapter();
            adapter.sorter = WordDefinition.rankComparator;
            // Sorting a copy leaves the shown list itself unreordered and hands the differ a new list.
            List<WordDefinition> allWords = new ArrayList<>(adapter.differ.getCurrentList());
            Collections.sort(allWords, adapter.sorter);
            adapter.differ.submitList(allWords);
            // Invalidating makes the framework call onPrepareOptionsMenu again, which swaps which
            // sort action is visible.
            requireActivity().invalidateOptionsMenu();
            return true;
        }
        // Descending installs sortComparator; because that is not the rankComparator instance,
        // isSortAscending then reports false.
        if (itemId == R.id.item_sort_desc) {
            NameListAdapter adapter = (NameListAdapter) recyclerView.getAdapter();
            adapter.sorter = WordDefinition.sortComparator;
            List<WordDefinition> allWords = new ArrayList<>(adapter.differ.getCurrentList());
            Collections.sort(allWords, adapter.sorter);
            adapter.differ.submitList(allWords);
            requireActivity().invalidateOptionsMenu();
            return true;
        }
        // Returning false leaves unrecognised items to other handlers.
        return false;
    }

    @Override
    public final void onPrepareOptionsMenu(@NonNull Menu menu) {
        Log.d("huaweiRu", "onPrepareOptionsMenu asc=" + isSortAscending());
        MenuItem iAsc = menu.findItem(R.id.item_sort_asc);
        MenuItem iDesc = menu.findItem(R.id.item_sort_desc);
        // Guards against a menu that lacks either sort item, in which case visibility is left
        // untouched.
        if (iAsc != null && iDesc != null) {
            // Example: after choosing ascending, isSortAscending is true, so the ascending action
            // hides and the descending one shows.
            iAsc.setVisible(!isSortAscending());
            iDesc.setVisible(isSortAscending());
        }
    }

    public final boolean isSortAscending() {
        NameListAdapter adapter = (NameListAdapter) recyclerView.getAdapter();
        // Reference equality, not comparator behaviour, decides the answer; a missing adapter
        // counts as not ascending.
        return adapter != null && adapter.sorter == WordDefinition.rankComparator;
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_words, menu);
        menu.findItem(R.id.search).setIcon(searchIcon);
        menu.findItem(R.id.item_sort_asc).setIcon(sortAscIcon);
        menu.findItem(R.id.item_sort_desc).setIcon(sortDescIcon);

        View view = menu.findItem(R.id.search).getActionView();
        if (view instanceof SearchView) {
            SearchView searchView = (SearchView) view;
            searchView.setQueryHint(getString(R.string.enter_letters));
            // Plain text with suggestions off and capital letters on, matching the letter-entry
            // hint.
            searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public final boolean onQueryTextSubmit(String query) {
                    // Returning false keeps the SearchView's default submit handling, since
                    // filtering already happens per keystroke.
                    return false;
                }

                @Override
                public final boolean onQueryTextChange(String newText) {
                    NameListAdapter adapter = (NameListAdapter) recyclerView.getAdapter();
                    // Every text change re-runs the adapter's filter, including an empty string
                    // when the field is cleared.
                    adapter.filter.filter(newText);
                    return true;
                }
            });
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        searchIcon = JsonUtils.tintedDrawable(requireContext(), R.drawable.ic_baseline_search_24, -1);
        sortAscIcon = JsonUtils.tintedDrawable(requireContext(), R.drawable.ic_baseline_north_24, -1);
        sortDescIcon = JsonUtils.tintedDrawable(requireContext(), R.drawable.ic_baseline_south_24, -1);

        Bundle bundle = getArguments();
        // Stays -1 only without arguments; a Bundle lacking the key makes getInt return 0 instead.
        int condition = -1;
        if (bundle != null) {
            condition = bundle.getInt("condition");
        }
        WordsViewModel model = new ViewModelProvider(this).get(WordsViewModel.class);
        // The condition is set before observation starts.
        model.condition.setValue(condition);
        // Tied to the view lifecycle, so updates stop when the view is destroyed even if the
        // fragment survives.
        model.words.observe(getViewLifecycleOwner(), new FragmentObserver(4, this));

        View root = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // A fresh adapter is created with each view, so a chosen sort order does not survive view
        // recreation.
        recyclerView.setAdapter(new NameListAdapter());

        return root;
    }
}
