// Stand-in for Huawei Mobile Services, written for this project; no real service behind it.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hms.support.account.AccountAuthManager;

public class AccountAuthService {
    /**
     * Whoever answers this intent (a test, a try) returns the account in the result intent's
     * extras, under the AccountAuthManager.EXTRA_* keys.
     */
    public Intent getSignInIntent() {
        return new Intent(AccountAuthManager.ACTION_SIGN_IN);
    }
}
