/*
 * Holds the settings of one swipe-menu button. SwipeMenuListView's row layout reads them only
 * once, when it builds the button as a TextView, so changing them afterwards does not alter a
 * button that is already built.
 */
package com.evriza.platform.widget.swipemenulistview;

import android.content.Context;

/**
 * One button of a row's swipe menu: its title, colours and size. Sizes are in pixels; 0 leaves
 * the width or height to the menu.
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    /**
     * An ARGB int applied to the button text exactly as given. Unlike size and background, 0 is
     * not treated as unset.
     */
    private int titleColor;
    /**
     * In sp. Only values above 0 are applied; otherwise the TextView keeps its default text size.
     */
    private int titleSize;
    /**
     * 0 means no background is set on the button.
     */
    private int backgroundRes;
    /**
     * Above 0, a fixed width in pixels; otherwise the button wraps its text.
     */
    private int width;
    /**
     * Above 0, a fixed height in pixels; otherwise the button fills the row's height.
     */
    private int height;
    /**
     * Pixel margins applied to the button's LinearLayout params inside the menu strip.
     */
    private int marginTop;
    private int marginBottom;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** In sp. */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    /** A colour or drawable resource id. */
    public int getBackground() {
        return backgroundRes;
    }

    public void setBackground(int resId) {
        this.backgroundRes = resId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }
}
