// Stand-in for AMap's passenger/driver sync SDK (SCTX) RouteOverlayOptions, under the obfuscated name the code calls (the SDK is not served by any registry and needs AMap's servers; its obfuscated setters cannot be matched to the published names with certainty): the icons and textures the sync overlay draws with.
package com.amap.sctx;

import com.amap.api.maps.model.BitmapDescriptor;

/**
 * Icons of the sync overlay, one setter each as the code calls them. The overlay draws the car
 * with {@link #a}, the destination with {@link #R}, the pickup point with {@link #U}, the
 * planned line with {@link #Q} and the passed part with {@link #N}; the others are kept.
 */
public class c_2 {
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
    public c_2 a(BitmapDescriptor icon) {
        car = icon;
        return this;
    }

    public c_2 b(BitmapDescriptor icon) {
        monitoring = icon;
        return this;
    }

    public c_2 c(BitmapDescriptor icon) {
        notReported = icon;
        return this;
    }

    /** Texture of the part of the route the car has passed. */
    public c_2 N(BitmapDescriptor icon) {
        passed = icon;
        return this;
    }

    public c_2 O(BitmapDescriptor icon) {
        offset = icon;
        return this;
    }

    /** Texture of the route ahead of the car. */
    public c_2 Q(BitmapDescriptor icon) {
        planned = icon;
        return this;
    }

    /** The destination icon. */
    public c_2 R(BitmapDescriptor icon) {
        end = icon;
        return this;
    }

    public c_2 S(BitmapDescriptor icon) {
        reported = icon;
        return this;
    }

    public c_2 T(BitmapDescriptor icon) {
        monitoringLine = icon;
        return this;
    }

    /** The pickup point icon. */
    public c_2 U(BitmapDescriptor icon) {
        pickup = icon;
        return this;
    }
}
