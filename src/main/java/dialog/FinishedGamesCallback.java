/*
 * Handles the HTTP reply to a finished-games request. On a successful response with a body, it
 * reads the text and expects an object whose "data" array holds one JSON object per game. It
 * builds a GameSummary from each object and stores the batch through the WordsDatabase DAO.
 * Network failures and parse errors are only logged.
 */
package dialog;

import android.util.Log;

import androidx.annotation.NonNull;

import app.database.GameSummary;

import de.evlera.database.WordsDatabase;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FinishedGamesCallback implements Callback {
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.w(PlayerDialog.TAG, "onFailure", e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (null != body) {
                // string() consumes the body, so the text is kept in s to be both logged and
                // parsed.
                String s = body.string();
                Log.d(PlayerDialog.TAG, "onResponse jsonStr=" + s);
                try {
                    ArrayList<GameSummary> results = new ArrayList<>();
                    JSONObject json = new JSONObject(s);
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); ++i) {
                        JSONObject game = data.getJSONObject(i);
                        results.add(new GameSummary(game));
                    }
                    // An empty "data" array skips the insert, so no DAO call is made for a player
                    // with no finished games.
                    if (results.size() > 0)
                        WordsDatabase.dao().insertFinishedGames(results);
                } catch (Exception e) {
                    // A missing "data" key, malformed JSON or a failing GameSummary constructor
                    // lands here; since the insert follows the loop, one bad entry means none are
                    // stored.
                    Log.w(PlayerDialog.TAG, "parsing finished games failed", e);
                }
            }
        }
    }
}
