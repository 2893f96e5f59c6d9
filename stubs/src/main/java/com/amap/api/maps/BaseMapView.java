// Stand-in helper, not part of AMap's API (the SDK's map views draw through native GL that cannot load on the JVM): what MapView and TextureMapView share, a plain View holding one AMap.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A FrameLayout that holds the map, passes it the lifecycle calls and touches, and draws its
 * overlays flat on a plain background (no tiles).
 */
abstract class BaseMapView extends FrameLayout {
    private static final String STATE_LAT = "amap.camera.lat";
    private static final String STATE_LNG = "amap.camera.lng";
    private static final String STATE_ZOOM = "amap.camera.zoom";
    private static final String STATE_TILT = "amap.camera.tilt";
    private static final String STATE_BEARING = "amap.camera.bearing";

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    BaseMapView(Context context, AttributeSet attrs, int defStyle, AMapOptions options) {
        super(context, attrs, defStyle);
        BitmapDescriptorFactory.init(context);
        map = new AMap(this, options != null ? options.getCamera() : null);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by {@link #onSaveInstanceState(Bundle)}, then loads the map. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(savedInstanceState.getDouble(STATE_LAT), savedInstanceState.getDouble(STATE_LNG)),
                    savedInstanceState.getFloat(STATE_ZOOM), savedInstanceState.getFloat(STATE_TILT),
                    savedInstanceState.getFloat(STATE_BEARING))));
        }
        map.onCreate();
    }

    /** The SDK resumes its GL rendering here; this view draws on every invalidate instead. */
    public void onResume() {
    }

    /** The SDK pauses its GL rendering here; nothing to pause in this view. */
    public void onPause() {
    }

    public void onDestroy() {
        map.onDestroy();
    }

    /** The SDK frees its tile caches here; this view keeps none. */
    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(STATE_LAT, camera.target.latitude);
        outState.putDouble(STATE_LNG, camera.target.longitude);
        outState.putFloat(STATE_ZOOM, camera.zoom);
        outState.putFloat(STATE_TILT, camera.tilt);
        outState.putFloat(STATE_BEARING, camera.bearing);
    }

    /** Like the SDK's GL view, the map fills the size its parent offers, also when asked to wrap its content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getMeasuredWidth(), widthMeasureSpec),
                getDefaultSize(getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.customMapStyle() != null && map.customMapStyle().isEnable()
                ? Color.rgb(0xE8, 0xEC, 0xF0) : Color.rgb(0xF2, 0xEF, 0xE9));
        Projection projection = map.getProjection();
        float metersPerPixel = Math.max(map.getScalePerPixel(), 1e-6f);

        for (Polygon polygon : new ArrayList<>(map.polygons())) {
            if (!polygon.isVisible() || polygon.getPoints().size() < 3) {
                continue;
            }
            Path path = path(projection, polygon.getPoints(), true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            stroke(polygon.getStrokeColor(), polygon.getStrokeWidth());
            canvas.drawPath(path, paint);
        }
        for (Circle circle : new ArrayList<>(map.circles())) {
            if (!circle.isVisible() || circle.getCenter() == null) {
                continue;
            }
            Point c = projection.toScreenLocation(circle.getCenter());
            float r = (float) (circle.getRadius() / metersPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, paint);
            stroke(circle.getStrokeColor(), circle.getStrokeWidth());
            canvas.drawCircle(c.x, c.y, r, paint);
        }
        for (Polyline polyline : new ArrayList<>(map.polylines())) {
            if (!polyline.isVisible() || polyline.getPoints().size() < 2) {
                continue;
            }
            stroke(polyline.getColor(), polyline.getWidth());
            canvas.drawPath(path(projection, polyline.getPoints(), false), paint);
        }
        Location me = map.myLocation();
        if (me != null && map.getMyLocationStyle().isMyLocationShowing()) {
            Point p = projection.toScreenLocation(new LatLng(me.getLatitude(), me.getLongitude()));
            // Only the style's radius fill colour is used here, with a fixed blue dot of 6 px on
            // top; the AMap SDK also draws the accuracy circle's outline in the style's stroke
            // colour and width, and shows the style's own location icon in place of a plain dot.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(map.getMyLocationStyle().getRadiusFillColor());
            canvas.drawCircle(p.x, p.y, Math.max(me.getAccuracy() / metersPerPixel, 6f), paint);
            paint.setColor(Color.rgb(0x2F, 0x7B, 0xF6));
            canvas.drawCircle(p.x, p.y, 6f, paint);
        }
        List<Marker> markers = new ArrayList<>(map.markers());
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        for (Marker marker : markers) {
            LatLng position = marker.getPosition();
            if (!marker.isVisible() || position == null || marker.getIcons().isEmpty()) {
                continue;
            }
            // Only the first icon is drawn, at its full alpha and scale; a marker given several
            // icons in the AMap SDK cycles through them at its set period, while this view always
            // shows icon 0.
            BitmapDescriptor icon = marker.getIcons().get(0);
            if (icon.getBitmap() == null || icon.getBitmap().isRecycled()) {
                continue;
            }
            Point p = projection.toScreenLocation(position);
            float w = icon.getWidth() * marker.getScaleX();
            float h = icon.getHeight() * marker.getScaleY();
            float left = p.x - w * marker.getAnchorU();
            float top = p.y - h * marker.getAnchorV();
            paint.setAlpha(Math.round(marker.getAlpha() * 255));
            canvas.save();
            canvas.rotate(-marker.getRotateAngle(), p.x, p.y);
            canvas.drawBitmap(icon.getBitmap(), null, new RectF(left, top, left + w, top + h), paint);
            canvas.restore();
            paint.setAlpha(255);
        }
        for (Text text : new ArrayList<>(map.texts())) {
            if (!text.isVisible() || text.getPosition() == null || text.getText() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(text.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(text.getFontSize());
            paint.setTypeface(text.getTypeface());
            float w = paint.measureText(text.getText());
            paint.setColor(text.getBackgroundColor());
            canvas.drawRect(p.x - w / 2, p.y - text.getFontSize(), p.x + w / 2, p.y + 4, paint);
            paint.setColor(text.getFontColor());
            canvas.drawText(text.getText(), p.x - w / 2, p.y, paint);
        }
    }

    private void stroke(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    private static Path path(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        boolean first = true;
        for (LatLng point : points) {
            Point p = projection.toScreenLocation(point);
            if (first) {
                path.moveTo(p.x, p.y);
                first = false;
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }
}
