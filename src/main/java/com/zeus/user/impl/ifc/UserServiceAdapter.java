package com.zeus.user.impl.ifc;

import android.content.Context;

/**
 * Base of a channel's user service; the core creates it from the Zeus_User_Service setting.
 * Every method does nothing until the channel overrides it.
 */
public abstract class UserServiceAdapter {

    public void init(Context context) {
    }

    public void login(OnChannelLoginListener listener) {
    }

    public void realNameCertification(OnChannelRealNameCertificationListener listener) {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void destroy() {
    }
}
