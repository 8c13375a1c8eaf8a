/* Stand-in for HMS Core, not the SDK: a splash view filled with a blank placeholder test ad. */
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;

/**
 * load() posts to the main looper, after the setting hms.splash.delay in milliseconds (0): for an
 * empty ad id onAdFailedToLoad(AdParam.ERROR_NO_AD_ID);
 * else the view turns light grey and, as separate posts in this order, onAdLoaded, the display
 * listener's onAdShowed (the listener set by then), and onAdDismissed (the placeholder ends at once).
 * Nothing is called after destroyView().
 */
public class SplashView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SplashAdDisplayListener mDisplayListener;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFocusType(int type) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setLogo(View logo) {
    }

    public void load(String adId, int orientation, AdParam adParam, final SplashAdLoadListener listener) {
        long delay = Long.getLong("hms.splash.delay", 0);
        if (TextUtils.isEmpty(adId)) {
            mHandler.postDelayed(() -> listener.onAdFailedToLoad(AdParam.ERROR_NO_AD_ID), delay);
            return;
        }
        mHandler.postDelayed(() -> {
            setBackgroundColor(Color.LTGRAY);
            listener.onAdLoaded();
        }, delay);
        mHandler.postDelayed(() -> {
            if (mDisplayListener != null) {
                mDisplayListener.onAdShowed();
            }
        }, delay);
        mHandler.postDelayed(() -> listener.onAdDismissed(), delay);
    }

    public void destroyView() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }
}
