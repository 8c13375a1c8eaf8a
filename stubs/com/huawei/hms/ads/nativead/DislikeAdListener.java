/* Stand-in for HMS Core, not the SDK: the user disliked a native ad (the stand-in never reports it). */
package com.huawei.hms.ads.nativead;

public interface DislikeAdListener {
    void onAdDisliked();
}
