/*
 * Shows a player's profile in a dialog: name, Elo and photo from the fragment arguments, three
 * charts of game statistics, and two tabbed pagers of longest words and finished games.
 * onCreateView reads the arguments, including the uid, and builds and configures every view.
 * onActivityCreated then wires view models and DAO queries to those views and, for a positive uid,
 * posts the longest-words and finished-games requests whose callbacks write into the database.
 * Statistics arrive as JSON text that each chart updater parses separately for its own array, and
 * chart data is applied half a second later through the chart view's message queue.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseDialogFragment;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.evlera.MainActivity;
import de.slova.huawei.R;

import app.core.AxisFormatter;
import app.core.GameApplication;
import app.core.JsonUtils;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import com.squareup.picasso.RequestCreator;

import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;

import adapters.FinishedGamesAdapter;
import adapters.LongestWordAdapter;

import com.github.mikephil.charting.utils.ColorTemplate;

import app.database.GameSummary;
import app.database.LongestWord;
import app.viewmodel.AppServices;
import de.evlera.database.WordsDatabase;
import viewmodels.PlayerViewModel;
import viewmodels.StatsViewModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerDialog extends BaseDialogFragment {
    /**
     * Also the log tag of FinishedGamesCallback and LongestWordsCallback.
     */
    public static final String TAG = PlayerDialog.class.getName();

    public PlayerDialog() {
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, which is why this
        // happens here rather than after the view is inflated.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mPlayerUid was set in onCreateView, which the fragment lifecycle runs before this
        // method, so both view models are keyed to the player being shown.
        StatsViewModel mStats = new ViewModelProvider(this).get(StatsViewModel.class);
        mStats.uid.setValue(mPlayerUid);
        // Observers tied to the view lifecycle owner are removed when the dialog's view is
        // destroyed.
        mStats.stats.observe(getViewLifecycleOwner(), this::onStatsUpdate);

        PlayerViewModel mPlayer = new ViewModelProvider(this).get(PlayerViewModel.class);
        mPlayer.uid.setValue(mPlayerUid);
        mPlayer.player.observe(getViewLifecycleOwner(), this::onPlayerUpdate);

        // The pages show what the callbacks below store for this player, in the adapters' order.
        WordsDatabase.dao().observeLongestWords(mPlayerUid).observe(getViewLifecycleOwner(), list -> {
            LongestWordAdapter adapter = (LongestWordAdapter) mLongestPager.getAdapter();
            // The unchecked cast assumes the query emits a List of LongestWord; copying into a new
            // ArrayList lets it be sorted without reordering the list the LiveData holds.
            ArrayList<LongestWord> words = new ArrayList<>((List<LongestWord>) list);
            Collections.sort(words, adapter.sorter);
            adapter.differ.submitList(words);
        });
        WordsDatabase.dao().observeFinishedGames(mPlayerUid).observe(getViewLifecycleOwner(), list -> {
            FinishedGamesAdapter adapter = (FinishedGamesAdapter) mFinishedPager.getAdapter();
            ArrayList<GameSummary> games = new ArrayList<>((List<GameSummary>) list);
            Collections.sort(games, adapter.sorter);
            adapter.differ.submitList(games);
        });

        // A uid of 0, the default when the arguments lack one, skips both requests and the online
        // watch, so the pagers show only what the database already holds for that uid.
        if (mPlayerUid > 0) {
            GameApplication.instance.postWithUid(JsonUtils.LONGEST_WORDS_PATH, mPlayerUid, mLongestWordsCallback);
            // Neither callback refers to this fragment, so a reply arriving after the dialog is
            // dismissed is still written to the database.
            GameApplication.instance.postWithUid(JsonUtils.FINISHED_GAMES_PATH, mPlayerUid, mFinishedGamesCallback);

            // finish Fragment when global application-wide LiveData isOnline changes.
            AppServices svc = new ViewModelProvider(this.requireActivity()).get(AppServices.class);
            // AppServices comes from the activity's ViewModelProvider, so this observes the same
            // instance other fragments of that activity use.
            svc.online.observe(this.getViewLifecycleOwner(), isOnline -> {
                if (!isOnline)
                    this.dismiss();
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_player, container, false);
        // Without arguments the bare layout is returned, and the chart, pager and header fields
        // below are left unset.
        if (getArguments() == null)
            return v;

        // Missing keys fall back to uid 0 and Elo 1500; given and photo may be null.
        this.mPlayerUid = getArguments().getInt("uid", 0);
        final int elo = getArguments().getInt("elo", 1500);
        final String given = getArguments().getString("given");
        final String photoUrl = getArguments().getString("photo");

        Drawable closeIcon = JsonUtils.tintedDrawable(requireContext(), R.drawable.ic_baseline_close_24, Color.WHITE);
        // The Elo badge is chosen from the rating by JsonUtils.eloIconRes, then tinted gray.
        Drawable eloIcon = JsonUtils.tintedDrawable(requireContext(), JsonUtils.eloIconRes(elo), Color.GRAY);
        Drawable avatarIcon = JsonUtils.tintedDrawable(requireContext(), R.drawable.ic_baseline_account_circle_24, Color.GRAY);

        ImageView iv = v.findViewById(R.id.photo);
        // Only https URLs are loaded through Picasso; a null, http or malformed URL shows the gray
        // avatar icon directly, which is also Picasso's placeholder while a download runs.
        if (URLUtil.isHttpsUrl(photoUrl)) {
            RequestCreator request = GameApplication.instance.picasso.load(photoUrl);
            request.placeholder(avatarIcon);
            // fit() waits until the ImageView is measured before resizing, and centerInside()
            // keeps the whole photo visible within it.
            request.fit();
            request.centerInside();
            request.noFade();
            request.into(iv, null);
        } else {
            iv.setImageDrawable(avatarIcon);
        }

        TextView tv = v.findViewById(R.id.given);
        tv.setText(given);

        tv = v.findViewById(R.id.elo);
        // The padding value is in pixels, not dp.
        tv.setCompoundDrawablePadding(16);
        tv.setCompoundDrawables(eloIcon, null, null, null);
        tv.setText(String.valueOf(elo));

        mPieHeader = v.findViewById(R.id.pieHeader);
        mPieChart = v.findViewById(R.id.pieChart);
        // With touch off and slice labels hidden, the legend on the right is where the win, loss
        // and draw counts appear.
        mPieChart.getDescription().enabled = false;
        mPieChart.setTouchEnabled(false);
        mPieChart.setDrawEntryLabels(false);
        // The hole radius is a percentage of the pie radius, so the pie is drawn as a ring.
        mPieChart.setHoleRadius(45);
        Legend legend = mPieChart.getLegend();
        // These legend fields are plain ints, not enums, so they are set from the Legend constants
        // the chart component compares them with.
        legend.orientation = Legend.VERTICAL;
        legend.verticalAlignment = Legend.CENTER;
        legend.horizontalAlignment = Legend.RIGHT;
        legend.drawInside = false;
        legend.enabled = true;

        mVersusHeader = v.findViewById(R.id.versusHeader);
        // The header is formatted with the given name, so a null name is inserted as the text
        // "null".
        mVersusHeader.setText(getString(R.string.versus_chart_header, given));
        mVersusChart = v.findViewById(R.id.versusChart);
        mVersusChart.getDescription().enabled = false;
        mVersusChart.setTouchEnabled(false);
        mVersusChart.setDrawEntryLabels(false);
        mVersusChart.setHoleRadius(45);
        Legend legend2 = mVersusChart.getLegend();
        legend2.orientation = Legend.VERTICAL;
        legend2.verticalAlignment = Legend.CENTER;
        legend2.horizontalAlignment = Legend.RIGHT;
        legend2.drawInside = false;
        legend2.enabled = true;

        mBarHeader = v.findViewById(R.id.barHeader);
        mBarChart = v.findViewById(R.id.barChart);

        mBarChart.setTouchEnabled(false);
        mBarChart.getDescription().enabled = false;
        mBarChart.getLegend().enabled = false;

        XAxis xAxis = mBarChart.getXAxis();
        // With the default granularity of 1, the axis labels only whole positions, one per bar.
        xAxis.granularityEnabled = true;
        // mAxisFormatter is final and set at construction, so the axis takes the custom formatter,
        // whose labels updateBarChart adds.
        if (mAxisFormatter == null) {
            xAxis.valueFormatter = new DefaultAxisValueFormatter(xAxis.decimals);
        } else {
            xAxis.valueFormatter = mAxisFormatter;
        }

        // scaledDensity also follows the user's font scale. At 2.0, dp4 is 8 px; the int cast
        // truncates, so 2.625 gives 10.5 and then 10 px.
        final float density = requireContext().getResources().getDisplayMetrics().scaledDensity;
        final int dp4 = (int) (4 * density);

        mLongestHeader = v.findViewById(R.id.longestHeader);
        mLongestPager = v.findViewById(R.id.longestPager);
        mLongestPager.setPadding(dp4, dp4, dp4, dp4);
        // The adapters take the hosting MainActivity, so the cast throws ClassCastException if
        // this dialog is shown from any other activity.
        mLongestPager.setAdapter(new LongestWordAdapter((MainActivity) requireActivity()));
        mLongestTabs = v.findViewById(R.id.longestTabLayout);
        // The mediator moves the pager when a tab is selected; each tab shows its page number.
        new TabLayoutMediator(mLongestTabs, mLongestPager, (tab, position) -> {
            // Positions are zero-based, so the first tab reads 1.
            tab.setText(String.valueOf(position + 1));
        }).attach();

        mFinishedHeader = v.findViewById(R.id.finishedHeader);
        mFinishedPager = v.findViewById(R.id.finishedPager);
        mFinishedPager.setPadding(dp4, dp4, dp4, dp4);
        mFinishedPager.setAdapter(new FinishedGamesAdapter((MainActivity) requireActivity()));
        mFinishedTabs = v.findViewById(R.id.finishedTabLayout);
        new TabLayoutMediator(mFinishedTabs, mFinishedPager, (tab, position) -> {
            tab.setText(String.valueOf(position + 1));
        }).attach();

        ImageButton ib = v.findViewById(R.id.closeBtn);
        ib.setImageDrawable(closeIcon);
        ib.setOnClickListener(view -> {
            dismiss();
        });
        return v;
    }

    /**
     * Shared with the bar chart's X axis; updateBarChart adds one label per bar on each stats
     * result.
     */
    public final AxisFormatter mAxisFormatter = new AxisFormatter();
    public TextView mPieHeader;
    public PieChart mPieChart;
    public TextView mVersusHeader;
    public PieChart mVersusChart;
    public TextView mBarHeader;
    public HorizontalBarChart mBarChart;
    public TextView mLongestHeader;
    public ViewPager2 mLongestPager;
    public TabLayout mLongestTabs;
    public TextView mFinishedHeader;
    public ViewPager2 mFinishedPager;
    public TabLayout mFinishedTabs;

    /**
     * Set in onCreateView from the "uid" argument; 0 means no uid was passed.
     */
    public int mPlayerUid;
    public final FinishedGamesCallback mFinishedGamesCallback = new FinishedGamesCallback();

    public final LongestWordsCallback mLongestWordsCallback = new LongestWordsCallback();

    /**
     * Reads the stats reply and hands its text to the same chart updaters that onStatsUpdate
     * feeds; non-success codes and empty bodies are ignored.
     */
    public final Callback statsCallback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            Log.w(TAG, "mCallback onFailure", e);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (null != body) {
                    String jsonStr = body.string();
                    Log.d(TAG, "mCallback onResponse jsonStr=" + jsonStr);
                    PlayerDialog.this.onStatsResult(jsonStr);
                }
            }
        }
    };

    /**
     * Each updater parses the string on its own and catches its own errors, so a reply lacking
     * "versus", for example, still updates the pie and bar charts.
     */
    private void onStatsResult(final String jsonStr) {
        updatePieChart(jsonStr);
        updateVersusChart(jsonStr);
        updateBarChart(jsonStr);
    }

    /**
     * One color per pie slice in entry order (wins, losses, draws); the bar chart uses the same
     * color string as the first.
     */
    public static final int CHART_COLORS[] = {
            ColorTemplate.rgb("#3366cc"),
            ColorTemplate.rgb("#dc3d39"),
            ColorTemplate.rgb("#f89a44")
    };

    private void updatePieChart(final String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // results holds won, lost and draw in that order; for example [12, 5, 1] gives three
            // slices sized 12:5:1 of 18, with those counts in their legend labels.
            JSONArray results = json.getJSONArray("results");
            int won = results.getInt(0);
            int lost = results.getInt(1);
            int draw = results.getInt(2);
            List<PieEntry> entries = new ArrayList<>();
            entries.add(new PieEntry(getString(R.string.wins) + ": " + won, won));
            entries.add(new PieEntry(getString(R.string.losses) + ": " + lost, lost));
            entries.add(new PieEntry(getString(R.string.draws) + ": " + draw, draw));
            PieDataSet pieDataSet = new PieDataSet(entries);
            pieDataSet.useValueColorForLabels = false;
            ArrayList<Integer> colors = new ArrayList<>();
            for (int color : CHART_COLORS) {
                colors.add(color);
            }
            pieDataSet.colors = colors;
            PieData pieData = new PieData(pieDataSet);
            // postDelayed runs the lambda on the chart's UI thread after 500 ms, so the chart is
            // only changed there, whichever thread supplied the JSON.
            mPieChart.postDelayed(() -> { mPieChart.setData(pieData); mPieChart.invalidate(); }, 500);
        } catch (Exception e) {
            Log.w(TAG, "updating pie chart failed", e);
        }
    }

    private void updateVersusChart(final String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // versus has the same won, lost, draw layout as results and is drawn the same way on
            // the second chart.
            JSONArray versus = json.getJSONArray("versus");
            int won = versus.getInt(0);
            int lost = versus.getInt(1);
            int draw = versus.getInt(2);
            List<PieEntry> entries = new ArrayList<>();
            entries.add(new PieEntry(getString(R.string.wins) + ": " + won, won));
            entries.add(new PieEntry(getString(R.string.losses) + ": " + lost, lost));
            entries.add(new PieEntry(getString(R.string.draws) + ": " + draw, draw));
            PieDataSet pieDataSet = new PieDataSet(entries);
            pieDataSet.useValueColorForLabels = false;
            ArrayList<Integer> colors = new ArrayList<>();
            for (int color : CHART_COLORS) {
                colors.add(color);
            }
            pieDataSet.colors = colors;
            PieData pieData = new PieData(pieDataSet);
            mVersusChart.postDelayed(() -> { mVersusChart.setData(pieData); mVersusChart.invalidate(); }, 500);
        } catch (Exception e) {
            Log.w(TAG, "updating versus chart failed", e);
        }
    }

    private void updateBarChart(final String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray letters = json.getJSONArray("letters");
            // Bars sit at x positions 6 down to 0: the post-decrement places two-letter words at
            // 6, three-letter at 5, and so on down to the more-letters count at 0.
            float y = 6;
            // letters is read at indices 0 to 6; if the array is shorter, the JSONException is
            // caught below before any data reaches the chart.
            int value = letters.getInt(0);
            List<BarEntry> entries = new ArrayList<>();
            mAxisFormatter.addLabel(getString(R.string.two_letters) + ": " + value);
            entries.add(new BarEntry(y--, (float) value));
            value = letters.getInt(1);
            mAxisFormatter.addLabel(getString(R.string.three_letters) + ": " + value);
            entries.add(new BarEntry(y--, (float) value));
            value = letters.getInt(2);
            mAxisFormatter.addLabel(getString(R.string.four_letters) + ": " + value);
            entries.add(new BarEntry(y--, (float) value));
            value = letters.getInt(3);
            mAxisFormatter.addLabel( getString(R.string.five_letters) + ": " + value);
            entries.add(new BarEntry(y--, (float) value));
            value = letters.getInt(4);
            mAxisFormatter.addLabel(getString(R.string.six_letters) + ": " + value);
            entries.add(new BarEntry(y--, (float) value));
            value = letters.getInt(5);
            mAxisFormatter.addLabel(getString(R.string.seven_letters) + ": " + value);
            entries.add(new BarEntry(y--, (float) value));
            value = letters.getInt(6);
            mAxisFormatter.addLabel(getString(R.string.more_letters) + ": " + value);
            entries.add(new BarEntry(y--, (float) value));
            BarDataSet barDataSet = new BarDataSet(entries);
            final int color = ColorTemplate.rgb("#3366cc");
            // The data set's color list is created if absent and then reduced to the single bar
            // color, so every bar is drawn in it.
            if (barDataSet.colors == null) {
                barDataSet.colors = new ArrayList<>();
            }
            barDataSet.colors.clear();
            barDataSet.colors.add(color);
            barDataSet.useValueColorForLabels = false;
            BarData barData = new BarData(barDataSet);
            mBarChart.postDelayed(() -> { mBarChart.setData(barData); mBarChart.invalidate(); }, 500);
        } catch (Exception e) {
            Log.w(TAG, "updating bar chart failed", e);
        }
    }

    /**
     * The view model delivers a parsed object; it is turned back into text so the string-based
     * updaters serve both this path and statsCallback. A null value is ignored.
     */
    private void onStatsUpdate(final JSONObject json) {
        if (null != json) {
            onStatsResult(json.toString());
        }
    }

    private void onPlayerUpdate(final JSONObject json) {
    }
}
