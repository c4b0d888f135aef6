/*
 * Shows the top players list, filtered by a name prefix. allPlayers holds the full set.
 * TopPlayersFilter copies the matching players, sorts them with sorter and submits them to differ,
 * whose current list drives the row count and binding. Each row shows name, rating, average score,
 * average time and avatar. Tapping a row passes the profile to ItemClickListener with kind 1,
 * which opens the player dialog on the held activity.
 */
package adapters;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.GameApplication;
import app.core.JsonUtils;
import app.database.PlayerProfile;

import de.evlera.MainActivity;
import de.slova.huawei.R;

import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class TopPlayersAdapter extends RecyclerView.Adapter implements Filterable {
    public final MainActivity activity;
    public final androidx.recyclerview.widget.AsyncListDiffer<PlayerProfile> differ = new androidx.recyclerview.widget.AsyncListDiffer<>(this, PlayerProfile.DIFF_CALLBACK);
    /**
     * Public and not final. A replaced comparator only takes effect on the next filter pass.
     */
    public Comparator<PlayerProfile> sorter = PlayerProfile.sortComparator;
    /**
     * Empty until the caller assigns a list. Nothing shows until a filter runs and submits a list.
     */
    public List<PlayerProfile> allPlayers = Collections.emptyList();
    public final TopPlayersFilter filter;

    public TopPlayersAdapter(MainActivity activity) {
        this.activity = activity;
        filter = new TopPlayersFilter(this);
    }

    @Override
    public final int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_top, parent, false);
        return new TopPlayerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopPlayerViewHolder topPlayerHolder = (TopPlayerViewHolder) holder;
        PlayerProfile playerProfile = differ.getCurrentList().get(position);

        // Kind 1 falls to ItemClickListener's default branch, which casts to this adapter and to
        // PlayerProfile. A new listener per bind keeps recycled rows pointing at their current
        // player.
        topPlayerHolder.itemView.setOnClickListener(new ItemClickListener(this, playerProfile, 1));
        Resources r = topPlayerHolder.elo.getResources();
        topPlayerHolder.setGiven(playerProfile.given);
        topPlayerHolder.setElo(String.valueOf(playerProfile.elo));
        // Average score and average time go through their format strings, with the profile values
        // as arguments.
        topPlayerHolder.setAvgScore(r.getString(R.string.avg_score_number, playerProfile.avgScore));
        topPlayerHolder.setAvgTime(r.getString(R.string.avg_time_string, playerProfile.avgTime));
        topPlayerHolder.setPhoto(playerProfile.photo);
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    public static final class TopPlayersFilter extends Filter {
        public final TopPlayersAdapter adapter;

        public TopPlayersFilter(TopPlayersAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final Filter.FilterResults performFiltering(CharSequence filterText) {
            ArrayList<PlayerProfile> filteredPlayers = new java.util.ArrayList<>();
            // Null or empty text keeps every player.
            if (TextUtils.isEmpty(filterText)) {
                filteredPlayers.addAll(adapter.allPlayers);
            } else {
                // Both sides are upper-cased, so the prefix match ignores case. For example, "mo"
                // becomes "MO", which keeps "Moonlight" but not "Lemon".
                String filterPattern = filterText.toString().toUpperCase();

                for (PlayerProfile player : adapter.allPlayers) {
                    if (player.given.toUpperCase().startsWith(filterPattern)) {
                        filteredPlayers.add(player);
                    }
                }
            }
            // Sorts the copy, leaving allPlayers in its own order.
            Collections.sort(filteredPlayers, adapter.sorter);
            FilterResults results = new FilterResults();
            results.values = filteredPlayers;
            results.count = filteredPlayers.size();
            return results;
        }

        @Override
        public final void publishResults(CharSequence filterText, Filter.FilterResults results) {
            // Runs on the main thread. The differ diffs with PlayerProfile.DIFF_CALLBACK before
            // the rows change.
            adapter.differ.submitList((List<PlayerProfile>) results.values);
        }
    }

    public static final class TopPlayerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gray account icon, made once per holder. It is the placeholder while loading and the
         * image for players without an https photo.
         */
        public final Drawable defaultAvatar;
        public final TextView elo;
        public final TextView given;
        public final TextView avgTime;
        public final TextView avgScore;
        public final ImageView photo;

        public TopPlayerViewHolder(View view) {
            super(view);
            this.defaultAvatar = JsonUtils.tintedDrawable(view.getContext(), R.drawable.ic_baseline_account_circle_24, Color.GRAY);

            elo = view.findViewById(R.id.elo);
            given = view.findViewById(R.id.given);
            avgScore = view.findViewById(R.id.avg_score);
            avgTime = view.findViewById(R.id.avg_time);
            photo = view.findViewById(R.id.photo);
        }

        void setElo(String text) {
            elo.setText(text);
        }

        void setGiven(String text) {
            given.setText(text);
        }

        void setAvgTime(String text) {
            avgTime.setText(text);
        }

        void setAvgScore(String text) {
            avgScore.setText(text);
        }

        /**
         * Only https URLs load; null, empty and http values show the default avatar. fit with
         * centerCrop scales the image to the view, and noFade avoids a fade on recycled rows.
         */
        void setPhoto(String url) {
            if (URLUtil.isHttpsUrl(url)) {
                RequestCreator request = GameApplication.instance.picasso.load(url);
                request.placeholder(defaultAvatar);
                request.noFade();
                request.centerCrop();
                request.fit();
                request.into(photo, null);
            } else {
                // Cancelling keeps a load still running for the row's earlier player from later
                // replacing the default avatar.
                GameApplication.instance.picasso.cancelRequest(photo);
                photo.setImageDrawable(defaultAvatar);
            }
        }
    }
}
