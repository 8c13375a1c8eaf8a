/* Stand-in for HMS Core, not the SDK: the video of a native ad. The stand-in plays none, so the listener is never called. */
package com.huawei.hms.ads;

public class VideoOperator {
    private final boolean mHasVideo;

    public VideoOperator(boolean hasVideo) {
        mHasVideo = hasVideo;
    }

    public boolean hasVideo() {
        return mHasVideo;
    }

    public void setVideoLifecycleListener(VideoLifecycleListener listener) {
    }

    public static class VideoLifecycleListener {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoEnd() {
        }
    }
}
