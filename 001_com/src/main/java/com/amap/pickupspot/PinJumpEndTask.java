/*
 * Main-thread task that issues the spot or regeocode request for the camera position saved by its
 * listener.
 */
package com.amap.pickupspot;

class PinJumpEndTask implements Runnable {

    final PinJumpAnimationListener owner;

    PinJumpEndTask(PinJumpAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.outer.requestRecommendSpot(owner.position, owner.callback);
    }
}
