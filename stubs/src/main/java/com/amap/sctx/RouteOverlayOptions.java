// Stand-in for AMap's passenger/driver sync SDK (SCTX) RouteOverlayOptions, with readable setter names chosen from the icon each is given (the SDK is not served by any registry and needs AMap's servers): the icons and textures the sync overlay draws with.
package com.amap.sctx;

import com.amap.api.maps.model.BitmapDescriptor;

/**
 * Icons of the sync overlay, one setter each as the code calls them. The overlay draws the car
 * with {@link #setCarIcon}, the destination with {@link #setEndIcon}, the pickup point with
 * {@link #setPickupIcon}, the planned line with {@link #setPlannedRouteTexture} and the passed
 * part with {@link #setPassedRouteTexture}; the others are kept.
 */
public class RouteOverlayOptions {
    BitmapDescriptor car;
    BitmapDescriptor monitoring;
    BitmapDescriptor notReported;
    BitmapDescriptor passed;
    BitmapDescriptor offset;
    BitmapDescriptor planned;
    BitmapDescriptor end;
    BitmapDescriptor reported;
    BitmapDescriptor monitoringLine;
    BitmapDescriptor pickup;

    /** The car icon. */
    public RouteOverlayOptions setCarIcon(BitmapDescriptor icon) {
        car = icon;
        return this;
    }

    public RouteOverlayOptions setMonitoringIcon(BitmapDescriptor icon) {
        monitoring = icon;
        return this;
    }

    public RouteOverlayOptions setNotReportedRouteTexture(BitmapDescriptor icon) {
        notReported = icon;
        return this;
    }

    /** Texture of the part of the route the car has passed. */
    public RouteOverlayOptions setPassedRouteTexture(BitmapDescriptor icon) {
        passed = icon;
        return this;
    }

    public RouteOverlayOptions setOffsetRouteTexture(BitmapDescriptor icon) {
        offset = icon;
        return this;
    }

    /** Texture of the route ahead of the car. */
    public RouteOverlayOptions setPlannedRouteTexture(BitmapDescriptor icon) {
        planned = icon;
        return this;
    }

    /** The destination icon. */
    public RouteOverlayOptions setEndIcon(BitmapDescriptor icon) {
        end = icon;
        return this;
    }

    public RouteOverlayOptions setReportedRouteTexture(BitmapDescriptor icon) {
        reported = icon;
        return this;
    }

    public RouteOverlayOptions setMonitoringRouteTexture(BitmapDescriptor icon) {
        monitoringLine = icon;
        return this;
    }

    /** The pickup point icon. */
    public RouteOverlayOptions setPickupIcon(BitmapDescriptor icon) {
        pickup = icon;
        return this;
    }
}
