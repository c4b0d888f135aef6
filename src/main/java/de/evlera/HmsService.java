/*
 * Receives each new push token from the HMS messaging service and stores it under "token" in the
 * default shared preferences, overwriting the earlier value.
 */
package de.evlera;

import android.preference.PreferenceManager;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;

public class HmsService extends HmsMessageService {
    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("huaweiRu", "onNewToken");
        // apply commits the edit without blocking the calling thread.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("token", token).apply();
    }
}
