package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.core.JsonUtils;
import app.database.ChatMessage;
import app.database.GameState;
import app.database.LoadStatus;
import app.database.Move;
import app.database.PlayerStats;
import de.evlera.database.WordsDatabase;
import de.slova.huawei.R;

/**
 * Activity-wide state: the stored games, the displayed game with its moves and chat, the
 * connection, the word list loading and the checks of the move being laid out on the board.
 */
public class AppServices extends AndroidViewModel {
    /** Laying out the whole hand of seven tiles in one move earns the bonus. */
    private static final int ALL_TILES = 7;

    public final Context context;
    public final MutableLiveData<Boolean> connecting = new MutableLiveData<>();
    public final MutableLiveData<Integer> gameId = new MutableLiveData<>();
    public final MutableLiveData<JSONObject> data = new MutableLiveData<>();
    public final MutableLiveData<Boolean> hideFab = new MutableLiveData<>();
    public final LiveData<PlayerStats> userData;
    public final LiveData<PlayerStats> userState;
    public final LiveData<List<GameState>> games;
    public final MediatorLiveData<GameState> game = new MediatorLiveData<>();
    public final LiveData<Boolean> online;
    public final LiveData<List<Move>> moves;
    public final LiveData<List<ChatMessage>> chat;
    public final LiveData<LoadStatus> status;

    public final MutableLiveData<Boolean> resignAllowed = new MutableLiveData<>();
    public final MutableLiveData<Boolean> skipAllowed = new MutableLiveData<>();
    public final MutableLiveData<Boolean> swapAllowed = new MutableLiveData<>();
    public final MutableLiveData<Boolean> playAllowed = new MutableLiveData<>();
    public final MutableLiveData<String> wildcard = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> hintText = new MutableLiveData<>();
    public final MutableLiveData<Integer> moveScore = new MutableLiveData<>();
    public final MutableLiveData<Boolean> bonus = new MutableLiveData<>();

    public volatile String playWords;
    public volatile HashMap<String, Integer> words = new HashMap<>();
    public volatile int newTileCount;
    public volatile int handTileCount;
    /**
     * A single thread runs the dictionary checks one at a time, in the order they are submitted.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Looks every word of the pending move up in the dictionary, off the main thread, and
     * publishes the list of words that were not found. A result for words that were replaced in
     * the meantime is dropped.
     */
    public final Runnable wordsTask = new Runnable() {
        @Override
        public void run() {
            // The map is read once here. The caller must give words a new map for each pending
            // move and not change it in place; otherwise the identity check below cannot tell a
            // stale result.
            final HashMap<String, Integer> checked = words;
            final ArrayList<String> unknown = new ArrayList<>();
            for (String word : checked.keySet()) {
                // A count of 0 means the dictionary does not contain the word.
                if (WordsDatabase.dao().containsWord(word) == 0) {
                    unknown.add(word);
                }
            }
            if (checked == words) {
                publishResult(unknown);
            }
        }
    };

    public AppServices(@NonNull Application application) {
        super(application);
        context = application;
        userData = WordsDatabase.dao().observeConfig();
        // The same LiveData object under a second name; both fields always emit the same values.
        userState = userData;
        games = WordsDatabase.dao().observeGames();
        // Both sources feed showGame, so the current game follows a new stored list as well as a
        // new gid.
        game.addSource(games, list -> showGame(list, gameId.getValue()));
        game.addSource(gameId, gid -> showGame(games.getValue(), gid));
        online = Transformations.map(connecting, isConnecting -> !isConnecting);
        // Moves and chat are queried again for each new gid; the previous query stops being
        // observed.
        moves = Transformations.switchMap(gameId, gid -> WordsDatabase.dao().observeMoves(gid));
        chat = Transformations.switchMap(gameId, gid -> WordsDatabase.dao().observeChats(gid));
        status = WordsDatabase.loadStatus;
    }

    /**
     * The current game is the row of the stored games whose gid is the displayed one; it is
     * published only when it differs from the one shown.
     */
    private void showGame(List<GameState> list, Integer gid) {
        GameState found = null;
        if (list != null && gid != null) {
            for (GameState gs : list) {
                // gid is unboxed here; it is never null inside this loop because of the check
                // above.
                if (gs.gid == gid) {
                    found = gs;
                    break;
                }
            }
        }
        // Decided by GameState.equals, so an unchanged row does not wake the game's observers;
        // null replaces a shown game, but null is not published twice.
        if (found == null ? game.getValue() != null : !found.equals(game.getValue())) {
            game.setValue(found);
        }
    }

    /**
     * Publishes the state of the pending move. result is null when there is no move to check
     * (no words or a broken rule), else the list of its words missing from the dictionary.
     */
    public void publishResult(Object result) {
        final GameState current = game.getValue();
        final boolean open = current != null && current.finished == 0;
        // It is the player's turn while they have played no more moves than the opponent, e.g.
        // played1 3 and played2 3.
        final boolean myMove = open && current.played1 <= current.played2;
        resignAllowed.postValue(open);
        // Skipping is only offered while no new tile lies on the board.
        skipAllowed.postValue(myMove && newTileCount == 0);
        swapAllowed.postValue(myMove);

        // postValue is used throughout, so this may be called from the executor thread.
        final List<String> unknown = (List<String>) result;
        if (unknown != null && unknown.isEmpty()) {
            int score = 0;
            // The move score is the sum of the word scores, e.g. {"ab": 5, "ba": 7} gives 12.
            for (Integer wordScore : words.values()) {
                score += wordScore;
            }
            // The words appear in the map's iteration order, which HashMap does not define.
            playWords = TextUtils.join(", ", words.keySet());
            hintText.postValue(playWords);
            playAllowed.postValue(myMove);
            moveScore.postValue(score);
            // Exactly seven new tiles earn the bonus; six or fewer do not.
            bonus.postValue(newTileCount == ALL_TILES);
        } else {
            // A null result leaves the previous hint text in place.
            if (unknown != null) {
                final SpannableStringBuilder hint = new SpannableStringBuilder();
                JsonUtils.appendSpan(hint, context.getString(R.string.words_not_found,
                        TextUtils.join(", ", unknown)), new ForegroundColorSpan(Color.RED));
                hintText.postValue(hint);
            }
            playWords = null;
            playAllowed.postValue(false);
            moveScore.postValue(null);
            bonus.postValue(false);
        }
    }
}
