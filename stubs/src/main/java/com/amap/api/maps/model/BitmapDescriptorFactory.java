// Stand-in for AMap 3D map SDK's BitmapDescriptorFactory (the SDK's jar needs native GL that cannot load on the JVM): builds icons from resources, assets, views and bitmaps.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.InputStream;

/**
 * Icons are decoded with the application context (the SDK keeps one from its map views).
 * Drawables that are not bitmaps (e.g. XML shapes) are drawn at their intrinsic size, or
 * 48x48 px when they have none.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0F;

    private static final int DEFAULT_SIZE = 48;

    private static Context appContext;

    private BitmapDescriptorFactory() {
    }

    /** Remembers the application context; the map views call this when they are created. */
    public static void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    static Context context() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (ReflectiveOperationException ignored) {
                // no application yet
            }
        }
        return appContext;
    }

    public static BitmapDescriptor fromResource(int resId) {
        Context context = context();
        if (context == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            Drawable drawable;
            try {
                drawable = context.getResources().getDrawable(resId, context.getTheme());
            } catch (RuntimeException e) {
                return null;
            }
            if (drawable == null) {
                return null;
            }
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromAsset(String asset) {
        Context context = context();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(asset)) {
            return fromBitmap(BitmapFactory.decodeStream(in));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Measures and lays out the view at its wanted size and draws it into a bitmap. */
    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : 1;
        int h = view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : 1;
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }

    /** A plain round pin of the given hue. */
    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap bitmap = Bitmap.createBitmap(DEFAULT_SIZE / 2, DEFAULT_SIZE, Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(android.graphics.Color.HSVToColor(new float[]{hue, 1f, 1f}));
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(DEFAULT_SIZE / 4f, DEFAULT_SIZE / 4f, DEFAULT_SIZE / 4f, paint);
        canvas.drawRect(DEFAULT_SIZE / 4f - 1, DEFAULT_SIZE / 4f, DEFAULT_SIZE / 4f + 1, DEFAULT_SIZE, paint);
        return new BitmapDescriptor(bitmap);
    }
}
