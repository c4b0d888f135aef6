/*
 * Hosts every screen of the app in a single container (R.id.root), with player dialogs layered
 * above it in android.R.id.content; the show methods swap what sits there. Word-based screens wait
 * while WordsDatabase.loading is set, and sign-in gated actions wait while the player has no given
 * name: in both cases a Runnable goes into pendingAction and the loading screen or sign-in flow is
 * shown instead. onCreate fixes the theme and applies current preferences, then fills the shared
 * drawing values in Dimens, builds the toolbar, wires the view model observers and routes the
 * launch intent. onResume schedules the connection task one second later, and onPause cancels it
 * and closes an open socket. Back presses unwind from the dialog through the game's sheets and
 * panels to the start screen.
 */
package de.evlera;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import de.evlera.database.WordsDatabase;
import de.slova.huawei.R;

import java.util.Collections;

import app.core.ActivityTask;
import app.core.AppHooks;
import app.core.Board;
import core.ConnectionObserver;
import app.core.FragmentLauncher;
import app.core.Dimens;
import app.core.GameConnection;
import app.core.Hand;
import app.core.JsonUtils;
import core.NavigationListener;
import app.core.PrefsListener;
import core.SnackbarAction;
import app.core.Tile;
import core.ViewObserver;

import dialog.NameDialog;
import dialog.PlayerDialog;

import app.game.WordsFragment;
import app.game.DownloadFragment;
import app.game.FindWordFragment;
import app.game.GameFragment;
import app.game.StartFragment;
import app.game.TopFragment;
import app.game.WebViewFragment;

import app.model.ItemInfo;

import app.viewmodel.AppServices;

import app.settings.ColorPalette;

import androidx.core.content.res.ResourcesCompat;

public class MainActivity extends AppCompatActivity implements StartFragment.StartFragmentListener {
    private static final String TAG = "huaweiRu";

    /**
     * Created without a looper, so it runs on the thread that constructs the activity. It is
     * handed to GameConnection, whose connectTask is posted and removed through it in onResume and
     * onPause.
     */
    public final Handler handler = new Handler();
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy; unregistering
     * needs this exact object.
     */
    public final PrefsListener prefListener = new PrefsListener(1, this);
    /**
     * Used when no theme is stored or the stored one is outside 0..3.
     */
    public static final int DEFAULT_THEME = 0;

    public AppServices viewModel;
    public GameConnection connector;
    public AppHooks appComponent;
    public Toolbar topAppBar;
    public ProgressBar connectingBar;
    public Snackbar backSnackbar;
    public Drawable homeIcon;
    public int uid;
    /**
     * Holds one deferred action while word loading or sign-in is under way; each new deferral
     * overwrites the previous one.
     */
    public Runnable pendingAction;
    /**
     * An empty or null value is taken as "not signed in" by showNameDialog and
     * showPlayerDialogOrLogin.
     */
    public String given;
    public String photo;
    public int elo;

    static {
        // Being static, this runs once when the class loads, before any layout of this activity is
        // inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public final void showFindWordFragment() {
        // While the word database is still loading, the request is stored as ActivityTask(1) and
        // the loading screen takes its place.
        if (WordsDatabase.loading) {
            pendingAction = new ActivityTask(1, this);
            showLoadingFragment();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            // replace removes whatever fragment occupies root, so only one screen lives there at a
            // time.
            transaction.replace(R.id.root, new FindWordFragment());
            transaction.commit();
        }
    }

