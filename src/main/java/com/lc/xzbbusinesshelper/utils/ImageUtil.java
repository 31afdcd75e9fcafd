/*
 * Builds image options with a fixed size, corner radius and centre-crop scaling, and binds an
 * image path to an ImageView with them.
 */
package com.lc.xzbbusinesshelper.utils;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 用xUtils显示网络或本地图片
 */
public class ImageUtil {

    /**
     * 设置图片的显示大小与圆角
     */
    public static ImageOptions setImageOptions(int width, int height, int radius) {
        return new ImageOptions.Builder()
                .setSize(width, height)
                .setRadius(radius)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    /**
     * 显示图片，path为网址或本地路径；defaultRes为加载中与失败时的图片，0表示没有
     */
    public static void showNetImageView(ImageView imageView, String path, int defaultRes, int width, int height, int radius) {
        // Repeats the options of setImageOptions and may add placeholders.
        ImageOptions.Builder builder = new ImageOptions.Builder()
                .setSize(width, height)
                .setRadius(radius)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        // 0 means no placeholder, so neither the loading drawable nor the failure drawable is set.
        if (defaultRes != 0) {
            builder.setLoadingDrawableId(defaultRes).setFailureDrawableId(defaultRes);
        }
        x.image().bind(imageView, path, builder.build());
    }
}
