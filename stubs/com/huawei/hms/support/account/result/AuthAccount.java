// Stand-in for Huawei Mobile Services, written for this project; no real service behind it.
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.feature.result.AbstractAuthAccount;

public class AuthAccount extends AbstractAuthAccount {
    public AuthAccount(String openId, String unionId, String givenName,
                       String displayName, String familyName, String avatarUri) {
        super(openId, unionId, givenName, displayName, familyName, avatarUri);
    }
}
