/* Stand-in for HMS Core, not the SDK: real-name state and play time of the signed-in player. */
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final boolean mRealName;
    private final boolean mAdult;
    private final int mPlayerDuration;

    public PlayerExtraInfo(boolean realName, boolean adult, int playerDuration) {
        mRealName = realName;
        mAdult = adult;
        mPlayerDuration = playerDuration;
    }

    public boolean getIsRealName() {
        return mRealName;
    }

    public boolean getIsAdult() {
        return mAdult;
    }

    /** Play time in minutes. */
    public int getPlayerDuration() {
        return mPlayerDuration;
    }

    @Override
    public String toString() {
        return "PlayerExtraInfo{realName=" + mRealName + ", adult=" + mAdult + ", playerDuration=" + mPlayerDuration + "}";
    }
}
