/*
 * Builds ImageViews and fills them with remote images through Glide. The two create methods
 * inflate different layouts, size the view to 65% of the screen width with a height 1.4137 times
 * that width, and hand off to loadImageWithSize. That method skips loading when ImageLoadUtil
 * rejects the view, and otherwise takes either a GIF path or a bitmap path with rounded corners.
 */
package com.selvevia.android.callmec.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evriza.platform.util.ImageLoadUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.RoundCornersTransformation;

/**
 * 图片帮助类
 */
public class ImageHelper {
    /**
     * 构造大图的view
     *
     * @param context 上下文
     * @param url     图片的url
     */
    public static ImageView createPrimaryImageView(Context context, String url) {
        ImageView iv = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_bg_image_start_layout, null);
        // Example: on a 1080 px wide screen the width is 702 and the height is (int)(702 × 1.4137)
        // = 992.
        int ivWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.65);
        int ivHeight = (int) (ivWidth * 1.4137);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ivWidth, ivHeight));
        loadImage(context, iv, url);
        return iv;
    }

    /**
     * 构造小图的view
     *
     * @param context 上下文
     * @param url     图片的url
     */
    public static ImageView createSecondaryImageView(Context context, String url) {
        ImageView iv = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_bg_image_start_end_layout, null);
        int ivWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.65);
        int ivHeight = (int) (ivWidth * 1.4137);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ivWidth, ivHeight));
        loadImage(context, iv, url);
        return iv;
    }

    public static void loadImage(Context context, ImageView iv, String url) {
        // Zero sizes mean no size override is applied.
        loadImageWithSize(context, iv, url, 0, 0);
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     * @param iv      imageView
     * @param url     图片的url
     */
    public static void loadImageWithSize(Context context, ImageView iv, String url,int width,int height) {
        if (!ImageLoadUtil.canLoadInto(context, iv)) {
            return;
        }
        DrawableTypeRequest<String> loadRequest = Glide.with(context).load(url);

        // The override applies only when both dimensions are positive.
        if(width > 0 && height > 0)
            loadRequest.override(width, height);

        // With a null or empty url, the request is built but never sent into the view.
        if (!TextUtils.isEmpty(url)) {
            // URLs ending in ".gif" stay on the drawable request, which lets Glide show animated
            // GIFs. They skip the memory cache and keep source data in the disk cache.
            if (url.endsWith(".gif")) {
                loadRequest.skipMemoryCache(true);
                loadRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                loadRequest.error(R.drawable.empty_photo);
                loadRequest.placeholder(R.drawable.empty_photo);
                loadRequest.into(iv);
            } else {
                // Other URLs are decoded as a bitmap with no memory or disk caching and with a
                // RoundCornersTransformation applied.
                BitmapTypeRequest<String> builder = loadRequest.asBitmap();
                builder.skipMemoryCache(true);
                builder.diskCacheStrategy(DiskCacheStrategy.NONE);
                builder.error(R.drawable.empty_photo);
                builder.placeholder(R.drawable.empty_photo);
                builder.transform(new RoundCornersTransformation(context, 10));
                builder.into(iv);
            }
        }
    }
}
