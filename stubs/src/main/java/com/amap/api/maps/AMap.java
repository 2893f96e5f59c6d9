// Stand-in for AMap 3D map SDK's AMap (the SDK's map draws through native GL that cannot load on the JVM, so it is inert there): keeps the camera, overlays, my-location and UI settings in memory and calls the listeners as a map does.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.OverlayHost;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link MapView} or {@link TextureMapView}. The camera starts where the SDK's
 * does (Beijing, zoom 10). Listener calls come on the main looper after the change, as the
 * SDK's come after the frame that shows it; {@link #moveCamera(CameraUpdate)} changes
 * {@link #getCameraPosition()} at once.
 */
public class AMap {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;
    private static final long DEFAULT_ANIMATION_MS = 250;
    private static final long FRAME_MS = 16;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Host host = new Host();

    private CameraPosition camera = new CameraPosition(new LatLng(39.924216D, 116.3978653D), 10f, 0f, 0f);
    private Point pointToCenter;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();

    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private AMapGestureListener gestureListener;
    private CustomMapStyleOptions customMapStyle;

    private boolean loaded;
    private boolean destroyed;
    private boolean changeFinishPending;
    private Runnable cameraAnimation;
    private CancelableCallback animationCallback;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private AMapLocationClient ownLocationClient;
    private Location myLocation;
    private boolean locatedOnce;

    // touch state
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean scrolling;

    AMap(View view, CameraPosition initial) {
        this.view = view;
        if (initial != null && initial.target != null) {
            camera = clamp(initial);
        }
    }

    // ---- lifecycle, called by the map views

    /** The map is ready once created: OnMapLoadedListener hears it on the main looper. */
    void onCreate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || loaded) {
                    return;
                }
                loaded = true;
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void onDestroy() {
        destroyed = true;
        stopCameraAnimation(false);
        handler.removeCallbacksAndMessages(null);
        stopMyLocation();
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        stopCameraAnimation(true);
        setCamera(update.apply(this, camera), false);
        postChangeFinish();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_MS, callback);
    }

    /**
     * Moves the camera to the update's position over {@code durationMs}, one frame each
     * 16 ms; a later move cancels it (its callback hears onCancel).
     */
    public void animateCamera(CameraUpdate update, final long durationMs, CancelableCallback callback) {
        if (update == null) {
            return;
        }
        stopCameraAnimation(true);
        final CameraPosition from = camera;
        final CameraPosition to = clamp(update.apply(this, camera));
        final long start = SystemClock.uptimeMillis();
        animationCallback = callback;
        cameraAnimation = new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                if (elapsed >= durationMs) {
                    cameraAnimation = null;
                    CancelableCallback done = animationCallback;
                    animationCallback = null;
                    setCamera(to);
                    notifyChangeFinish();
                    if (done != null) {
                        done.onFinish();
                    }
                } else {
                    float f = elapsed / (float) durationMs;
                    float bearing = from.bearing + shortestTurn(from.bearing, to.bearing) * f;
                    setCamera(new CameraPosition(
                            new LatLng(from.target.latitude + (to.target.latitude - from.target.latitude) * f,
                                    from.target.longitude + (to.target.longitude - from.target.longitude) * f),
                            from.zoom + (to.zoom - from.zoom) * f,
                            from.tilt + (to.tilt - from.tilt) * f, bearing));
                    handler.postDelayed(this, FRAME_MS);
                }
            }
        };
        handler.post(cameraAnimation);
    }

    private static float shortestTurn(float from, float to) {
        float d = (to - from) % 360f;
        if (d > 180f) {
            d -= 360f;
        } else if (d < -180f) {
            d += 360f;
        }
        return d;
    }

    private void stopCameraAnimation(boolean notifyCancel) {
        if (cameraAnimation != null) {
            handler.removeCallbacks(cameraAnimation);
            cameraAnimation = null;
            CancelableCallback cancelled = animationCallback;
            animationCallback = null;
            if (notifyCancel && cancelled != null) {
                cancelled.onCancel();
            }
        }
    }

    private CameraPosition clamp(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        LatLng target = position.target != null ? position.target : camera.target;
        return new CameraPosition(target, zoom, position.tilt, position.bearing);
    }

    private void setCamera(CameraPosition position) {
        setCamera(position, true);
    }

    private void setCamera(CameraPosition position, boolean notifyChange) {
        camera = clamp(position);
        if (notifyChange && cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
        view.invalidate();
    }

    /** One change and change-finish for the moves made before the main looper runs again. */
    private void postChangeFinish() {
        if (changeFinishPending) {
            return;
        }
        changeFinishPending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeFinishPending = false;
                if (!destroyed) {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                    }
                    notifyChangeFinish();
                }
            }
        });
    }

    private void notifyChangeFinish() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
        if (gestureListener != null) {
            gestureListener.onMapStable();
        }
    }

    /** The camera that shows the whole box inside the padded part of the view. */
    CameraPosition fitBounds(LatLngBounds bounds, int left, int right, int top, int bottom, CameraPosition current) {
        int width = Math.max(1, viewWidth() - left - right);
        int height = Math.max(1, viewHeight() - top - bottom);
        double west = Projection.mercatorX(bounds.southwest.longitude);
        double east = Projection.mercatorX(bounds.northeast.longitude);
        double north = Projection.mercatorY(bounds.northeast.latitude);
        double south = Projection.mercatorY(bounds.southwest.latitude);
        double spanX = Math.max(east - west, 1e-12);
        double spanY = Math.max(south - north, 1e-12);
        double zoom = Math.min(Math.log(width / (256.0D * spanX)), Math.log(height / (256.0D * spanY))) / Math.log(2);
        float z = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        double world = Projection.worldSize(z);
        Point center = centerPoint();
        double boxCenterX = (west + east) / 2 - (left + width / 2.0D - center.x) / world;
        double boxCenterY = (north + south) / 2 - (top + height / 2.0D - center.y) / world;
        return new CameraPosition(Projection.fromMercator(boxCenterX, boxCenterY), z, current.tilt, current.bearing);
    }

    // ---- projection

    public Projection getProjection() {
        return projectionFor(camera);
    }

    Projection projectionFor(CameraPosition position) {
        Point center = centerPoint();
        return new Projection(position, center.x, center.y);
    }

    /** Sets the screen pixel the camera target is shown at. */
    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
        view.invalidate();
    }

    Point centerPoint() {
        return pointToCenter != null ? new Point(pointToCenter) : new Point(viewWidth() / 2, viewHeight() / 2);
    }

    /** The view's width, or the screen's while the view is not laid out. */
    int viewWidth() {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return metrics.widthPixels > 0 ? metrics.widthPixels : 1;
    }

    int viewHeight() {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return metrics.heightPixels > 0 ? metrics.heightPixels : 1;
    }

    /** Metres one screen pixel covers at the camera target. */
    public float getScalePerPixel() {
        double metersPerWorld = 2 * Math.PI * AMapUtils.EARTH_RADIUS * Math.cos(Math.toRadians(camera.target.latitude));
        return (float) (metersPerWorld / Projection.worldSize(camera.zoom));
    }

    // ---- overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (MarkerOptions option : options) {
            Marker marker = addMarker(option);
            added.add(marker);
            builder.include(marker.getPosition());
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(host, options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(host, options);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(host, options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public Text addText(TextOptions options) {
        Text text = new Text(host, options);
        texts.add(text);
        view.invalidate();
        return text;
    }

    /** The markers on the map that are visible and inside the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        Projection projection = getProjection();
        int width = viewWidth();
        int height = viewHeight();
        for (Marker marker : new ArrayList<>(markers)) {
            LatLng position = marker.getPosition();
            if (!marker.isVisible() || position == null) {
                continue;
            }
            Point p = projection.toScreenLocation(position);
            if (p.x >= 0 && p.x <= width && p.y >= 0 && p.y <= height) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
        for (Polygon polygon : new ArrayList<>(polygons)) {
            polygon.remove();
        }
        for (Circle circle : new ArrayList<>(circles)) {
            circle.remove();
        }
        for (Text text : new ArrayList<>(texts)) {
            text.remove();
        }
        view.invalidate();
    }

    List<Marker> markers() {
        return markers;
    }

    List<Polyline> polylines() {
        return polylines;
    }

    List<Polygon> polygons() {
        return polygons;
    }

    List<Circle> circles() {
        return circles;
    }

    List<Text> texts() {
        return texts;
    }

    Location myLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    // ---- settings and listeners

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        this.customMapStyle = options;
        view.invalidate();
    }

    CustomMapStyleOptions customMapStyle() {
        return customMapStyle;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        this.gestureListener = listener;
    }

    /** Draws the map view into a bitmap and hands it to the listener on the main looper. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(viewWidth(), viewHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }

    // ---- my location

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style != null ? style : new MyLocationStyle();
        if (ownLocationClient != null) {
            ownLocationClient.setLocationOption(ownLocationOption());
        }
        view.invalidate();
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    /**
     * Sets where my-location positions come from; without a source the map takes them from
     * its own location client at the style's interval.
     */
    public void setLocationSource(LocationSource source) {
        boolean wasEnabled = myLocationEnabled;
        if (wasEnabled) {
            stopMyLocation();
        }
        this.locationSource = source;
        if (wasEnabled) {
            startMyLocation();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            startMyLocation();
        } else {
            stopMyLocation();
        }
        view.invalidate();
    }

    public Location getMyLocation() {
        return myLocation();
    }

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onMyLocation(location);
                }
            };

    private void startMyLocation() {
        locatedOnce = false;
        if (locationSource != null) {
            locationSource.activate(myLocationListener);
            return;
        }
        Context context = view.getContext();
        ownLocationClient = new AMapLocationClient(context);
        ownLocationClient.setLocationOption(ownLocationOption());
        ownLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0) {
                    onMyLocation(location);
                }
            }
        });
        ownLocationClient.startLocation();
    }

    private AMapLocationClientOption ownLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(myLocationStyle.getInterval());
        option.setOnceLocation(myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_SHOW
                || myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE);
        return option;
    }

    private void stopMyLocation() {
        if (locationSource != null) {
            locationSource.deactivate();
        }
        if (ownLocationClient != null) {
            ownLocationClient.stopLocation();
            ownLocationClient.onDestroy();
            ownLocationClient = null;
        }
    }

    /** Shows the position and moves the camera as the style's type asks. */
    private void onMyLocation(Location location) {
        if (!myLocationEnabled || destroyed || location == null) {
            return;
        }
        myLocation = location;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        switch (myLocationStyle.getMyLocationType()) {
            case MyLocationStyle.LOCATION_TYPE_LOCATE:
                if (!locatedOnce) {
                    moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }
                break;
            case MyLocationStyle.LOCATION_TYPE_FOLLOW:
            case MyLocationStyle.LOCATION_TYPE_MAP_ROTATE:
            case MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE:
                moveCamera(CameraUpdateFactory.newLatLng(latLng));
                break;
            default:
                view.invalidate();
                break;
        }
        locatedOnce = true;
    }

    // ---- touch, called by the map views

    boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only a one-finger drag and a tap are handled here. The drag pans the camera while scroll
        // gestures are on, and a touch that never passes the touch slop counts as a tap. The SDK's
        // pinch zoom, rotation, tilt, fling and double-tap zoom are not handled, and
        // isScrollGesturesEnabled is the only UiSettings switch read here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopCameraAnimation(true);
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                scrolling = false;
                if (gestureListener != null) {
                    gestureListener.onDown(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (!scrolling && Math.hypot(x - downX, y - downY) > slop) {
                    scrolling = true;
                }
                if (scrolling && uiSettings.isScrollGesturesEnabled()) {
                    float dx = lastX - x;
                    float dy = lastY - y;
                    setCamera(CameraUpdateFactory.scrollBy(dx, dy).apply(this, camera));
                    if (gestureListener != null) {
                        gestureListener.onScroll(dx, dy);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (gestureListener != null) {
                    gestureListener.onUp(x, y);
                }
                if (scrolling) {
                    if (uiSettings.isScrollGesturesEnabled()) {
                        postChangeFinish();
                    }
                } else {
                    onTap(x, y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (scrolling && uiSettings.isScrollGesturesEnabled()) {
                    postChangeFinish();
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        Marker hit = markerAt(x, y);
        if (hit != null) {
            boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(hit);
            if (!consumed) {
                hit.showInfoWindow();
            }
        }
        if (gestureListener != null) {
            gestureListener.onSingleTap(x, y);
        }
    }

    /** The top visible clickable marker whose icon covers the pixel. */
    private Marker markerAt(float x, float y) {
        Marker best = null;
        Projection projection = getProjection();
        for (Marker marker : markers) {
            if (!marker.isVisible() || !marker.isClickable() || marker.getPosition() == null) {
                continue;
            }
            int w = marker.getIcons().isEmpty() ? 0 : marker.getIcons().get(0).getWidth();
            int h = marker.getIcons().isEmpty() ? 0 : marker.getIcons().get(0).getHeight();
            Point p = projection.toScreenLocation(marker.getPosition());
            float left = p.x - w * marker.getAnchorU();
            float top = p.y - h * marker.getAnchorV();
            if (x >= left && x <= left + w && y >= top && y <= top + h
                    && (best == null || marker.getZIndex() >= best.getZIndex())) {
                best = marker;
            }
        }
        return best;
    }

    /** What the overlays ask of this map. */
    private final class Host implements OverlayHost, Marker.ZOrder {
        @Override
        public Point toScreen(LatLng latLng) {
            return getProjection().toScreenLocation(latLng);
        }

        @Override
        public LatLng fromScreen(int x, int y) {
            return getProjection().fromScreenLocation(new Point(x, y));
        }

        @Override
        public View infoWindowFor(Marker marker) {
            if (infoWindowAdapter == null) {
                return null;
            }
            View window = infoWindowAdapter.getInfoWindow(marker);
            return window != null ? window : infoWindowAdapter.getInfoContents(marker);
        }

        @Override
        public void onRemoved(Object overlay) {
            markers.remove(overlay);
            polylines.remove(overlay);
            polygons.remove(overlay);
            circles.remove(overlay);
            texts.remove(overlay);
            view.invalidate();
        }

        @Override
        public void onChanged() {
            view.invalidate();
        }

        @Override
        public float topZIndex(Marker except) {
            float top = 0f;
            for (Marker marker : markers) {
                if (marker != except) {
                    top = Math.max(top, marker.getZIndex());
                }
            }
            return top;
        }
    }
}
