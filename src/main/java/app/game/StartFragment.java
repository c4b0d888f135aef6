/*
 * Builds the start screen as a single RecyclerView list in items, with game rows grouped by state
 * at the front and a fixed block of menu rows at the end. onCreateView appends the fixed block and
 * records its length in fixedItemCount. Whenever the games LiveData changes, StartObserver
 * replaces everything before that block, and it shows or hides the floating button from hideFab.
 * The observers are attached in onActivityCreated, which runs after onCreateView has set fab and
 * recyclerView. The section headers are kept in fields so the observer can reinsert the same
 * instances.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import adapters.ListItemAdapter;
import app.items.HeaderItem;
import app.items.IconItem;
import app.util.FragmentObserver;
import app.viewmodel.AppServices;
import de.slova.huawei.R;

/**
 * Start screen: the user's games grouped by state, followed by the fixed menu items.
 */
public class StartFragment extends Fragment {
    // Number of fixed menu items kept at the end of the list
    public int fixedItemCount;
    /**
     * Changed in place by StartObserver, which then calls notifyDataSetChanged on the adapter
     * created from this list.
     */
    public final ArrayList items = new ArrayList<>();
    public RecyclerView recyclerView;
    public FloatingActionButton fab;
    /**
     * Headers are created in onCreateView and inserted by StartObserver above each non-empty group
     * of games.
     */
    public HeaderItem yourMoveItem;
    public HeaderItem opponentMoveItem;
    public HeaderItem winsItem;
    public HeaderItem drawsItem;
    public HeaderItem lossesItem;
    public IconItem gameStatsItem;
    public IconItem topItem;
    /**
     * Holds the LiveData sources that this fragment observes.
     */
    public AppServices viewModel;

    @Override
    public final boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // Help is handled only when the host implements StartFragmentListener; otherwise the selection is
        // left to others.
        if (item.getItemId() == R.id.item_help && getActivity() instanceof StartFragmentListener) {
            ((StartFragmentListener) getActivity()).showHelp();
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to requireActivity(), so every fragment in the same activity receives the same
        // AppServices instance.
        this.viewModel = new ViewModelProvider(this.requireActivity()).get(AppServices.class);

        // getViewLifecycleOwner ties each observer to the view, so it is removed when the view is
        // destroyed; StartObserver kind 0 drives the fab and kind 1 rebuilds the game rows.
        this.viewModel.hideFab.observe(this.getViewLifecycleOwner(), new StartObserver(this, 0));
        this.viewModel.userState.observe(this.getViewLifecycleOwner(), new FragmentObserver(3, this));
        this.viewModel.games.observe(this.getViewLifecycleOwner(), new StartObserver(this, 1));
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_start, menu);
    }

    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The header instances must exist before the first games update, because StartObserver
        // inserts these exact objects.
        this.yourMoveItem = new HeaderItem(this.requireContext(), R.string.your_move);
        this.opponentMoveItem = new HeaderItem(this.requireContext(), R.string.opponent_move);
        this.winsItem = new HeaderItem(this.requireContext(), R.string.wins);
        this.drawsItem = new HeaderItem(this.requireContext(), R.string.draws);
        this.lossesItem = new HeaderItem(this.requireContext(), R.string.losses);
        this.gameStatsItem = new IconItem(this.requireContext(), R.string.game_stats, R.drawable.ic_baseline_pie_chart_24, new StartMenuClickListener(this, 0));
        this.topItem = new IconItem(this.requireContext(), R.string.top, R.drawable.ic_chess_pawn_24, new StartMenuClickListener(this, 2));

        // The order of the adds is the order shown at the bottom of the list, starting with a
        // no-argument HeaderItem. Rows use MenuClickListener kinds 0 and 2 to 5, or
        // StartMenuClickListener kinds 0 to 6.
        this.items.add(new HeaderItem());
        this.items.add(this.gameStatsItem);
        this.items.add(this.topItem);
        this.items.add(new IconItem(this.requireContext(), R.string.settings, R.drawable.ic_baseline_settings_24, new MenuClickListener(this, 2)));
        this.items.add(new HeaderItem(this.requireContext(), R.string.dictionary));
        this.items.add(new IconItem(this.requireContext(), R.string.find_word, R.drawable.ic_baseline_search_24, new StartMenuClickListener(this, 3)));
        this.items.add(new IconItem(this.requireContext(), R.string.letters_2, R.drawable.ic_baseline_menu_book_24, new MenuClickListener(this, 3)));
        this.items.add(new IconItem(this.requireContext(), R.string.letters_3, R.drawable.ic_baseline_menu_book_24, new StartMenuClickListener(this, 4)));
        this.items.add(new IconItem(this.requireContext(), R.string.rare_letter_1, R.drawable.ic_baseline_menu_book_24, new MenuClickListener(this, 4)));
        this.items.add(new IconItem(this.requireContext(), R.string.rare_letter_2, R.drawable.ic_baseline_menu_book_24, new StartMenuClickListener(this, 5)));
        this.items.add(new HeaderItem(this.requireContext(), R.string.help));
        this.items.add(new IconItem(this.requireContext(), R.string.help, R.drawable.ic_baseline_help_outline_24, new MenuClickListener(this, 5)));
        this.items.add(new IconItem(this.requireContext(), R.string.privacy_policy, R.drawable.ic_baseline_help_outline_24, new StartMenuClickListener(this, 6)));
        this.items.add(new IconItem(this.requireContext(), R.string.terms_of_service, R.drawable.ic_baseline_help_outline_24, new MenuClickListener(this, 0)));
        this.items.add(new IconItem(this.requireContext(), R.string.copy_rights, R.drawable.ic_baseline_help_outline_24, new StartMenuClickListener(this, 1)));

        // Must be read after the last fixed add and before any game row is inserted. With the 15
        // rows added above plus 4 game rows, StartObserver clears subList(0, 19 - 15), which is
        // indices 0 to 3.
        this.fixedItemCount = this.items.size();

        // Without this call onCreateOptionsMenu is not invoked, so menu_start and its help item
        // never appear.
        this.setHasOptionsMenu(true);
        final View view = inflater.inflate(R.layout.fragment_start, container, false);

        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.requireActivity();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.requireActivity()));
        this.recyclerView.setAdapter(new ListItemAdapter(this.items));

        this.fab = view.findViewById(R.id.fab);
        // Kind 1 makes the floating button open the activity's name dialog.
        this.fab.setOnClickListener(new MenuClickListener(this, 1));

        return view;
    }

    /**
     * Contract the host must implement for the help menu item to be handled in
     * onOptionsItemSelected.
     */
    public interface StartFragmentListener {
        void showHelp();
    }
}
