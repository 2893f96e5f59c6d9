/*
 * Full-screen image pager. Each page is a zoomable PhotoView on black, and Glide loads its bitmap
 * from the path at that position. The ViewPager creates and removes pages through instantiateItem
 * and destroyItem. Tapping a photo closes the hosting screen, so the context passed in must be an
 * Activity.
 */
package com.selvevia.android.callmec.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import com.bumptech.glide.BitmapTypeRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {

    private Context context;
    private List<String> imagePaths;

    public PhotoPagerAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (null != imagePaths && imagePaths.size() > 0) {
            return imagePaths.size();
        }
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page object, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        ((Activity) context).finish();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final PhotoView photoView = new PhotoView(context);
        // Each view gets its position as id. It is added to container and returned as the item
        // object that destroyItem later removes.
        photoView.setId(position);
        photoView.setMinimumScale(1.0f);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setOnPhotoTapListener(this);
        photoView.setLayoutParams(params);
        // The memory cache is skipped, so a page that is re-created after being destroyed loads
        // again. That load reads from the disk cache, which keeps the source data.
        BitmapTypeRequest<String> glide = Glide
                .with(context)
                .load(imagePaths.get(position))
                .asBitmap();
        glide.dontAnimate();
        glide.skipMemoryCache(true);
        glide.placeholder(Color.BLACK);
        glide.error(Color.BLACK);
        glide.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        glide.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                photoView.setImageBitmap(resource);
            }
        });
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
