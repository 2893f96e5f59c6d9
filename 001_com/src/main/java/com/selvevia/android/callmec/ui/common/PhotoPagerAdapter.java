package com.selvevia.android.callmec.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.q;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.d_2;

/**
 * Pager with one PhotoView per path in imagePaths.
 */
public class PhotoPagerAdapter extends q implements d_2.f_2 {

    private Context context;
    private List<String> imagePaths;

    public PhotoPagerAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int g() {
        // Null or empty imagePaths gives a count of 0.
        if (null != imagePaths && imagePaths.size() > 0) {
            return imagePaths.size();
        }
        return 0;
    }

    @Override
    public void b() {

    }

    @Override
    public boolean m(View view, Object object) {
        // Each item is its PhotoView itself, so an identity comparison matches a view to its item.
        return view == object;
    }

    /**
     * Casts context to Activity, so an adapter built with any other Context throws
     * ClassCastException here.
     */
    @Override
    public void a(View view, float x, float y) {
        ((Activity) context).finish();
    }

    @Override
    public Object l(ViewGroup container, int position) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final PhotoView photoView = new PhotoView(context);
        // Each view gets its position as id. It is added to container and returned as the item
        // object that d later removes.
        photoView.setId(position);
        photoView.setMinimumScale(1.0f);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setOnPhotoTapListener(this);
        photoView.setLayoutParams(params);
        com.bumptech.glide.b<String> glide = g_2
                .w(context)
                .v(imagePaths.get(position))
                .N();
        glide.B();
        glide.H(true);
        glide.F(Color.BLACK);
        glide.C(Color.BLACK);
        glide.A(DiskCacheStrategy.SOURCE);
        glide.o(new com.bumptech.glide.request.i.g_2<Bitmap>() {
            @Override
            public void b(Bitmap resource, com.bumptech.glide.request.h.c_2<? super Bitmap> animation) {
                // The bitmap delivered to this callback is set directly on photoView.
                photoView.setImageBitmap(resource);
            }
        });
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void d(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
