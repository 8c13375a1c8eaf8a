package com.zeus.huawei.sdk.signin;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Holds one signed-in player's profile and account flags next to the raw AuthHuaweiId, in public
 * mutable fields with no checks. toString prints every field except authHuaweiId.
 */
public class HuaweiSignInInfo {

    public AuthHuaweiId authHuaweiId;

    public String displayName;

    public String playerId;

    public String playerLevel;

    public String sign;

    public String signTs;

    public boolean isRealNameCertification;

    public boolean isAdult;

    @Override
    public String toString() {
        return "HuaweiSignInInfo{" +
                "displayName='" + displayName + '\'' +
                ", playerId='" + playerId + '\'' +
                ", playerLevel='" + playerLevel + '\'' +
                ", sign='" + sign + '\'' +
                ", signTs='" + signTs + '\'' +
                ", isRealNameCertification=" + isRealNameCertification +
                ", isAdult=" + isAdult +
                '}';
    }
}
