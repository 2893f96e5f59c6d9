package com.evriza.platform.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

public class ImageLoadUtil {


    /**
     * 加载网络图片，以当前时间作为签名，不复用已有缓存
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView ImageView
     */
    public static void loadImageWithoutCache(Context context, String url, ImageView imageView) {
        if (!canLoadInto(context, imageView)) return; // 测试是否可用
        // The current time in milliseconds becomes part of the cache key, so each call misses
        // earlier memory and disk entries and stores a new one.
        DrawableRequestBuilder<String> builder = Glide
                .with(context)
                .load(url)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())));
        /*
          构建者模式
          perform the requested action to start the load into a target and return a target for further management.
          构建完之后便生成了Target对象，最文末的into()方法将这个Target对象与请求时的ImageView进行关联。
         */
        builder.into(imageView);
    }

    /**
     * 直接加载图片
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView ImageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (!canLoadInto(context, imageView)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载带有占位图的图片
     *
     * @param context      上下文
     * @param imgUrl       图片地址
     * @param imgView      图片对象
     * @param placeholder  开始加载时的占位图
     * @param errorHolder  加载失败时的占位图
     */
    public static void loadImageWithPlaceholder(Context context, String imgUrl, ImageView imgView,
                                                int placeholder, int errorHolder) {
        if (!canLoadInto(context, imgView)) {
            return;
        }
        DrawableRequestBuilder<String> builder = Glide.with(context).load(imgUrl);
        // Every image loaded here goes through CircleCropTransformation, not only the
        // placeholders. RESULT caches the transformed output rather than the source.
        builder.transform(new CircleCropTransformation(context)) // 圆形Bitmap蒙版
                .diskCacheStrategy(DiskCacheStrategy.RESULT) // 根据加载资源保存对应的硬盘缓存图片
                .placeholder(placeholder) // 开始加载时的占位图
                .error(errorHolder); // 加载失败时的占位图
        builder.into(imgView);
    }

    /**
     * A context that is not an Activity is always treated as valid.
     */
    public static boolean isContextValid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // API17+可以使用activity.isDestroyed()
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed() && Looper.myLooper() == Looper.getMainLooper()) {
                return false;
            }
        }
        return true;
    }

    public static boolean canLoadInto(Context context, View view) {
        return isContextValid(context) && view != null;
    }
}
