/*
 * Splash handle with no separate load step; show takes a container, a default resource id and a
 * scene.
 */
package com.zeus.ads.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

public interface ISplashAd {
    void setAdListener(ISplashAdListener listener);

    void show(Activity activity, ViewGroup container, int defaultResId, String scene);

    void destroy();
}
