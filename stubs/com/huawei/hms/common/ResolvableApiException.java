// Stand-in for Huawei Mobile Services, written for this project; no real service behind it.
package com.huawei.hms.common;

import android.app.PendingIntent;
import android.content.Intent;

/** A failure the user can resolve by starting the resolution (a PendingIntent or an Intent). */
public class ResolvableApiException extends ApiException {
    private final PendingIntent resolution;
    private final Intent resolutionIntent;

    public ResolvableApiException(String message, PendingIntent resolution, Intent resolutionIntent) {
        super(message);
        this.resolution = resolution;
        this.resolutionIntent = resolutionIntent;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public Intent getResolutionIntent() {
        return resolutionIntent;
    }
}
