// Stand-in for AMap 3D map SDK's Text (the SDK's jar needs native GL that cannot load on the JVM): a text label overlay kept in memory.
package com.amap.api.maps.model;

import android.graphics.Typeface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A text label at a point.
 */
public final class Text {
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_CENTER_HORIZONTAL = 4;
    public static final int ALIGN_TOP = 8;
    public static final int ALIGN_BOTTOM = 16;
    public static final int ALIGN_CENTER_VERTICAL = 32;

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String id = "Text" + NEXT_ID.incrementAndGet();
    private final OverlayHost host;
    private LatLng position;
    private String text;
    private int backgroundColor;
    private int fontColor;
    private int fontSize;
    private Typeface typeface;
    private int alignX;
    private int alignY;
    private float zIndex;
    private boolean visible;
    private float rotate;
    private boolean removed;

    /**
     * Unlike the AMap SDK, which has no OverlayHost type and creates text labels through the map's
     * addText, this stub is built directly from a host and copied options; with a null host,
     * setters and remove only change fields and notify nothing.
     */
    public Text(OverlayHost host, TextOptions options) {
        this.host = host;
        this.position = options.getPosition();
        this.text = options.getText();
        this.backgroundColor = options.getBackgroundColor();
        this.fontColor = options.getFontColor();
        this.fontSize = options.getFontSize();
        this.typeface = options.getTypeface();
        this.alignX = options.getAlignX();
        this.alignY = options.getAlignY();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.rotate = options.getRotate();
    }

    public String getId() {
        return id;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setText(String text) {
        this.text = text;
        changed();
    }

    public String getText() {
        return text;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        changed();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setFontColor(int color) {
        this.fontColor = color;
        changed();
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontSize(int size) {
        this.fontSize = size;
        changed();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        changed();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setAlign(int alignX, int alignY) {
        this.alignX = alignX;
        this.alignY = alignY;
        changed();
    }

    public int getAlignX() {
        return alignX;
    }

    public int getAlignY() {
        return alignY;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    public float getRotate() {
        return rotate;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (host != null) {
                host.onRemoved(this);
            }
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    private void changed() {
        if (host != null && !removed) {
            host.onChanged();
        }
    }
}
