// Stand-in for Huawei Mobile Services, written for this project; no real service behind it.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's push service base; nothing here sends it tokens, so onNewToken runs only when called. */
public class HmsMessageService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
