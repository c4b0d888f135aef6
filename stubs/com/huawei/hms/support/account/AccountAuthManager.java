// Stand-in for Huawei Mobile Services, written for this project; no real service behind it.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

/**
 * Sign-in without a sign-in service: the sign-in intent has the action ACTION_SIGN_IN, and the
 * result intent carries the account in the EXTRA_* extras.
 */
public class AccountAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_UNION_ID = "unionId";
    public static final String EXTRA_GIVEN_NAME = "givenName";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_FAMILY_NAME = "familyName";
    public static final String EXTRA_AVATAR_URI = "avatarUri";

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        // Both arguments are ignored here, unlike HMS, where the params shape the sign-in.
        return new AccountAuthService();
    }

    /** Successful with the extras' account when they hold an open id; failed otherwise. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_OPEN_ID) == null)
            return new Task<>(null, new ApiException("no account in the sign-in result"));
        return new Task<>(new AuthAccount(data.getStringExtra(EXTRA_OPEN_ID),
                data.getStringExtra(EXTRA_UNION_ID), data.getStringExtra(EXTRA_GIVEN_NAME),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_FAMILY_NAME),
                data.getStringExtra(EXTRA_AVATAR_URI)), null);
    }
}
