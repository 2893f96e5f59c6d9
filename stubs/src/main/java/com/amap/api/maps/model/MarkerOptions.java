// Stand-in for AMap 3D map SDK's MarkerOptions (the SDK's jar needs native GL that cannot load on the JVM): the options a marker is added with.
package com.amap.api.maps.model;

import java.util.ArrayList;

/**
 * Chainable options of a marker.
 */
public final class MarkerOptions implements Cloneable {
    private LatLng position;
    private String title;
    private float anchorU = 0.5F;
    private float anchorV = 1.0F;
    private float zIndex;
    private boolean draggable;
    private boolean visible = true;
    private boolean belowMaskLayer;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<>();

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** Whether the marker is drawn below the map's mask layer. */
    public MarkerOptions belowMaskLayer(boolean below) {
        this.belowMaskLayer = below;
        return this;
    }

    public boolean isBelowMaskLayer() {
        return belowMaskLayer;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons.clear();
        if (icon != null) {
            icons.add(icon);
        }
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public BitmapDescriptor getIcon() {
        return icons.isEmpty() ? null : icons.get(0);
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return new ArrayList<>(icons);
    }

    @Override
    public MarkerOptions clone() {
        MarkerOptions copy = new MarkerOptions();
        copy.position = position;
        copy.title = title;
        copy.anchorU = anchorU;
        copy.anchorV = anchorV;
        copy.zIndex = zIndex;
        copy.draggable = draggable;
        copy.visible = visible;
        copy.belowMaskLayer = belowMaskLayer;
        copy.icons.addAll(icons);
        return copy;
    }
}
