/*
 * Pages a ViewPager through a fixed list of prebuilt image views, and loads each page's picture
 * from the URL at the same index when the page is attached. The two lists must line up by index.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvevia.android.callmec.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class AdPagerAdapter extends PagerAdapter {
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private Context context;
    private List<String> adUrls;

    public AdPagerAdapter(Context context, List<ImageView> images, List<String> urls) {
        this.imageViews = images;
        this.context = context;
        this.adUrls = urls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Each position always returns the same view instance. destroyItem must therefore have
        // detached it before it is added again, because a view that already has a parent cannot be
        // added to another container.
        ImageView img = imageViews.get(position);
        container.addView(img);
        ImageHelper.loadImage(context, img, adUrls.get(position));
        return img;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == (object));
    }
}
