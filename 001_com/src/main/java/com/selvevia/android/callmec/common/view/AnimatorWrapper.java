/*
 * Exposes a view's layout-param height, width and left margin as getter and setter pairs. Each
 * setter writes the value into the view's current layout params and requests a layout so the
 * change shows.
 */
package com.selvevia.android.callmec.common.view;

import android.view.View;
import android.view.ViewGroup;

public class AnimatorWrapper {
    private View mView;
    private int height;
    private int width;

    public AnimatorWrapper(View view) {
        mView = view;
        width = view.getWidth();
        height = view.getHeight();
    }

    public int getHeight() {
        // Returns the requested size, which may be a negative constant such as MATCH_PARENT rather
        // than measured pixels.
        return mView.getLayoutParams().height;
    }

    public int getLeftMargin() {
        // The cast needs the view's layout params to be margin params, or it throws
        // ClassCastException.
        return ((ViewGroup.MarginLayoutParams) mView.getLayoutParams()).leftMargin;
    }

    public int getWidth() {
        return mView.getLayoutParams().width;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        layoutParams.height = height;
        mView.requestLayout();
    }

    public void setLeftMargin(int leftMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        mView.requestLayout();
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        layoutParams.width = width;
        mView.requestLayout();
    }
}
