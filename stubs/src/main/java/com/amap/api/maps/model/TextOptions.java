// Stand-in for AMap 3D map SDK's TextOptions (the SDK's jar needs native GL that cannot load on the JVM): the options a text label is added with.
package com.amap.api.maps.model;

import android.graphics.Typeface;

/**
 * Chainable options of a text label on the map.
 */
public final class TextOptions {
    private LatLng position;
    private String text;
    private int backgroundColor = 0xFFFFFFFF;
    private int fontColor = 0xFF000000;
    private int fontSize = 20;
    private Typeface typeface = Typeface.DEFAULT;
    private int alignX = Text.ALIGN_CENTER_HORIZONTAL;
    private int alignY = Text.ALIGN_CENTER_VERTICAL;
    private float zIndex;
    private boolean visible = true;
    private float rotate;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public TextOptions fontColor(int color) {
        this.fontColor = color;
        return this;
    }

    public TextOptions fontSize(int size) {
        this.fontSize = size;
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public TextOptions align(int alignX, int alignY) {
        this.alignX = alignX;
        this.alignY = alignY;
        return this;
    }

    public TextOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TextOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getAlignX() {
        return alignX;
    }

    public int getAlignY() {
        return alignY;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getRotate() {
        return rotate;
    }
}
