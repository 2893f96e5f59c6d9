// Stand-in for AMap 3D map SDK's Marker (the SDK's jar needs native GL that cannot load on the JVM): a point overlay kept in memory with its options, icon, visibility, info window and animation.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.amap.api.maps.model.animation.Animation;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A marker on the map stand-in. A marker fixed to a screen pixel
 * ({@link #setPositionByPixels(int, int)}) reports the point under that pixel as its
 * position. Animations play on the main looper, one frame each 16 ms.
 */
public final class Marker {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final long FRAME_MS = 16;

    private final String id;
    private final OverlayHost host;
    private final MarkerOptions options;
    private LatLng position;
    private Point pixel;
    private boolean removed;
    private boolean infoWindowShown;
    private View infoWindow;
    private Object object;
    private Animation animation;
    private Animation.AnimationListener animationListener;
    private Runnable frame;
    private Handler animationHandler;
    private boolean clickable = true;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private boolean draggable;
    private float rotateAngle;
    private float alpha = 1f;
    private ArrayList<BitmapDescriptor> icons;

    public Marker(OverlayHost host, MarkerOptions options) {
        this.id = "Marker" + NEXT_ID.incrementAndGet();
        this.host = host;
        this.options = options != null ? options.clone() : new MarkerOptions();
        this.position = this.options.getPosition();
        this.draggable = this.options.isDraggable();
        this.icons = this.options.getIcons();
    }

    public String getId() {
        return id;
    }

    public MarkerOptions getOptions() {
        MarkerOptions copy = options.clone();
        copy.position(getPosition());
        copy.icon(icons.isEmpty() ? null : icons.get(0));
        return copy;
    }

    public LatLng getPosition() {
        if (pixel != null && host != null) {
            return host.fromScreen(pixel.x, pixel.y);
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixel = null;
        changed();
    }

    /** Fixes the marker to a screen pixel: it stays there while the camera moves. */
    public void setPositionByPixels(int x, int y) {
        this.pixel = new Point(x, y);
        changed();
    }

    /** Places the marker at a point given in the map's 20-level pixel coordinates. */
    public void setGeoPoint(IPoint point) {
        if (point == null) {
            return;
        }
        setPosition(MapProjection.geo2LatLng(point.x, point.y));
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
        changed();
    }

    public float getAnchorU() {
        return options.getAnchorU();
    }

    public float getAnchorV() {
        return options.getAnchorV();
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        if (!visible) {
            infoWindowShown = false;
        }
        changed();
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setIcon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        if (icon != null) {
            icons.add(icon);
        }
        changed();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return new ArrayList<>(icons);
    }

    public void setZIndex(float zIndex) {
        options.zIndex(zIndex);
        changed();
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    /** Draws the marker above all others: its z-index becomes the largest plus one. */
    public void setToTop() {
        if (host instanceof ZOrder) {
            options.zIndex(((ZOrder) host).topZIndex(this) + 1);
        }
        changed();
    }

    public void setRotateAngle(float angle) {
        this.rotateAngle = angle;
        changed();
    }

    /** Counter-clockwise degrees the icon is turned by. */
    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setAlpha(float alpha) {
        this.alpha = Math.max(0f, Math.min(1f, alpha));
        changed();
    }

    public float getAlpha() {
        return alpha;
    }

    /** Scale of the icon, set by scale animations. */
    public void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
        changed();
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** Asks the map's InfoWindowAdapter for the view and shows it above the marker. */
    public void showInfoWindow() {
        if (removed) {
            return;
        }
        infoWindow = host != null ? host.infoWindowFor(this) : null;
        infoWindowShown = true;
        changed();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindow = null;
        changed();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** The view shown as the info window, or null when none is shown. */
    public View getInfoWindow() {
        return infoWindowShown ? infoWindow : null;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * Plays the animation set with {@link #setAnimation(Animation)}; returns false when none
     * is set or the marker was removed.
     */
    public boolean startAnimation() {
        final Animation anim = animation;
        if (anim == null || removed) {
            return false;
        }
        stopAnimation();
        final Animation.AnimationListener listener = animationListener != null
                ? animationListener : anim.getAnimationListener();
        if (animationHandler == null) {
            animationHandler = new Handler(Looper.getMainLooper());
        }
        final Handler handler = animationHandler;
        final long start = SystemClock.uptimeMillis();
        final long total = anim.getDuration();
        anim.begin(this);
        if (listener != null) {
            listener.onAnimationStart();
        }
        frame = new Runnable() {
            @Override
            public void run() {
                if (removed) {
                    frame = null;
                    return;
                }
                long elapsed = SystemClock.uptimeMillis() - start;
                if (elapsed >= total) {
                    anim.apply(Marker.this, total);
                    frame = null;
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                } else {
                    anim.apply(Marker.this, elapsed);
                    handler.postDelayed(this, FRAME_MS);
                }
            }
        };
        handler.post(frame);
        return true;
    }

    private void stopAnimation() {
        if (frame != null && animationHandler != null) {
            animationHandler.removeCallbacks(frame);
            frame = null;
        }
    }

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        stopAnimation();
        infoWindowShown = false;
        if (host != null) {
            host.onRemoved(this);
        }
    }

    public void destroy() {
        remove();
        icons = new ArrayList<>();
        object = null;
    }

    public boolean isRemoved() {
        return removed;
    }

    private void changed() {
        if (host != null && !removed) {
            host.onChanged();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /** Implemented by a host that can tell the largest z-index of its markers. */
    public interface ZOrder {
        float topZIndex(Marker except);
    }
}
