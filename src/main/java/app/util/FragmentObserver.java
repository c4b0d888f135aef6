/*
 * Routes a LiveData update to one of three fragments chosen by kind, casting both the fragment and
 * the value to what that kind expects. Kind 2 refreshes the result view and the add and remove
 * buttons of a word lookup. Kind 3 swaps the rating icon on one start-screen row. Any other kind
 * hands a sorted copy of a word list to a list adapter. A fragment that does not match its kind
 * fails with a ClassCastException on the first update.
 */
package app.util;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapters.NameListAdapter;
import app.core.JsonUtils;
import app.database.PlayerStats;
import app.database.WordDefinition;
import app.game.FindWordFragment;
import app.game.StartFragment;
import app.game.WordsFragment;

/**
 * One observer class for several fragments; kind picks the stream: 2 the explanation of the word
 * looked up in FindWordFragment (null when the word is not in the dictionary), 3 the player's
 * stats on the start screen, 4 the word list of WordsFragment.
 */
public final class FragmentObserver implements Observer {
    public final int kind;
    public final Fragment fragment;

    public FragmentObserver(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 2: {
                final FindWordFragment f = (FindWordFragment) fragment;
                final String expl = (String) obj;
                final boolean found = expl != null;
                // The word shown is whatever the query LiveData holds when the answer arrives, not
                // something carried in the value.
                final String word = f.queryLiveData.getValue();
                f.resultView.setChecked(found);
                // An empty explanation (word found, nothing to explain) and a null one (word not
                // found) both show the bare word; only the colour, the check state and the icon
                // tell them apart.
                f.resultView.setText(TextUtils.isEmpty(expl) ? word : word + ": " + expl);
                f.resultView.setTextColor(found ? f.rightColor : f.wrongColor);
                f.resultView.setCheckMarkDrawable(null);
                f.resultView.setCheckMarkDrawable(found ? f.thumbUpIcon : f.thumbDownIcon);
                // Add is offered only for a word missing from the dictionary, and remove only for
                // one that is present.
                f.addButton.setEnabled(!found);
                f.removeButton.setEnabled(found);
                break;
            }
            case 3: {
                // the game stats row shows the icon of the player's rating
                final StartFragment f = (StartFragment) fragment;
                final PlayerStats stats = (PlayerStats) obj;
                // A null stats value leaves the row as it was.
                if (stats != null) {
                    f.gameStatsItem.icon = JsonUtils.tintedDrawable(f.requireContext(), JsonUtils.eloIconRes(stats.elo), Color.GRAY);
                    // Only the row holding gameStatsItem is rebound, found by its position in
                    // items.
                    f.recyclerView.getAdapter().notifyItemChanged(f.items.indexOf(f.gameStatsItem));
                }
                break;
            }
            default: {
                final WordsFragment f = (WordsFragment) fragment;
                final NameListAdapter adapter = (NameListAdapter) f.recyclerView.getAdapter();
                final List<WordDefinition> list = (List<WordDefinition>) obj;
                // A null list counts as empty. allNames keeps the list as received, and the differ
                // gets a separately sorted copy, so the order of allNames is left untouched.
                adapter.allNames = list == null ? Collections.<WordDefinition>emptyList() : list;
                final ArrayList<WordDefinition> sorted = new ArrayList<>(adapter.allNames);
                Collections.sort(sorted, adapter.sorter);
                adapter.differ.submitList(sorted);
                break;
            }
        }
    }
}
