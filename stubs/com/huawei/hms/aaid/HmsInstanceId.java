// Stand-in for Huawei Mobile Services, written for this project; no real service behind it.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** There is no push service to ask, so there is no token: always null. */
    public String getToken(String appId, String scope) throws ApiException {
        return null;
    }
}
