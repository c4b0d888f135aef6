/*
 * Runs the game screen: a board view, an actions bottom sheet with resign, skip and play
 * confirmation sheets, a moves list and a chat panel, all switched in place from the toolbar.
 * onCreate loads the sound effects and registers observers on the activity-scoped AppServices
 * model, and onCreateView inflates the layout and wires every listener. Confirmed resign, skip and
 * play actions are sent as JSON requests over the activity's connection socket. The sound pool
 * exists only between onCreate and onDestroy, so playSound is valid only in that window.
 */
package app.game;

import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import de.evlera.GameView;
import de.evlera.MainActivity;
import de.slova.huawei.R;

import app.database.GameState;
import app.core.Board;
import app.core.GameConnection;
import app.core.Hand;
import app.core.Tile;
import dialog.SwapLettersDialog;
import app.model.ItemInfo;
import app.viewmodel.AppServices;
import adapters.ChatAdapter;
import adapters.MoveAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameFragment extends Fragment implements GameView.Listener {
    public static final int UNSET_INDEX = 0;
    /**
     * Created in onCreate and released and set to null in onDestroy; the sound ids below only have
     * meaning inside this pool.
     */
    public SoundPool soundPool;
    /**
     * Read once in onCreate from the "volume" preference, default 1.0, and used for both the left
     * and right channel of every sound.
     */
    public float volume;
    public int tapSoundId;
    public int shuffleSoundId;
    public int wrongSoundId;
    public int gameBreak1SoundId;
    public int gameBreak2SoundId;
    public int gameBreak3SoundId;
    public int gameBreak4SoundId;
    public int magicSoundId;

    /**
     * These three are only read in onPrepareOptionsMenu, where they set whether the chat and moves
     * items are shown and which chat icon is used.
     */
    public boolean movesEnabled;
    public boolean chatEnabled;
    public int unreadCount;
    public GameView gameView;
    public View scrimView;
    public TextView hintText;
    public RecyclerView movesList;
    public RecyclerView chatList;
    public RelativeLayout chatLayout;
    public EditText chatInput;
    public ImageButton sendButton;

    public Toolbar bottomAppBar;
    public MenuItem shareItem;
    public MenuItem resignItem;
    public MenuItem skipItem;
    public MenuItem swapItem;
    public MenuItem playItem;
    public FloatingActionButton fab;
    public ImageView photoImage_;
    public TextView givenText_;
    public TextView titleText_;
    public TextView scoreText_;
    public TextView pileText_;
    public TextView confirmPlayText_;
    /**
     * Every sheet starts hidden in onCreateView and is opened and closed through expandSheet and
     * collapseSheet, so the scrim is toggled along with it.
     */
    public BottomSheetBehavior<NavigationView> actionsSheet;
    public BottomSheetBehavior<NavigationView> resignSheet;
    public BottomSheetBehavior<NavigationView> skipSheet;
    public BottomSheetBehavior<NavigationView> playSheet;
    public TextView expireText;
    /**
     * Reused by the expire timer on every tick. The capacity of 8 covers "h:mm:ss" with up to two
     * hour digits.
     */
    public final StringBuilder sb_ = new StringBuilder(8);
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted callbacks run on that thread.
     */
    public final Handler handler_ = new Handler();
    /**
     * Shows the time left before the game's deadline as h:mm:ss, updated once a second.
     */
    public final Runnable expireTimer = new Runnable() {
        @Override
        public void run() {
            final GameState game = gameView.getGame();
            if (game != null && expireText != null) {
                // expire1 is used when it is positive, otherwise expire2. Both are compared with
                // the current time in whole seconds since the epoch.
                final int expire = game.expire1 > 0 ? game.expire1 : game.expire2;
                final int now = (int)(System.currentTimeMillis() / 1000);
                final int diff = expire - now;
                if (diff > 0) {
                    // Example: with diff 3725, minutes is 62, h is 1, m is 2 and s is 5, so the
                    // text reads "1:02:05". Hours do not wrap, so 72 hours read "72:00:00".
                    final int minutes = diff / 60;
                    final int h = minutes / 60;
                    final int m = minutes % 60;
                    final int s = diff % 60;
                    sb_.setLength(0);
                    sb_.append(h).append((m < 10) ? ":0" : ":").append(m).append((s < 10) ? ":0" : ":").append(s);
                    expireText.setText(sb_.toString());
                } else {
                    // Once the deadline has passed, the text is cleared but the timer keeps
                    // running.
                    expireText.setText(null);
                }
                // The timer posts itself again only while both a game and the text view exist. If
                // either is null, no repost happens and the chain stops.
                handler_.postDelayed(this, 1000);
            }
        }
    };

    public AppServices viewModel;

    /**
     * Handles the actions sheet. Every branch hides that sheet, and an unmatched item does nothing
     * else.
     */
    public final NavigationView.OnNavigationItemSelectedListener actionListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.shareMenuItem) {
                // The share task gets the game id, both scores and the current board. The sheet is
                // closed right after the task starts.
                new GameView.ShareTask(requireActivity(), gameView.game.gid, gameView.game.score1, gameView.game.score2, gameView.board).execute();
                collapseSheet(actionsSheet);
            } else if (item.getItemId() == R.id.resignMenuItem) {
                // Collapsing first and then expanding leaves the scrim visible, because
                // collapseSheet hides it and expandSheet shows it again. In the reverse order the
                // scrim would end up gone.
                collapseSheet(actionsSheet);
                expandSheet(resignSheet);
            } else if (item.getItemId() == R.id.skipMenuItem) {
                collapseSheet(actionsSheet);
                expandSheet(skipSheet);
            } else if (item.getItemId() == R.id.swapMenuItem) {
                final ArrayList<String> letters = gameView.getGame().hand1;
                final SwapLettersDialog dialog = new SwapLettersDialog();
                final Bundle bundle = new Bundle();
                // The dialog gets a copy of hand1, so changes to its list do not touch the game's
                // hand.
                bundle.putStringArrayList("letters", new ArrayList<>(letters));
                dialog.setArguments(bundle);
                dialog.show(getParentFragmentManager(), SwapLettersDialog.TAG);

                // move the tiles placed on the board back to the hand, or shuffle the hand
                final GameView view = gameView;
                final Board board = view.board;
                final Matrix matrix = view.hand.matrix;
                final ArrayList<Tile> list = new ArrayList<>();
                // The iterator's remove is used so that board.newTiles can be emptied while it is
                // being walked.
                final Iterator<Tile> iterator = board.newTiles.iterator();
                while (iterator.hasNext()) {
                    final Tile tile = iterator.next();
                    final ItemInfo info = tile.info;
                    // zero-value tiles get the wildcard letter back
                    if (info.value == 0) {
                        info.letter = "*";
                    }
                    board.removeTile(tile);
                    tile.mapPosition(board.matrix, matrix);
                    iterator.remove();
                    list.add(tile);
                }
                // If tiles came back from the board, they join the hand and the status is
                // refreshed. Otherwise the hand is shuffled, but only when it holds at least two
                // tiles. With zero or one tile nothing changes and no sound plays.
                if (list.size() > 0) {
                    final Hand hand = view.hand;
                    hand.tiles.addAll(list);
                    hand.arrange();
                    view.updateStatus();
                    ((GameFragment) view.listener).playShuffleFeedback(list.size());
                } else {
                    final Hand hand = view.hand;
                    boolean shuffled = false;
                    if (hand.tiles.size() >= 2) {
                        Collections.shuffle(hand.tiles);
                        hand.arrange();
                        shuffled = true;
                    }
                    if (shuffled) {
                        final GameFragment fragment = (GameFragment) view.listener;
                        fragment.playSound(fragment.shuffleSoundId);
                    }
                }
                collapseSheet(actionsSheet);
            } else if (item.getItemId() == R.id.playMenuItem) {
                // The confirm text is filled with viewModel.playWords before the play sheet opens,
                // so it shows the words as they are at that moment.
                confirmPlayText_.setText(
                        getString(R.string.confirm_play_words,
                                viewModel.playWords));
                collapseSheet(actionsSheet);
                expandSheet(playSheet);
            } else {
                collapseSheet(actionsSheet);
            }
            // Returning true marks the item as handled, and the same holds for the three confirm
            // listeners below.
            return true;
        }
    };

    public final NavigationView.OnNavigationItemSelectedListener resignListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Only the confirm item sends anything. Any other item in this sheet just closes it,
            // so it works as a cancel.
            if (item.getItemId() == R.id.confirmResignMenuItem) {
                final GameConnection connector = ((MainActivity)requireActivity()).connector;
                try {
                    // The request comes from createRequest with the action name and is sent as one
                    // text frame. A failure is only logged, and the sheet still closes.
                    final JSONObject object = connector.createRequest("resign");
                    connector.socket.sendText(object.toString());
                } catch (Exception e) {
                    Log.w("huaweiRu", "sendResign failed", e);
                }
            }
            collapseSheet(resignSheet);
            return true;
        }
    };

    public final NavigationView.OnNavigationItemSelectedListener skipListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.confirmSkipMenuItem) {
                final GameConnection connector = ((MainActivity)requireActivity()).connector;
                try {
                    final JSONObject object = connector.createRequest("skip");
                    connector.socket.sendText(object.toString());
                } catch (Exception e) {
                    Log.w("huaweiRu", "sendSkip failed", e);
                }
            }
            collapseSheet(skipSheet);
            return true;
        }
    };

    public final NavigationView.OnNavigationItemSelectedListener playListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.confirmPlayMenuItem) {
                final GameConnection connector = ((MainActivity)requireActivity()).connector;
                // The tile string is parsed as a JSON array. If the string is not valid JSON, the
                // exception is caught below and nothing is sent.
                final String tiles = gameView.getTiles();
                try {
                    final JSONObject object = connector.createRequest("play");
                    object.put("tiles", new JSONArray(tiles));
                    connector.socket.sendText(object.toString());
                } catch (Exception e) {
                    Log.w("huaweiRu", "sendPlay failed", e);
                }
            }
            collapseSheet(playSheet);
            return true;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.item_moves) {
            if (gameView.getVisibility() == View.VISIBLE) {
                movesList.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                gameView.setVisibility(View.GONE);
                bottomAppBar.setVisibility(View.GONE);
                // Scrolling is deferred by 500 ms so that it runs after the list has become
                // visible and been laid out.
                movesList.postDelayed(new ScrollRunnable(this, 1), 500);
            } else {
                showGameView();
            }

            return true;
        }

        if (itemId == R.id.item_chat) {
            if (gameView.getVisibility() == View.VISIBLE) {
                movesList.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                gameView.setVisibility(View.GONE);
                bottomAppBar.setVisibility(View.GONE);
                // Focus is requested only while input is enabled, so a disabled chat field never
                // takes focus.
                if (chatInput.isEnabled()) {
                    chatInput.requestFocus();
                }
                chatList.postDelayed(new ScrollRunnable(this, 0), 500);
            } else {
                showGameView();
            }

            return true;
        }

        // Returning false lets the activity or other fragments handle items this fragment does not
        // own.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem chatItem = menu.findItem(R.id.item_chat);
        // The unread icon is used while at least one message is unread, and the plain bubble when
        // there are none.
        final int icon = (unreadCount > 0) ? R.drawable.ic_baseline_announcement_24 : R.drawable.ic_baseline_chat_bubble_24;
        chatItem.setIcon(icon).setVisible(chatEnabled);

        final MenuItem movesItem = menu.findItem(R.id.item_moves);
        movesItem.setVisible(movesEnabled);
    }

    public void expandSheet(BottomSheetBehavior<NavigationView> sheet) {
        // Expanding a sheet also shows the scrim behind it.
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        scrimView.setVisibility(View.VISIBLE);
    }

    public void collapseSheet(BottomSheetBehavior<NavigationView> sheet) {
        // STATE_HIDDEN takes the sheet fully off screen, and the scrim goes with it.
        sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        scrimView.setVisibility(View.GONE);
    }

    public void sendChatMessage()
    {
        final String msg = chatInput.getText().toString();
        if (!TextUtils.isEmpty(msg)) {
            final MainActivity mainActivity = (MainActivity)requireActivity();
            mainActivity.connector.sendChat(msg);
            chatInput.setText(null);
        }
    }

    public void showGameView() {
        movesList.setVisibility(View.GONE);
        chatLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        gameView.setVisibility(View.VISIBLE);
        bottomAppBar.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the player dialog for the second player, but only when a game is loaded and given2 is
     * non-empty.
     */
    public static void showGameDetails(GameFragment fragment) {
        final GameState game = fragment.gameView.getGame();
        if (game != null && !TextUtils.isEmpty(game.given2)) {
            final MainActivity activity = (MainActivity)fragment.requireActivity();
            activity.showPlayerDialog(game.player2, game.given2, game.elo2, game.photo2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        volume = prefs.getFloat("volume", 1.0f);

        // The pool plays at most four sounds at once on the music stream. Each load is given
        // priority 1.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        shuffleSoundId = soundPool.load(requireContext(), R.raw.shuffle, 1);
        tapSoundId = soundPool.load(requireContext(), R.raw.tap, 1);
        gameBreak1SoundId = soundPool.load(requireContext(), R.raw.game_break_1, 1);
        gameBreak2SoundId = soundPool.load(requireContext(), R.raw.game_break_2, 1);
        gameBreak3SoundId = soundPool.load(requireContext(), R.raw.game_break_3, 1);
        gameBreak4SoundId = soundPool.load(requireContext(), R.raw.game_break_4, 1);
        magicSoundId = soundPool.load(requireContext(), R.raw.magic, 1);
        wrongSoundId = soundPool.load(requireContext(), R.raw.wrong_action, 1);

        // Scoping the model to the activity shares one AppServices instance with the activity's
        // other fragments.
        viewModel = new ViewModelProvider(requireActivity()).get(AppServices.class);

        // The observers use the fragment, not its view, as lifecycle owner, so they survive view
        // recreation while the view fields are reassigned in onCreateView. The game value has two
        // observers, registered here and at the end.
        viewModel.game.observe(this,
                new GameStateObserver(this, 0));
        viewModel.resignAllowed.observe(this,
                new GameDataObserver(this, 1));
        viewModel.skipAllowed.observe(this,
                new GameStateObserver(this, 2));
        viewModel.swapAllowed.observe(this,
                new GameDataObserver(this, 2));
        viewModel.playAllowed.observe(this,
                new GameStateObserver(this, 3));
        viewModel.wildcard.observe(this,
                new GameDataObserver(this, 3));
        viewModel.hintText.observe(this,
                new GameStateObserver(this, 4));
        viewModel.moveScore.observe(this,
                new GameDataObserver(this, 4));
        viewModel.bonus.observe(this,
                new GameStateObserver(this, 5));
        viewModel.moves.observe(this,
                new GameDataObserver(this, 5));
        viewModel.chat.observe(this,
                new GameDataObserver(this, 0));
        viewModel.game.observe(this,
                new GameStateObserver(this, 1));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_game_pager, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, the fragment receives no onCreateOptionsMenu or onPrepareOptionsMenu
        // callbacks.
        setHasOptionsMenu(true);

        final View view = inflater.inflate(R.layout.fragment_game, container, false);

        // Each of the four navigation views gets its listener, is wrapped as a bottom sheet and
        // starts hidden. The same steps repeat for the resign, skip and play sheets.
        final NavigationView actionsView = view.findViewById(R.id.bottomActionsView);
        actionsView.setNavigationItemSelectedListener(actionListener);
        actionsSheet = BottomSheetBehavior.from(actionsView);
        actionsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        final NavigationView resignView = view.findViewById(R.id.bottomConfirmResignView);
        resignView.setNavigationItemSelectedListener(resignListener);
        resignSheet = BottomSheetBehavior.from(resignView);
        resignSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        final NavigationView skipView = view.findViewById(R.id.bottomConfirmSkipView);
        skipView.setNavigationItemSelectedListener(skipListener);
        skipSheet = BottomSheetBehavior.from(skipView);
        skipSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        final NavigationView playView = view.findViewById(R.id.bottomConfirmPlayView);
        playView.setNavigationItemSelectedListener(playListener);
        playSheet = BottomSheetBehavior.from(playView);
        playSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomAppBar = view.findViewById(R.id.bottomAppBar);
        bottomAppBar.setNavigationOnClickListener(new GameButtonClickListener(this, 0));

        expireText = view.findViewById(R.id.expireText);
        expireText.setOnClickListener(new PlayWordsClickListener(this, 0));

        gameView = view.findViewById(R.id.gameView);
        // Registering this fragment as listener is what later lets the swap branch cast
        // view.listener back to GameFragment.
        gameView.setListener(this);

        scrimView = view.findViewById(R.id.scrimView);
        scrimView.setOnClickListener(new GameButtonClickListener(this, 1));

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new PlayWordsClickListener(this, 1));

        hintText = view.findViewById(R.id.gameHint);

        movesList = view.findViewById(R.id.movesRecyclerView);
        // requires the fragment to be attached
        requireActivity();
        movesList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        movesList.setAdapter(new MoveAdapter());

        chatLayout = view.findViewById(R.id.chatLayout);
        chatList = view.findViewById(R.id.chatRecyclerView);
        requireActivity();
        chatList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        chatList.setAdapter(new ChatAdapter());
        chatList.addOnLayoutChangeListener(new ScrollOnLayoutListener(this));

        chatInput = view.findViewById(R.id.editText);
        chatInput.setOnEditorActionListener(new SendOnEditorActionListener(this));
        sendButton = view.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new GameButtonClickListener(this, 2));

        // The actions sheet header holds the player photo, name, title, score and pile views.
        // Tapping the photo or the name opens its own click handler.
        View header = actionsView.getHeaderView(0);
        photoImage_ = header.findViewById(R.id.photoView);
        givenText_ = header.findViewById(R.id.givenText);
        titleText_ = header.findViewById(R.id.titleText);
        scoreText_ = header.findViewById(R.id.scoreText);
        pileText_ = header.findViewById(R.id.pileText);

        photoImage_.setOnClickListener(new PlayWordsClickListener(this, 2));
        givenText_.setOnClickListener(new GameButtonClickListener(this, 3));

        header = playView.getHeaderView(0);
        confirmPlayText_ = header.findViewById(R.id.confirmPlayText);

        // The action items are kept in fields so their state can be changed without looking them
        // up in the menu again.
        final Menu actionsMenu = actionsView.getMenu();
        shareItem = actionsMenu.findItem(R.id.shareMenuItem);
        resignItem = actionsMenu.findItem(R.id.resignMenuItem);
        skipItem = actionsMenu.findItem(R.id.skipMenuItem);
        swapItem = actionsMenu.findItem(R.id.swapMenuItem);
        playItem = actionsMenu.findItem(R.id.playMenuItem);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The game is detached from the view when the view is destroyed, while the fragment and
        // its observers may live on.
        gameView.setGame(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, soundPool is null and playSound must not be called.
        soundPool.release();
        soundPool = null;
    }

    public void playSound(int soundId) {
        // Plays once (loop 0) at normal rate 1.0 with priority 1, using the stored volume for both
        // channels.
        soundPool.play(soundId, volume, volume, 1, 0, 1f);
    }

    /**
     * Always plays the tap sound. A follow-up runnable is posted 300 ms later only when more than
     * one tile was moved, so returning one tile posts nothing.
     */
    public void playShuffleFeedback(int count) {
        playSound(tapSoundId);
        if (count > 1) {
            gameView.postDelayed(new ScrollChatRunnable(this, 0), 300);
        }
    }
}
