// Stand-in for AMap 3D map SDK's CameraUpdateFactory (the SDK's jar needs native GL that cannot load on the JVM): builds the camera changes the map applies.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Camera changes. Zoom levels are kept within the map's minimum and maximum when applied.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition current) {
                return position;
            }
        });
    }

    /** Moves the target, keeping zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition current) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    /** The same as {@link #newLatLng(LatLng)}. */
    public static CameraUpdate changeLatLng(LatLng target) {
        return newLatLng(target);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition current) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition current) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        });
    }

    /** Moves the map by screen pixels: positive x shows more to the right, positive y below. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition current) {
                android.graphics.Point center = map.centerPoint();
                LatLng target = map.projectionFor(current).fromScreenLocation(
                        new android.graphics.Point(Math.round(center.x + xPixel), Math.round(center.y + yPixel)));
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        });
    }

    /** Shows the whole box with {@code padding} pixels on every side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Shows the whole box inside the view less the given pixels on each side. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop,
                                                   final int paddingBottom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition current) {
                return map.fitBounds(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom, current);
            }
        });
    }
}
