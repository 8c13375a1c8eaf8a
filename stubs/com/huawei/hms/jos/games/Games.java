/* Stand-in for HMS Core, not the SDK: the game clients. One float window per process. */
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class Games {
    private static final BuoyClient BUOY_CLIENT = new BuoyClient();

    public static BuoyClient getBuoyClient(Activity activity) {
        return BUOY_CLIENT;
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    /** The client answers from the account signed in last, which may be newer than this one. */
    public static PlayersClient getPlayersClient(Activity activity, AuthHuaweiId authHuaweiId) {
        return new PlayersClient();
    }
}
