package com.zeus.user.impl.core;

import com.zeus.log.api.LogUtils;
import com.zeus.realname.impl.core.RealNameStore;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;

/**
 * Holds the channel's user service and routes real-name certification: the channel's when it
 * supports it, else the core's own dialog (RealNameStore).
 */
public class UserManager {

    private static final String TAG = UserManager.class.getName();
    private static final String METHOD_REAL_NAME = "realNameCertification";
    private static final UserManager INSTANCE = new UserManager();

    private UserServiceAdapter mUserService;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void setUserService(UserServiceAdapter userService) {
        mUserService = userService;
    }

    public UserServiceAdapter getUserService() {
        return mUserService;
    }

    /** Always true: without the channel's certification the core's own dialog is there. */
    public boolean isRealNameAvailable() {
        return true;
    }

    public void startCertification(OnChannelRealNameCertificationListener callback) {
        if (mUserService != null && mUserService.isSupportMethod(METHOD_REAL_NAME)) {
            LogUtils.d(TAG, "[startCertification] channel");
            mUserService.realNameCertification(callback);
        } else {
            LogUtils.d(TAG, "[startCertification] core");
            RealNameStore.showCertification(callback, false);
        }
    }
}
