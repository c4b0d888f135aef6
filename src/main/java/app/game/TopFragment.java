/*
 * Shows the top-players list. onCreateView sets up a RecyclerView with a TopPlayersAdapter,
 * observes the stored top list, and posts a server request. Its callback parses the reply and
 * writes the players to the database with insertTop. Whenever the observed list changes, it goes
 * to the adapter and the current search text is applied again. The search view in the options menu
 * updates query and filters as the user types.
 */
package app.game;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.TopPlayersAdapter;
import app.core.GameApplication;
import app.core.JsonUtils;
import app.database.PlayerProfile;
import de.evlera.MainActivity;
import de.evlera.database.WordsDatabase;
import de.slova.huawei.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Top players: the stored list, refreshed from the server when the screen opens, filtered by a
 * name prefix typed in the search view.
 */
public class TopFragment extends Fragment {
    public RecyclerView recyclerView;
    public TopPlayersAdapter adapter;
    /**
     * This is the last text typed in the search view. It is null until the user types and is
     * applied again on each list update, so fresh data keeps the current filter.
     */
    public String query;

    /**
     * Failures and replies that cannot be parsed are only logged; the screen keeps showing
     * whatever list is already stored.
     */
    public final Callback topCallback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            Log.w("huaweiRu", "top players failed", e);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            final ResponseBody body = response.body();
            // A failed status or a missing body is dropped without a log entry and without
            // touching the stored list.
            if (response.isSuccessful() && body != null) {
                try {
                    // The reply must be an object holding a data array. Each element becomes a
                    // PlayerProfile, and the whole list is stored in a single insertTop call.
                    final JSONArray array = new JSONObject(body.string()).getJSONArray("data");
                    final ArrayList<PlayerProfile> players = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        players.add(new PlayerProfile(array.getJSONObject(i)));
                    }
                    WordsDatabase.dao().insertTop(players);
                } catch (Exception e) {
                    Log.w("huaweiRu", "parsing top players failed", e);
                }
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);

        final View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        adapter = new TopPlayersAdapter((MainActivity) requireActivity());
        recyclerView.setAdapter(adapter);

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed and a
        // new one is added on the next onCreateView.
        WordsDatabase.dao().observeTop().observe(getViewLifecycleOwner(), players -> {
            // A null result is replaced by an empty list so the filter always has a list to work
            // on. The filter then runs with the saved query, which is null before any typing.
            adapter.allPlayers = players == null ? Collections.<PlayerProfile>emptyList() : (List<PlayerProfile>) players;
            adapter.filter.filter(query);
        });
        // The request is sent on every view creation; its reply arrives later through topCallback
        // and reaches the list only through the database observer.
        GameApplication.instance.postRequest(JsonUtils.TOP_PATH, topCallback);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        final SearchView searchView = new SearchView(requireActivity());
        searchView.setQueryHint(getString(R.string.search_player));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // has already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                query = text;
                adapter.filter.filter(text);
                return true;
            }
        });
        // The SearchView is set as this item's action view, and the collapse flag lets the field
        // expand from the icon and close again.
        final MenuItem item = menu.add(Menu.NONE, R.id.search, Menu.NONE, R.string.search_player);
        item.setIcon(JsonUtils.tintedDrawable(requireContext(), R.drawable.ic_baseline_search_24, -1));
        item.setActionView(searchView);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }
}
