package com.zeus.core.api.base;

import android.app.Application;

/**
 * A channel's application proxy, named by the Zeus_Application_Proxy setting and called by ZeusSDK.init.
 */
public abstract class ZeusApplicationAdapter {

    public abstract void onProxyCreate(Application application);
}
