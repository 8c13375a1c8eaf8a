/* Stand-in for HMS Core, not the SDK: a signed-in account, with the game state that the other stand-ins answer from. */
package com.huawei.hms.support.hwid.result;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthHuaweiId implements Parcelable {
    private final String mId;
    private final String mDisplayName;
    private final int mLevel;
    private final boolean mRealName;
    private final boolean mAdult;
    private final int mPlayMinutes;

    public AuthHuaweiId(String id, String displayName, int level, boolean realName, boolean adult, int playMinutes) {
        mId = id;
        mDisplayName = displayName;
        mLevel = level;
        mRealName = realName;
        mAdult = adult;
        mPlayMinutes = playMinutes;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getLevel() {
        return mLevel;
    }

    public boolean isRealName() {
        return mRealName;
    }

    public boolean isAdult() {
        return mAdult;
    }

    public int getPlayMinutes() {
        return mPlayMinutes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mDisplayName);
        dest.writeInt(mLevel);
        dest.writeInt(mRealName ? 1 : 0);
        dest.writeInt(mAdult ? 1 : 0);
        dest.writeInt(mPlayMinutes);
    }

    public static final Creator<AuthHuaweiId> CREATOR = new Creator<AuthHuaweiId>() {
        @Override
        public AuthHuaweiId createFromParcel(Parcel in) {
            return new AuthHuaweiId(in.readString(), in.readString(), in.readInt(),
                    in.readInt() == 1, in.readInt() == 1, in.readInt());
        }

        @Override
        public AuthHuaweiId[] newArray(int size) {
            return new AuthHuaweiId[size];
        }
    };

    @Override
    public String toString() {
        return "AuthHuaweiId{id=" + mId + ", displayName=" + mDisplayName + ", level=" + mLevel
                + ", realName=" + mRealName + ", adult=" + mAdult + ", playMinutes=" + mPlayMinutes + "}";
    }
}
