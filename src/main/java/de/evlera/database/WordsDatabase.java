/*
 * Holds one process-wide Room database and its DAO in static fields, set by init, and fills the
 * dictionary from a streamed server response. init opens the database, marks loading, and then
 * queues a word-count check and a reload task on one single-thread executor, so the count settles
 * loading before the reload runs. The download callback inserts words in batches and posts
 * LoadStatus values carrying the last word and the running count. A failure posts an error status
 * and clears reloadSent.
 */
package de.evlera.database;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import de.slova.huawei.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.core.JsonUtils;
import app.database.ChatMessage;
import app.database.DatabaseDao;
import app.database.DatabaseDaoImpl;
import app.database.DatabaseReloadTask;
import app.database.GameState;
import app.database.LoadStatus;
import app.database.Move;
import app.database.PlayerStats;
import app.database.WordDefinition;

/**
 * The app's Room database (games, moves, chat, player stats, top players and the dictionary).
 * WordsDatabase_Impl holds the schema. The dictionary comes from the server as "word|expl" lines.
 */
public abstract class WordsDatabase extends RoomDatabase {
    private static final String TAG = "huaweiRu";
    /**
     * Words are inserted 100 at a time, and progress is posted after each full batch.
     */
    private static final int BATCH_SIZE = 100;

    /**
     * instance and dao stay null until init has run.
     */
    public static WordsDatabase instance;
    private static DatabaseDao dao;
    /**
     * These flags are written on the executor and OkHttp threads and read elsewhere, hence
     * volatile.
     */
    public static volatile boolean loading;
    public static volatile boolean reloadSent;
    public static final MutableLiveData<LoadStatus> loadStatus = new MutableLiveData<>();
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Handles the WORDS_PATH response: stores the word list in batches, posting the progress, and
     * ends the loading when all lines are stored.
     */
    public static final okhttp3.Callback wordsCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            failed(e);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            // try-with-resources closes the body on every path, including the IOException thrown
            // for an unsuccessful code or a missing body.
            try (ResponseBody body = response.body()) {
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("words request failed: " + response.code());
                }
                BufferedReader reader = new BufferedReader(body.charStream());
                ArrayList<WordDefinition> batch = new ArrayList<>();
                String last = null;
                int count = 0;
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed and blank ones skipped; WordDefinition parses each
                    // remaining line.
                    line = line.trim();
                    if (line.isEmpty()) {
                        continue;
                    }
                    WordDefinition definition = new WordDefinition(line);
                    batch.add(definition);
                    last = definition.word;
                    if (batch.size() == BATCH_SIZE) {
                        dao.insertWords(batch);
                        count += batch.size();
                        batch = new ArrayList<>();
                        // For 250 lines, counts 100 and 200 are posted here, and 250 after the
                        // loop.
                        loadStatus.postValue(new LoadStatus(null, last, count));
                    }
                }
                if (!batch.isEmpty()) {
                    dao.insertWords(batch);
                    count += batch.size();
                }
                // loading is cleared before the final status is posted, so observers of that
                // status already see it false.
                loading = false;
                loadStatus.postValue(new LoadStatus(null, last, count));
            } catch (Exception e) {
                // Any exception from reading, parsing or inserting ends the load here; batches
                // inserted before the failure stay in the table.
                failed(e);
            }
        }
    };

    private static void failed(Exception e) {
        Log.w(TAG, "loading words failed", e);
        loadStatus.postValue(new LoadStatus(R.string.error_loading_words, null, 0));
        reloadSent = false;
    }

    public static WordsDatabase getInstance() {
        return instance;
    }

    public static DatabaseDao dao() {
        return dao;
    }

    /**
     * Opens the database and sets instance at once; the word count and the word list download run
     * on the background executor. Nothing has been asked for this database yet.
     */
    public static void init(Context context) {
        instance = Room.databaseBuilder(context, WordsDatabase.class, "words.db").build();
        dao = new DatabaseDaoImpl(instance);
        loading = true;
        reloadSent = false;
        executor.execute(() -> {
            // The count query runs on the executor, because Room rejects queries on the main
            // thread by default.
            int count = dao.getWordCount();
            Integer min = JsonUtils.MIN_WORDS.get("ru");
            // Without a "ru" entry in MIN_WORDS the minimum is 0, so any count ends loading. If
            // the count is already enough, a finished status is posted at once.
            loading = count < (min != null ? min : 0);
            if (!loading) {
                loadStatus.postValue(new LoadStatus(null, null, count));
            }
        });
        executor.execute(new DatabaseReloadTask());
    }

    public void savePlayerStats(PlayerStats playerStats) {
        dao.replaceConfig(playerStats);
    }

    public void saveGame(GameState gameState) {
        dao.insertGame(gameState);
    }

    public void saveGames(List<GameState> games) {
        // The DAO receives a fresh ArrayList copy of the caller's list.
        dao.replaceGames(new ArrayList<>(games));
    }

    public void saveMoves(List<Move> moves) {
        dao.insertMoves(new ArrayList<>(moves));
    }

    public void saveChatMessages(List<ChatMessage> messages) {
        dao.insertChats(new ArrayList<>(messages));
    }
}