    public final void showMainFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        transaction.replace(R.id.root, new StartFragment());
        transaction.commit();
    }

    /**
     * condition is passed to WordsFragment unchanged under the "condition" key; while
     * loading, it is kept inside the pending FragmentLauncher so it survives the wait.
     */
    public final void showDictionary(int condition) {
        // Same deferral as showFindWordFragment, except the pending FragmentLauncher carries
        // condition.
        if (WordsDatabase.loading) {
            pendingAction = new FragmentLauncher(this, condition);
            showLoadingFragment();
        } else {
            Fragment fragment = new WordsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("condition", condition);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            transaction.replace(R.id.root, fragment);
            transaction.commit();
        }
    }

    @Override
    public final void showHelp() {
        // The title is set here because onAttachFragment sets titles only for the start,
        // find-word, top and dictionary screens.
        getSupportActionBar().setTitle(R.string.help);
        WebViewFragment fragment = WebViewFragment.newInstance("file:///android_asset/help/index.html");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        transaction.replace(R.id.root, fragment);
        transaction.commit();
    }

    public final void showLoadingFragment() {
        // The title is set on every call, even when the loading screen is already showing.
        getSupportActionBar().setTitle(R.string.loading_words);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.root);
        // Repeated requests during loading keep the existing DownloadFragment instead of
        // recreating it.
        if (!(current instanceof DownloadFragment)) {
            DownloadFragment fragment = new DownloadFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            transaction.replace(R.id.root, fragment);
            transaction.commit();
        }
    }

    public final void showGameSnackbar(int gid, String info) {
        // Nothing is shown for a non-positive game id, or for info that is null or empty.
        if (gid <= 0 || TextUtils.isEmpty(info))
            return;

        // The action label is R.string.game_number formatted with gid (for example 42);
        // SnackbarAction receives the same gid.
        String title = getString(R.string.game_number, gid);
        Snackbar snackbar = Snackbar.make(topAppBar, info, Snackbar.LENGTH_LONG);
        SnackbarAction listener = new SnackbarAction(this, gid);
        snackbar.setAction(title, listener);
        snackbar.show();
    }

    public final void showNameDialog() {
        // Without a given name, the dialog is deferred as ActivityTask(0) and sign-in starts; its
        // result returns through onActivityResult.
        if (TextUtils.isEmpty(given)) {
            pendingAction = new ActivityTask(0, this);
            appComponent.signIn(this);
        } else {
            new NameDialog().show(getSupportFragmentManager(), NameDialog.TAG);
        }
    }

    public final void showPlayerDialogOrLogin() {
        if (TextUtils.isEmpty(given)) {
            // Same sign-in gating as showNameDialog, deferred as ActivityTask(2); once signed in,
            // the stored profile fields fill the dialog.
            pendingAction = new ActivityTask(2, this);
            appComponent.signIn(this);
        } else {
            showPlayerDialog(uid, given, elo, photo);
        }
    }

    public final void showPlayerDialog(int uid, String given, int elo, String photo) {
        // A non-positive uid is logged and ignored, so no dialog opens.
        if (uid <= 0) {
            Log.w(TAG, "showPlayerDialog invalid uid = " + uid);
            return;
        }

        Fragment dialog = new PlayerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putString("given", given);
        bundle.putString("photo", photo);
        bundle.putInt("elo", elo);
        dialog.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // An existing PlayerDialog is replaced so dialogs never stack; otherwise the dialog is
        // added above the activity content and the root screen stays underneath.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PlayerDialog) {
            transaction.replace(android.R.id.content, dialog);
            transaction.commit();
        } else {
            transaction.add(android.R.id.content, dialog);
            transaction.commit();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The application gets the first look at each result; if it reports the result as handled,
        // super is skipped.
        if (appComponent.handleActivityResult(this, requestCode, resultCode, data))
            return;

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handled from the innermost state outward: player dialog, open sheet (expanded), open
     * panels, last placed tile or a hand shuffle, then leaving the game, and finally the
     * double-press exit on the start screen.
     */
    @Override
    public final void onBackPressed() {
        {
            // An open player dialog is closed before anything else, and that press ends there.
            Fragment frag = getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
            if (frag instanceof PlayerDialog) {
                ((PlayerDialog) frag).dismiss();
                return;
            }
        }

        Fragment root = getSupportFragmentManager().findFragmentById(R.id.root);
        if (root instanceof GameFragment) {
            GameFragment game = (GameFragment) root;
            boolean intercepted = false;
            // Only the first expanded sheet, in the order actions, resign, skip, play, is
            // collapsed per press.
            if (game.actionsSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                game.collapseSheet(game.actionsSheet);
                intercepted = true;
            } else if (game.resignSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                game.collapseSheet(game.resignSheet);
                intercepted = true;
            } else if (game.skipSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                game.collapseSheet(game.skipSheet);
                intercepted = true;
            } else if (game.playSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                game.collapseSheet(game.playSheet);
                intercepted = true;
            } else if (game.movesList.getVisibility() != View.VISIBLE
                    && game.chatLayout.getVisibility() != View.VISIBLE) {
                // When the board is hidden and neither the moves list nor chat is visible, the
                // error sound plays and intercepted stays false. The press then falls through and
                // leaves the game.
                if (game.gameView.getVisibility() == View.VISIBLE) {
                    // Take back the last placed tile, else shuffle the hand
                    GameView view = game.gameView;
                    Board board = view.board;
                    Tile tile;
                    if (board.newTiles.size() == 0) {
                        tile = null;
                    } else {
                        // Tiles come back in reverse order of placement, newest first.
                        tile = board.newTiles.remove(board.newTiles.size() - 1);
                        ItemInfo info = tile.info;
                        // A tile whose value is 0 has its letter reset to "*" before it returns to
                        // the hand.
                        if (info.value == 0)
                            info.letter = "*";
                        board.removeTile(tile);
                        // The tile is mapped with the board matrix and the hand matrix before it
                        // joins the hand.
                        tile.mapPosition(board.matrix, view.hand.matrix);
                    }
                    boolean changed;
                    if (tile != null) {
                        Hand hand = view.hand;
                        hand.tiles.add(tile);
                        // The hand is rearranged after the add so the returned tile takes a slot.
                        hand.arrange();
                        view.updateStatus();
                        ((GameFragment) view.listener).playShuffleFeedback(1);
                        changed = true;
                    } else {
                        Hand hand = view.hand;
                        boolean shuffled;
                        // With fewer than two tiles, shuffling cannot change the order, so this
                        // counts as no change.
                        if (hand.tiles.size() < 2) {
                            shuffled = false;
                        } else {
                            Collections.shuffle(hand.tiles);
                            hand.arrange();
                            shuffled = true;
                        }
                        if (!shuffled) {
                            changed = false;
                        } else {
                            GameFragment listener = (GameFragment) view.listener;
                            listener.playSound(listener.shuffleSoundId);
                            changed = true;
                        }
                    }
                    // An unchanged board and hand plays the error sound and lets the press fall
                    // through to leaving the game.
                    if (changed)
                        intercepted = true;
                    else
                        game.playSound(game.wrongSoundId);
                } else {
                    game.playSound(game.wrongSoundId);
                }
            } else {
                // With the moves list or chat visible, back returns to the board and stops there.
                game.showGameView();
                intercepted = true;
            }
            if (intercepted)
                return;
        }

        // Any screen other than the start screen returns to it. On the start screen, the first
        // press shows backSnackbar; a second press while it is still shown or queued exits through
        // super.
        if (!(root instanceof StartFragment)) {
            showMainFragment();
        } else {
            if (backSnackbar.isShownOrQueued()) {
                super.onBackPressed();
            } else {
                backSnackbar.show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // A stored theme outside 0..3 falls back to the default.
        int theme = sharedPrefs.getInt("theme", DEFAULT_THEME);
        // For example, a stored 2 stays 2, while a stored 5 or -1 becomes DEFAULT_THEME. The theme
        // must be set here, before ColorPalette.getColor is read for labelPaint further down.
        ColorPalette.theme = theme >= 0 && theme < 4 ? theme : DEFAULT_THEME;
        // A registered listener only hears later changes, so it is called directly to apply the
        // current "language" and "json_login" values.
        prefListener.onSharedPreferenceChanged(sharedPrefs, "language");
        prefListener.onSharedPreferenceChanged(sharedPrefs, "json_login");
        sharedPrefs.registerOnSharedPreferenceChangeListener(prefListener);

        // The Application object must implement AppHooks, or this cast throws.
        appComponent = (AppHooks) getApplication();
        appComponent.initialize(this);

        // The board is sized from the larger display dimension in pixels. For example, 1080×1920
        // gives boardSize 1920 and cellSize 1920/17 ≈ 112.9.
        Dimens.boardSize = Math.max(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels);
        Dimens.cellSize = Dimens.boardSize / 17f;
        Dimens.tlLabel = getString(R.string.board_tl);
        Dimens.dlLabel = getString(R.string.board_dl);
        Dimens.twLabel = getString(R.string.board_tw);
        Dimens.dwLabel = getString(R.string.board_dw);

        Typeface face = ResourcesCompat.getFont(this, R.font.ptsans_caption);

        // 3W-DL label
        Dimens.labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        Dimens.labelPaint.setStrokeWidth(1);
        Dimens.labelPaint.setTypeface(face);
        Dimens.labelPaint.setColor(ColorPalette.getColor(6));
        // The bonus label paint is fitted against "3W" with a limit of 0.8 of a cell (≈ 90.4 px in
        // that example); the letter paints below use "W" with 0.6 (≈ 67.8 px).
        JsonUtils.fitTextSize(Dimens.labelPaint, "3W", Dimens.cellSize * 0.8f);

        // Gray letter
        Dimens.grayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        Dimens.grayPaint.setStrokeWidth(1);
        Dimens.grayPaint.setTypeface(face);
        Dimens.grayPaint.setColor(Color.DKGRAY);
        JsonUtils.fitTextSize(Dimens.grayPaint, "W", Dimens.cellSize * 0.6f);

        // White letter
        Dimens.whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        Dimens.whitePaint.setStrokeWidth(1);
        Dimens.whitePaint.setTypeface(face);
        Dimens.whitePaint.setColor(Color.WHITE);
        JsonUtils.fitTextSize(Dimens.whitePaint, "W", Dimens.cellSize * 0.6f);

        Dimens.redPaint.setStyle(Paint.Style.FILL);
        Dimens.redPaint.setColor(Color.RED);
        Dimens.pinkPaint.setStyle(Paint.Style.FILL);
        Dimens.pinkPaint.setColor(0xFFED97FD);
        Dimens.bluePaint.setStyle(Paint.Style.FILL);
        Dimens.bluePaint.setColor(Color.BLUE);
        Dimens.lightBluePaint.setStyle(Paint.Style.FILL);
        Dimens.lightBluePaint.setColor(0xFF67CBF9);

        // Dimens entries are numbered from 1, so boardLayouts[0] holds Dimens(1).
        for (int i = 0; i < JsonUtils.bonusGrid.length; i++)
            Dimens.boardLayouts[i] = new Dimens(i+1);

        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_main);
        homeIcon = JsonUtils.tintedDrawable(this, R.drawable.ic_baseline_home_24, Color.WHITE);
        topAppBar = findViewById(R.id.topAppBar);
        setSupportActionBar(topAppBar);
        topAppBar.setNavigationOnClickListener(new NavigationListener(0, this));
        // Created once and reused, so isShownOrQueued in onBackPressed reflects the previous
        // press.
        backSnackbar = Snackbar
                .make(topAppBar,
                        topAppBar.getResources().getText(R.string.back_again_to_exit), Snackbar.LENGTH_SHORT);

        connectingBar = findViewById(R.id.connectingBar);
        // The provider is scoped to this activity, so AppServices outlives a configuration change,
        // while connector is rebuilt on each onCreate.
        viewModel = new ViewModelProvider(this).get(AppServices.class);
        connector = new GameConnection(viewModel, handler, appComponent.getSocketFactory());

        // Each observer is bound to this activity's lifecycle.
        viewModel.connecting.observe(this, new ConnectionObserver(this, 0));
        viewModel.userData.observe(this, new ViewObserver(this, 0));
        viewModel.data.observe(this, new ConnectionObserver(this, 1));
        viewModel.gameId.observe(this, new ViewObserver(this, 1));
        viewModel.status.observe(this, new ViewObserver(this, 2));

        // The start screen is placed only when the intent yields no game id; otherwise the id goes
        // to viewModel.gameId.
        if (!handleIntent(getIntent())) {
            showMainFragment();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Leaves the application-wide preferences without a reference to this destroyed activity.
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A failed parse is ignored here, so the current screen stays.
        handleIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();

        Log.d(TAG, "stopConnecting mWs=" + connector.socket);
        // The pending connect is removed first, so no connection starts while paused.
        connector.handler.removeCallbacks(connector.connectTask);
        if (GameConnection.isConnected(connector.socket)) {
            // Close the socket with code 1000 and stop its reading and writing threads
            connector.socket.disconnect();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (appComponent != null)
            appComponent.resume();

        // Resuming clears all of this app's posted notifications.
        NotificationManager manager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        if (manager != null)
            manager.cancelAll();

        Log.d(TAG, "startConnecting mWs=" + connector.socket);
        // Removing before posting leaves at most one pending connectTask, even after repeated
        // resumes.
        connector.handler.removeCallbacks(connector.connectTask);
        connector.handler.postDelayed(connector.connectTask, 1000L);
    }

    @Override
    public final void onAttachFragment(Fragment fragment) {
        // Fragments restored during super.onCreate can attach before setSupportActionBar runs,
        // when there is no action bar yet.
        if (getSupportActionBar() == null)
            return;

        // The start screen has no navigation icon; every other screen shows the white home icon,
        // whose clicks go to the NavigationListener set in onCreate.
        topAppBar.setNavigationIcon(fragment instanceof StartFragment ? null : homeIcon);
        if (fragment instanceof StartFragment)
            getSupportActionBar().setTitle(R.string.app_name);
        else if (fragment instanceof FindWordFragment)
            getSupportActionBar().setTitle(R.string.find_word);
        else if (fragment instanceof TopFragment)
            getSupportActionBar().setTitle(R.string.top);
        else if (fragment instanceof WordsFragment)
            getSupportActionBar().setTitle(R.string.dictionary);
    }

    public final boolean handleIntent(Intent intent) {
        try {
            Log.d(TAG, "handleIntent intent=" + intent.toUri(0));
            // The id comes from a "gid" string extra, else from the data URI's query, for example
            // "...?gid=17" → 17. A missing URI, a null string or a non-number throws, and the
            // catch turns any of these into false.
            String gidStr = intent.hasExtra("gid")
                    ? intent.getStringExtra("gid")
                    : intent.getData().getQueryParameter("gid");
            Log.d(TAG, "handleIntent gidStr=" + gidStr);
            int gid = Integer.parseInt(gidStr);
            setDisplayedGid(gid);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "handleIntent", e);
            return false;
        }
    }

    public final void setDisplayedGid(int gid) {
        Log.d(TAG, "setDisplayedGid gid=" + gid);

        // Ids of 0 or less, or a call before viewModel exists, change nothing, yet handleIntent
        // still returns true.
        if (gid > 0 && viewModel != null)
            viewModel.gameId.setValue(gid);
    }
}
