// Stand-in for AMap 3D map SDK's AnimationSet (the SDK's jar needs native GL that cannot load on the JVM): plays several marker animations together.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays its animations at the same time. A duration set on the set applies to every child;
 * otherwise the set lasts as long as its longest child. With {@code shareInterpolator} the
 * set's interpolator is given to the children.
 */
public class AnimationSet extends Animation {
    private final boolean shareInterpolator;
    private final List<Animation> animations = new ArrayList<>();
    private boolean durationSet;

    public AnimationSet(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
    }

    public void addAnimation(Animation animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        durationSet = true;
    }

    @Override
    public long getDuration() {
        if (durationSet) {
            return duration;
        }
        long longest = 0;
        for (Animation animation : animations) {
            longest = Math.max(longest, animation.getDuration());
        }
        return longest;
    }

    @Override
    public void begin(Marker marker) {
        for (Animation animation : animations) {
            if (durationSet) {
                animation.setDuration(duration);
            }
            if (shareInterpolator) {
                animation.setInterpolator(interpolator);
            }
            animation.begin(marker);
        }
    }

    @Override
    public void apply(Marker marker, long elapsed) {
        for (Animation animation : animations) {
            animation.apply(marker, elapsed);
        }
    }
}
