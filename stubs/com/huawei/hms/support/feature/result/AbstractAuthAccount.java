// Stand-in for Huawei Mobile Services, written for this project; no real service behind it.
package com.huawei.hms.support.feature.result;

/**
 * Holds only these six strings; the HMS class also offers the email and ID and access tokens.
 */
public abstract class AbstractAuthAccount {
    private final String openId;
    private final String unionId;
    private final String givenName;
    private final String displayName;
    private final String familyName;
    private final String avatarUri;

    protected AbstractAuthAccount(String openId, String unionId, String givenName,
                                  String displayName, String familyName, String avatarUri) {
        this.openId = openId;
        this.unionId = unionId;
        this.givenName = givenName;
        this.displayName = displayName;
        this.familyName = familyName;
        this.avatarUri = avatarUri;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getAvatarUriString() {
        return avatarUri;
    }
}
