// Stand-in for Huawei Mobile Services, written for this project; no real service behind it.
package com.huawei.hms.push;

import android.content.Context;

/** There is no push service here; the setting is only kept. */
public class HmsMessaging {
    private boolean autoInitEnabled;

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
