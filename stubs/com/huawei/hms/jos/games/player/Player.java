/* Stand-in for HMS Core, not the SDK: the signed-in player. */
package com.huawei.hms.jos.games.player;

public class Player {
    private final String mPlayerId;
    private final String mDisplayName;
    private final int mLevel;
    private final String mPlayerSign;
    private final String mSignTs;

    public Player(String playerId, String displayName, int level, String playerSign, String signTs) {
        mPlayerId = playerId;
        mDisplayName = displayName;
        mLevel = level;
        mPlayerSign = playerSign;
        mSignTs = signTs;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getPlayerSign() {
        return mPlayerSign;
    }

    public String getSignTs() {
        return mSignTs;
    }

    @Override
    public String toString() {
        return "Player{playerId=" + mPlayerId + ", displayName=" + mDisplayName + ", level=" + mLevel
                + ", signTs=" + mSignTs + "}";
    }
}
