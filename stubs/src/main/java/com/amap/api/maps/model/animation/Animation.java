// Stand-in for AMap 3D map SDK's marker Animation (the SDK's jar needs native GL that cannot load on the JVM): a timed change of a marker that the marker plays frame by frame.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.model.Marker;

/**
 * Base of the marker animations. The marker calls {@link #begin(Marker)} once, then
 * {@link #apply(Marker, long)} with the time played so far; the last call gets the full
 * duration, so the marker ends in the animation's end state.
 */
public abstract class Animation {
    /** Called when the marker starts and ends playing an animation. */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    protected long duration = 500;
    protected Interpolator interpolator = new LinearInterpolator();
    private AnimationListener listener;

    public void setDuration(long duration) {
        this.duration = Math.max(0, duration);
    }

    public long getDuration() {
        return duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : new LinearInterpolator();
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public AnimationListener getAnimationListener() {
        return listener;
    }

    /** The interpolated fraction after {@code elapsed} ms. */
    protected float fraction(long elapsed) {
        float t = duration <= 0 ? 1f : Math.min(1f, Math.max(0f, elapsed / (float) duration));
        return interpolator.getInterpolation(t);
    }

    /** Takes the marker's state the animation starts from. */
    public abstract void begin(Marker marker);

    /** Sets the marker to its state {@code elapsed} ms into the animation. */
    public abstract void apply(Marker marker, long elapsed);
}
