/* Stand-in for HMS Core, not the SDK: answers from the account signed in last (HuaweiIdAuthManager.getAuthResult()). */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PlayersClient {
    /** Stand-in status code: no account is signed in. */
    public static final int NOT_SIGNED_IN = -1;

    /** The sign is a random token: the stand-in has no server key to sign with. */
    public Task<Player> getCurrentPlayer() {
        AuthHuaweiId account = HuaweiIdAuthManager.getAuthResult();
        if (account == null) {
            return notSignedIn();
        }
        return Task.forResult(new Player(account.getId(), account.getDisplayName(), account.getLevel(),
                UUID.randomUUID().toString(), String.valueOf(System.currentTimeMillis())));
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        AuthHuaweiId account = HuaweiIdAuthManager.getAuthResult();
        if (account == null) {
            return notSignedIn();
        }
        return Task.forResult(new PlayerExtraInfo(account.isRealName(), account.isAdult(), account.getPlayMinutes()));
    }

    /** Answers {"transactionId": a new id}. */
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        try {
            return Task.forResult(new JSONObject().put("transactionId", UUID.randomUUID().toString()).toString());
        } catch (JSONException e) {
            return Task.forException(e);
        }
    }

    private static <T> Task<T> notSignedIn() {
        return Task.forException(new ApiException(new Status(NOT_SIGNED_IN, "no signed-in account", null)));
    }
}
