package com.zeus.user.impl.core;

import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;

/**
 * Holds the channel's user service and hands real-name certification to it.
 */
public class UserManager {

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

    /** Always true: the channel's user service certifies. */
    public boolean isRealNameAvailable() {
        return true;
    }

    public void startCertification(OnChannelRealNameCertificationListener callback) {
        mUserService.realNameCertification(callback);
    }
}
