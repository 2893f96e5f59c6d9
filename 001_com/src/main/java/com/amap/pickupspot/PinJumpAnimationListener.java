/*
 * Animation listener for the pin jump; it keeps the manager, camera position and callback captured
 * when the jump started, and uses them once the animation ends.
 */
package com.amap.pickupspot;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.animation.Animation;

/**
 * Pin动画监听
 */
class PinJumpAnimationListener implements Animation.AnimationListener {

    final RecommendSpotManager outer;
    final CameraPosition position;
    final RecommendSpotManager.PositionCallback callback;

    PinJumpAnimationListener(RecommendSpotManager outer, CameraPosition position, RecommendSpotManager.PositionCallback callback) {
        this.outer = outer;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationEnd() {
        // Posts rather than calls directly, so the follow-up request runs on the manager's
        // main-looper handler; after destroy the handler is null and nothing is posted.
        outer.postToMainThread(new PinJumpEndTask(this));
    }
}
