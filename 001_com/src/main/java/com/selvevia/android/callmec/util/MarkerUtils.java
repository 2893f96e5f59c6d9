/*
 * Marker helpers for the AMap SDK. One releases a smooth-moving marker together with its inner
 * marker. One runs a one-second bounce that lifts a marker by a screen-space offset and brings it
 * back. One plays an appear animation that scales a marker up while changing its alpha.
 */
package com.selvevia.android.callmec.util;

import android.content.Context;
import android.graphics.Point;
import android.view.animation.Interpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.evriza.platform.util.DeviceUtils;

public class MarkerUtils {

    public static void destroyMarker(SmoothMoveMarker smoothMoveMarker) {
        // Null is ignored. The inner marker is hidden, removed and destroyed before the
        // smooth-move wrapper is stopped and released.
        if (smoothMoveMarker != null) {
            Marker marker = smoothMoveMarker.getMarker();
            if (marker != null) {
                marker.setVisible(false);
                marker.remove();
                marker.destroy();
            }
            smoothMoveMarker.setVisible(false);
            smoothMoveMarker.stopMove();
            smoothMoveMarker.removeMarker();
            smoothMoveMarker.destroy();
        }
    }

    public static void bounceMarker(Context context, AMap aMap, Marker mMoveMarker) {
        if (context == null || aMap == null || mMoveMarker == null) {
            return;
        }
        LatLng markerLocation = mMoveMarker.getPosition();
        // The lift target is found in screen pixels, 25 dp upward because screen y grows downward,
        // and then projected back to a LatLng, so the lift looks the same height at any zoom.
        Point mScreenLocation = aMap.getProjection().toScreenLocation(markerLocation);
        mScreenLocation.y -= DeviceUtils.dp2px(context, 25.0F);
        LatLng endLatLng = aMap.getProjection().fromScreenLocation(mScreenLocation);
        Animation animation = new TranslateAnimation(endLatLng);
        // rises to the raised point by the midpoint, then falls back
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float paramFloat) {
                // The fraction rises from 0 at t=0 to 0.5 at t=0.5 along 0.5-2(0.5-t)^2, then
                // falls back to 0 at t=1 along 0.5-sqrt((t-0.5)(1.5-t)); t=0.75 gives about 0.07.
                if (paramFloat <= 0.5) {
                    return (float) (0.5 - 2 * (0.5 - paramFloat) * (0.5 - paramFloat));
                }
                return (float) (0.5 - Math.sqrt((paramFloat - 0.5f) * (1.5f - paramFloat)));
            }
        });
        animation.setDuration(1000);
        mMoveMarker.setAnimation(animation);
        mMoveMarker.startAnimation();

    }

    public static void playAppearAnimation(Marker marker) {
        if (marker != null) {
            // The set does not share one interpolator. Scale runs from 0 to 1 on both axes and
            // alpha from 1 to 0, both over 1300 ms, and the marker is made visible after the
            // animation starts.
            AnimationSet set = new AnimationSet(false);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            set.addAnimation(scaleAnimation);
            set.addAnimation(alphaAnimation);
            set.setDuration(1300);
            marker.setAnimation(set);
            marker.startAnimation();
            marker.setVisible(true);
        }
    }
}
