/*
 * Loads one Huawei native ad through NativeAdLoader and shows it as an interstitial. The ad is
 * drawn on a semi-transparent full-screen overlay added to the activity's content view, with the
 * ad view centred at 320dp wide and a close button in the top-right corner. The load callback
 * stores the ad in mNativeAd, and isLoaded just tests that field. The ad is kept until removeAd
 * destroys it. The close button and the dislike callback both go through close, which removes the
 * overlay, destroys the ad and reports closed. A show that cannot build a view destroys the ad and
 * reports an error instead of shown.
 */
package com.zeus.ads.huawei;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.openalliance.ad.inter.HiAd;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.huawei.utils.NativeViewFactory;

/**
 * 华为原生插屏：信息流广告以全屏遮罩盖在 Activity 内容上，右上角关闭按钮。
 */
public class HuaweiNativeInterstitialAd extends HuaweiBaseInterstitialAd {

    /**
     * Size in dp, converted to pixels with dip2px each time the ad is shown.
     */
    private static final int CLOSE_BUTTON_SIZE = 28;

    private NativeAdLoader mNativeAdLoader;
    /**
     * The loaded ad; kept while it is shown, destroyed on close.
     */
    private NativeAd mNativeAd;
    /**
     * The overlay currently attached to the activity; null whenever no ad is on screen, so
     * removeAd knows what to detach.
     */
    private FrameLayout mOverlay;

    public HuaweiNativeInterstitialAd(Activity activity, String posId) {
        super(AdType.NATIVE_INTERSTITIAL, "huawei native interstitial ad", posId);
        HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(activity, posId);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The ad is stored before onLoaded, so isLoaded already returns true when the base
                // class reacts to the load.
                mNativeAd = nativeAd;
                onLoaded();
            }
        });
        // Only failure and click are forwarded here; shown and closed are reported by showAd and
        // close themselves.
        builder.setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int code) {
                onLoadFailed(code);
            }

            @Override
            public void onAdClicked() {
                onClicked();
            }
        });
        mNativeAdLoader = builder.build();
    }

    @Override
    protected boolean isLoaded() {
        return mNativeAd != null;
    }

    @Override
    protected void requestAd() {
        mNativeAdLoader.loadAd(new AdParam.Builder().build());
    }

    /**
     * An ad whose creative type has no view is dropped and reported as an error.
     */
    @Override
    protected void showAd(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout overlay = new FrameLayout(activity);
        // Returns null for any creative type createNativeView does not map, which the check below
        // handles.
        View adView = createNativeView(mNativeAd, overlay);
        if (content == null || adView == null) {
            // Destroys the ad and clears mNativeAd, so isLoaded is false afterwards. The new
            // overlay has not been attached, so there is nothing to detach.
            removeAd();
            if (mListener != null) {
                mListener.onAdError(-1, "huawei native interstitial ad view is null");
            }
            return;
        }
        // 半透明遮罩，挡住下层点击
        overlay.setBackgroundColor(0x99000000);
        // A clickable overlay consumes touches around the ad, so they never reach the game content
        // underneath.
        overlay.setClickable(true);
        overlay.addView(adView, new FrameLayout.LayoutParams(DimensUtils.dip2px(activity, 320),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView closeBtn = new ImageView(activity);
        // The drawable is resolved by name in the host app's package, so the app must ship a
        // drawable with this name.
        closeBtn.setImageResource(activity.getResources().getIdentifier("zeus_ads_huawei_native_ad_close", "drawable", activity.getPackageName()));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        int size = DimensUtils.dip2px(activity, CLOSE_BUTTON_SIZE);
        overlay.addView(closeBtn, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept so that removeAd can later detach exactly this overlay.
        mOverlay = overlay;
        // A dislike ends the ad the same way as the close button.
        mNativeAd.setDislikeAdListener(new DislikeAdListener() {
            @Override
            public void onAdDisliked() {
                close();
            }
        });
        // Reported only after the overlay is attached; every earlier return reports an error
        // instead.
        onShown();
    }

    /**
     * Creative type codes of the Huawei native ad SDK, mapped as in HuaweiNativeAd.
     */
    private static View createNativeView(NativeAd nativeAd, ViewGroup parent) {
        // Each layout serves two creative codes. For example, 103 gets the app download view,
        // while an unlisted code such as 1 falls to the default and returns null.
        switch (nativeAd.getCreativeType()) {
            case 2:
            case 102:
                return NativeViewFactory.createImageOnlyAdView(nativeAd, parent);
            case 3:
            case 6:
            case 103:
            case 106:
                return NativeViewFactory.createAppDownloadButtonAdView(nativeAd, parent);
            case 7:
            case 107:
                return NativeViewFactory.createSmallImageAdView(nativeAd, parent);
            case 8:
            case 108:
                return NativeViewFactory.createThreeImagesAdView(nativeAd, parent);
            default:
                return null;
        }
    }

    private void close() {
        // Removal runs before onClosed, so whatever reacts to the close already sees isLoaded
        // return false.
        removeAd();
        onClosed();
    }

    private void removeAd() {
        // The parent check skips detaching when the overlay is no longer attached to a view.
        if (mOverlay != null && mOverlay.getParent() != null) {
            ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
        }
        mOverlay = null;
        if (mNativeAd != null) {
            mNativeAd.destroy();
            // Cleared after destroy, so a second removeAd call does nothing to the ad.
            mNativeAd = null;
        }
    }

    @Override
    protected void release() {
        removeAd();
        // After release, requestAd must not be called, because the loader is gone.
        mNativeAdLoader = null;
    }
}
