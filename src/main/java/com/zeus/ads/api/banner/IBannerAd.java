/*
 * Banner ad handle: set a listener and a scene, show it into a container, then hide or destroy it.
 */
package com.zeus.ads.api.banner;

import android.app.Activity;
import android.view.ViewGroup;

public interface IBannerAd {
    void setAdListener(IBannerAdListener listener);

    void setAdScene(String scene);

    void show(Activity activity, ViewGroup container, String scene);

    void hide();

    void destroy();
}
