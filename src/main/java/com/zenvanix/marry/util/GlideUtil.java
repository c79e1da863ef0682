/*
 * Loads images from a URL into an ImageView with Glide, either as is, cropped to a circle, or
 * center-cropped with rounded corners.
 */
package com.zenvanix.marry.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class GlideUtil {

    public static void show(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 圆形图片（头像）
     */
    public static void showCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }

    /**
     * 圆角矩形图片
     */
    public static void showCircleRectangleImage(Context context, String url, ImageView imageView) {
        // Six dp converted to pixels, so corners look the same on every screen; at density 3 the
        // radius is 18 pixels.
        int radius = (int) (6 * context.getResources().getDisplayMetrics().density);
        // CenterCrop runs first so the corners are rounded on the already cropped bitmap.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }
}
