/*
 * Each uid set on the view model makes fetch post it to the stats path. switchMap then moves stats
 * to that request's own LiveData, so a late answer for an earlier uid lands in a LiveData that is
 * no longer observed.
 */
package viewmodels;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.core.GameApplication;
import app.core.JsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * A player's statistics ("results", "versus", "letters"), fetched from the server for uid.
 */
public class StatsViewModel extends ViewModel {
    public final MutableLiveData<Integer> uid = new MutableLiveData<>();
    public final LiveData<JSONObject> stats = Transformations.switchMap(uid, this::fetch);

    private LiveData<JSONObject> fetch(Integer playerUid) {
        MutableLiveData<JSONObject> result = new MutableLiveData<>();
        // No request is sent for a uid of 0 or below.
        if (playerUid != null && playerUid > 0) {
            // postValue lets the callback deliver from whatever thread OkHttp runs it on. A
            // failure is only logged and leaves this request's LiveData without a value.
            GameApplication.instance.postWithUid(JsonUtils.STATS_PATH, playerUid, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Log.w("huaweiRu", "fetching stats failed", e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    ResponseBody body = response.body();
                    // A non-success status or a missing body also posts nothing.
                    if (response.isSuccessful() && body != null) {
                        result.postValue(JsonUtils.parse(body.string()));
                    }
                }
            });
        }
        return result;
    }
}
