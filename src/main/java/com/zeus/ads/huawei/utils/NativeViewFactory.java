/*
 * Builds the view for a Huawei native ad from layouts and views whose ids are looked up by name at
 * runtime in the host app's package. Each public method inflates its own layout without attaching
 * it to the parent, fills text and image views from the ad, and returns the view for the caller to
 * attach. Each layout must contain every id its method uses, because find's result is cast and
 * used without a null check.
 */
package com.zeus.ads.huawei.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.nativead.NativeAd;

import java.util.List;

/**
 * 按创意类型生成信息流广告视图：各用自己的布局，只绑定标题、描述、图片和按钮文字。
 */
public class NativeViewFactory {
    /**
     * View id names shared by all four layouts; each is resolved to a numeric id on every lookup.
     */
    private static final String TITLE = "zeus_ads_huawei_native_title";
    private static final String DESC = "zeus_ads_huawei_native_desc";
    private static final String CTA = "zeus_ads_huawei_native_cta";
    private static final String IMAGE = "zeus_ads_huawei_native_image";

    /**
     * 大图：标题 + 一张图
     */
    public static View createImageOnlyAdView(NativeAd nativeAd, ViewGroup parent) {
        View view = inflate(parent, "zeus_ads_huawei_native_image_only");
        setText(view, TITLE, nativeAd.getTitle());
        setImages(view, nativeAd, IMAGE);
        return view;
    }

    /**
     * 大图 + 下载按钮：标题、一张图、描述、按钮文字
     */
    public static View createAppDownloadButtonAdView(NativeAd nativeAd, ViewGroup parent) {
        View view = inflate(parent, "zeus_ads_huawei_native_app_download");
        setText(view, TITLE, nativeAd.getTitle());
        setText(view, DESC, nativeAd.getDescription());
        setText(view, CTA, nativeAd.getCallToAction());
        setImages(view, nativeAd, IMAGE);
        return view;
    }

    /**
     * 小图：一张小图、标题、描述
     */
    public static View createSmallImageAdView(NativeAd nativeAd, ViewGroup parent) {
        View view = inflate(parent, "zeus_ads_huawei_native_small_image");
        setText(view, TITLE, nativeAd.getTitle());
        setText(view, DESC, nativeAd.getDescription());
        setImages(view, nativeAd, IMAGE);
        return view;
    }

    /**
     * 三小图：标题 + 三张图
     */
    public static View createThreeImagesAdView(NativeAd nativeAd, ViewGroup parent) {
        View view = inflate(parent, "zeus_ads_huawei_native_three_images");
        setText(view, TITLE, nativeAd.getTitle());
        // The three image views are named IMAGE, IMAGE + "2" and IMAGE + "3", and take the ad's
        // first three images in that order.
        setImages(view, nativeAd, IMAGE, IMAGE + "2", IMAGE + "3");
        return view;
    }

    /**
     * The parent supplies the context and layout params only. With attachToRoot false, the caller
     * must add the returned view itself.
     */
    private static View inflate(ViewGroup parent, String layout) {
        Context context = parent.getContext();
        return LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier(layout, "layout", context.getPackageName()), parent, false);
    }

    private static View find(View root, String id) {
        Context context = root.getContext();
        // The search starts at root, so only views inside the inflated layout are found.
        return root.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
    }

    private static void setText(View root, String id, String text) {
        ((TextView) find(root, id)).setText(text);
    }

    /**
     * The i-th image goes into the i-th view; views without an image stay empty.
     */
    private static void setImages(View root, NativeAd nativeAd, String... ids) {
        List<Image> images = nativeAd.getImages();
        // Stops at whichever runs out first. For example, three ids with two images fill the first
        // two views, and a null image list fills none.
        for (int i = 0; i < ids.length && images != null && i < images.size(); i++) {
            ((ImageView) find(root, ids[i])).setImageDrawable(images.get(i).getDrawable());
        }
    }
}
