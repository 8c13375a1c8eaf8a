/* Stand-in for HMS Core, not the SDK: real-name certification of the signed-in account. */
package com.huawei.hms.support.api.game;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiGame {
    public static final String GAME_API = "HuaweiGame.API";

    /** Stand-in status code: no account is signed in. */
    public static final int NOT_SIGNED_IN = -1;

    public static class HuaweiGameApi {
        /** Status 0 and the account's state (see hasAdault()); status -1 without a signed-in account. */
        public static PendingResult<PlayerCertificationInfo> getPlayerCertificationInfo(HuaweiApiClient client) {
            AuthHuaweiId account = HuaweiIdAuthManager.getAuthResult();
            if (account == null) {
                return new PendingResult<>(new PlayerCertificationInfo(new Status(NOT_SIGNED_IN), -1));
            }
            int adult = !account.isRealName() ? -1 : account.isAdult() ? 1 : 0;
            return new PendingResult<>(new PlayerCertificationInfo(new Status(0), adult));
        }

        /** Status 0 and the intent of the stand-in certification screen; status -1 without a signed-in account. */
        public static PendingResult<CertificateIntentResult> getPlayerCertificationIntent(HuaweiApiClient client) {
            if (HuaweiIdAuthManager.getAuthResult() == null) {
                return new PendingResult<>(new CertificateIntentResult(new Status(NOT_SIGNED_IN), null));
            }
            Intent intent = new Intent(client.getContext(), CertificationActivity.class);
            return new PendingResult<>(new CertificateIntentResult(new Status(0), intent));
        }
    }
}
