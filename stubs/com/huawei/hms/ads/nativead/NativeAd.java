/* Stand-in for HMS Core, not the SDK: a blank placeholder native test ad. */
package com.huawei.hms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.VideoOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The creative type follows the ad id: the number after its last '-' or '_' (or the whole id)
 * when it is one of 2, 3, 6, 7, 8, 102, 103, 106, 107, 108, else 2. Types 8 and 108 carry three
 * images, the others one; types from 100 up report a video (never played).
 */
public class NativeAd {
    private static final List<Integer> CREATIVE_TYPES = Arrays.asList(2, 3, 6, 7, 8, 102, 103, 106, 107, 108);

    private final String mAdId;
    private final int mCreativeType;

    public NativeAd(String adId) {
        mAdId = adId;
        int type = 2;
        try {
            type = Integer.parseInt(adId.substring(Math.max(adId.lastIndexOf('-'), adId.lastIndexOf('_')) + 1));
        } catch (NumberFormatException e) {
            // not a number: the default type
        }
        mCreativeType = CREATIVE_TYPES.contains(type) ? type : 2;
    }

    public int getCreativeType() {
        return mCreativeType;
    }

    public String getTitle() {
        return "Test ad";
    }

    public String getDescription() {
        return "Placeholder ad " + mAdId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        List<Image> images = new ArrayList<>();
        for (int i = mCreativeType % 100 == 8 ? 3 : 1; i > 0; i--) {
            images.add(new Image(new ColorDrawable(Color.LTGRAY)));
        }
        return images;
    }

    public VideoOperator getVideoOperator() {
        return new VideoOperator(mCreativeType >= 100);
    }

    public void setDislikeAdListener(DislikeAdListener listener) {
    }

    public void destroy() {
    }

    @Override
    public String toString() {
        return "NativeAd{adId=" + mAdId + ", creativeType=" + mCreativeType + "}";
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
