/*
 * Drives the home screen's AMap view: it forwards activity lifecycle calls to the map, starts
 * device location, keeps a center pin and a hidden fixed marker at the screen center, and
 * reverse-geocodes the camera target when the camera comes to rest. MainActivity must call attach
 * and setMapView before onCreate, which creates the map, location client, listeners,
 * ReverseGeocoder and CarLoader. Camera movement hides the pin's info window. A finished move is
 * stored in cameraPosition and handled by onCameraIdle, debounced by 500 ms in follow mode, which
 * also enables recommended pickup spots. Address results return through
 * MainActivity.onPositionChanged, and updateAddressMarker can show them on the pin.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.pickupspot.RecommendSpotInfo;
import com.amap.pickupspot.RecommendSpotOptions;
import com.amap.pickupspot.ErrorListener;
import com.amap.pickupspot.RecommendSpotManager;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.evriza.platform.util.BitmapUtils;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.JsonUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.SpHelper;
import com.evriza.platform.util.task.TaskExecutor;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.listener.PositionCallback;
import com.selvevia.android.callmec.common.map.ReverseGeocoder;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.info.LocationInfo;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.home.main.callback.OnMenuDismissListener;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.ImageUtils;
import com.selvevia.android.callmec.util.MapUtil;
import com.selvevia.android.callmec.util.MarkerUtils;
import com.selvevia.android.coremap.util.MapStyleHelper;

import java.util.concurrent.ExecutionException;

/**
 * 首页地图控制器
 */
public class HomeMapPresenter {

    /**
     * Set through setMapView; it must be present before onCreate and is nulled in onDestroy.
     */
    private TextureMapView mapView;

    /**
     * Avatar image view; setMapImage and showDefaultMapImage skip the update while it is null.
     */
    private ImageView mapImageView;

    private OnMenuDismissListener cameraListener;

    private MainActivity activity;

    /**
     * Created at the end of onCreate and null before then, so every use checks for null.
     */
    private CarLoader mapController;

    private AMap aMap;

    /**
     * Zoom used when the presenter moves the camera to a stored location or a district center: the
     * map's maximum zoom minus 3.
     */
    private float zoomLevel;

    /**
     * Last mode accepted by setMode; it starts at 0.
     */
    private int mode;

    private LocationInfoWindow infoWindowController;

    private ReverseGeocoder positionSearcher;

    private RecommendSpotManager pickupSpotHelper;

    private DistrictSearch districtSearch;

    private DistrictItem district;

    /**
     * True only after setMode with 1 or 9. It forwards camera events to the pickup spot manager
     * and debounces idle handling.
     */
    private boolean followMode;

    private AMapLocationClient locationClient;

    private AMapLocationClientOption locationOption;

    /**
     * Pin fixed to the screen pixel of the camera target; its info window is LocationInfoWindow's
     * view.
     */
    private Marker centerMarker;

    /**
     * Circle marker of 70 dp at the screen center, added hidden in initFixedMarker.
     */
    private Marker fixedMarker;

    /**
     * Becomes true once the map has loaded; refreshPickupSpot does nothing before that.
     */
    private boolean ready;

    /**
     * Position from the latest finished camera move. It stays null until the first one and is read
     * by onCameraIdle and refreshPickupSpot.
     */
    private CameraPosition cameraPosition;

    private Handler handler;

    /**
     * Created once and reused, so removeCallbacks can cancel the pending idle call.
     */
    private Runnable idleRunnable;

    /**
     * Registers the map, reverse geocoding and district search listeners. It is called from
     * onCreate after aMap exists.
     */
    private void bindMapListeners() {
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Ready is set first because refreshPickupSpot, reached through initPickupSpot,
                // checks it. The spot request still waits for a stored cameraPosition.
                ready = true;
                initPickupSpot();
                onMapReady();
                notifyMapStateChanged();
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks each marker click as handled, so the map's default click
                // handling does not run.
                return true;
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (followMode && pickupSpotHelper != null) {
                    pickupSpotHelper.onCameraChange(cameraPosition);
                }
                // While the camera moves, the pin's info window is hidden and LocationInfoWindow
                // is told to start locating.
                if (centerMarker != null) {
                    centerMarker.hideInfoWindow();
                    infoWindowController.startLocation();
                }
                if (cameraListener != null) {
                    cameraListener.onDismiss2();
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (followMode && pickupSpotHelper != null) {
                    pickupSpotHelper.onCameraChangeFinish(cameraPosition);
                }
                // Stored before idle handling, which reads this field rather than the callback
                // argument.
                HomeMapPresenter.this.cameraPosition = cameraPosition;
                // In follow mode, rapid finishes collapse into one idle call; otherwise the
                // address is requested at once.
                if (followMode) {
                    scheduleCameraIdle();
                } else {
                    HomeMapPresenter.this.onCameraIdle();
                }
            }
        });
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Each marker's info window is whatever view LocationInfoWindow currently
                // provides.
                return infoWindowController.getActiveView();
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        positionSearcher = new ReverseGeocoder(activity);
        positionSearcher.setCallback(new PositionCallback() {
            @Override
            public void onPositionUpdate(PositionInfo res, boolean isNoAdd) {
                // Results go to MainActivity with the same isNoAdd flag that requestAddressAt
                // passed.
                activity.onPositionChanged(res, isNoAdd);
            }
        });
        districtSearch = new DistrictSearch(activity);
        districtSearch.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult districtResult) {
                // Only the first district of the result is kept.
                DistrictItem district = districtResult.getDistrict().get(0); // 拿到区域结果
                HomeMapPresenter.this.district = district;
                if (activity != null && activity instanceof DistrictListener) {
                    activity.onDistrictChanged(HomeMapPresenter.this.district);
                    // After notifying the activity, the camera jumps without animation to the
                    // district center at the presenter zoom.
                    moveCamera(CameraUpdateFactory.newLatLngZoom(MapUtil.toLatLng(HomeMapPresenter.this.district.getCenter()), getZoomLevel()));
                }
            }
        });
    }

    /**
     * Builds the pickup spot manager once the map has loaded, then asks for spots at the stored
     * camera target if one exists.
     */
    private void initPickupSpot() {
        RecommendSpotOptions options = new RecommendSpotOptions();
        options.breatheCircleColor(ContextCompat.getColor(activity, R.color.pickup_spot_indicator_fill));
        options.textColor(ContextCompat.getColor(activity, R.color.pickup_spot_indicator_stroke));
        options.textSize(12.0f);
        options.circleRadius(8);

        pickupSpotHelper = new RecommendSpotManager(activity, aMap, options);
        pickupSpotHelper.setAdsorbConfig(50, 1);
        pickupSpotHelper.setErrorListener(new ErrorListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        pickupSpotHelper.setSpotListener(new RecommendSpotManager.SpotSelectionListener() {
            @Override
            public void onSpotSelected(RecommendSpotInfo recommendSpotInfo) {
            }

            @Override
            public void onRegeocodeResult(RegeocodeAddress regeocodeAddress) {
            }
        });
        refreshPickupSpot();
    }

    public void setLocationStyle(Bitmap bitmap) {
        // Skipped while the activity is finishing or destroyed. Otherwise it applies the given
        // bitmap as the location icon with a transparent accuracy circle; onCreate passes null.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationIcon(ImageUtils.createMarkerIcon(activity, bitmap));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        // The location dot updates every 2000 ms.
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    //加载头像
    public void loadMarkerIcon() {
        // Logged-out users get the default image. Otherwise the avatar is fetched in a
        // TaskExecutor background task, because the Glide get() call blocks until the bitmap is
        // ready.
        if (!UserSession.isLoggedIn()) {
            showDefaultMapImage();
            return;
        }
        TaskExecutor.getInstance().execute(new TaskExecutor.BackgroundTask<Object>() {
            @Override
            public Object run(TaskExecutor.TaskContext taskContext) {
                Bitmap bitmap = null;
                final int pixelSize = ResourceUtils.getDimensionPixelSize(R.dimen.marker_icon_size);
                try {
                    BitmapTypeRequest<String> request = Glide.with(activity)
                            .load(UserSession.getIconUrl())
                            .asBitmap();
                    // A signature of the current time gives each request a new cache key, so the
                    // avatar is fetched again instead of taken from Glide's cache.
                    request.signature(new StringSignature(System.currentTimeMillis() + ""));
                    bitmap = request.into(pixelSize, pixelSize).get();
                    if (bitmap != null) {
                        // Scaled to the square marker icon size, then passed through
                        // BitmapUtils.transform.
                        bitmap = BitmapUtils.scaleBitmap(bitmap, pixelSize, pixelSize, false);
                        bitmap = BitmapUtils.transform(bitmap, false);
                    }
                    // A null bitmap here makes setMapImage fall back to the default image. An
                    // exception skips this call and leaves the image as it was.
                    setMapImage(bitmap);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e2) {
                    e2.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Adds a hidden circle marker centered on the camera target's screen pixel.
     * setPositionByPixels keeps it at that screen spot while the map moves.
     */
    private void initFixedMarker() {
        if (aMap == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        View markerView = new View(activity);
        int w = DeviceUtils.dp2px(activity, 70);
        int h = DeviceUtils.dp2px(activity, 70);
        markerView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        markerView.setBackgroundResource(R.drawable.image_marker_circle);
        markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
        LatLng target = aMap.getCameraPosition().target;
        Point point = aMap.getProjection().toScreenLocation(target);
        fixedMarker = aMap.addMarker(markerOptions);
        fixedMarker.setPositionByPixels(point.x, point.y);
        fixedMarker.setVisible(false);
    }

    /**
     * Replaces any existing center pin with a new one fixed at the screen pixel of the camera
     * target, drawn on top with its info window open.
     */
    private void updateCenterMarker() {
        if (aMap == null) {
            return;
        }
        if (centerMarker != null && !centerMarker.isRemoved()) {
            centerMarker.setVisible(false);
            centerMarker.remove();
            centerMarker = null;
        }
        LatLng target = aMap.getCameraPosition().target;
        Point point = aMap.getProjection().toScreenLocation(target);
        // Anchor (0.5, 1) puts the bottom middle of the pin image on the point, so the pin tip
        // marks the map center.
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_point_top_new));
        centerMarker = aMap.addMarker(markerOptions);
        centerMarker.setToTop();
        centerMarker.showInfoWindow();
        centerMarker.setPositionByPixels(point.x, point.y);
    }

    /**
     * Runs when the camera rests: it shows the pin, reverse-geocodes the stored target with
     * isNoAdd true, gives the target to CarLoader and restarts CarLoader. It needs cameraPosition,
     * which onCameraChangeFinish sets first.
     */
    private void onCameraIdle() {
        if (centerMarker != null) {
            centerMarker.setVisible(true);
            centerMarker.setToTop();
            centerMarker.showInfoWindow();
        }
        requestAddressAt(MapUtil.toLatLonPoint(cameraPosition.target), true);
        if (mapController != null) {
            mapController.setUserLatLng(cameraPosition.target);
        }
        notifyMapStateChanged();
    }

    /**
     * Debounces idle handling: each call cancels the pending run and posts a new one 500 ms later.
     * For finishes at 0 ms and 300 ms, onCameraIdle runs once, at about 800 ms.
     */
    private void scheduleCameraIdle() {
        if (centerMarker != null) {
            centerMarker.setVisible(true);
            centerMarker.setToTop();
            centerMarker.showInfoWindow();
        }
        if (handler == null) {
            // The no-argument Handler binds to the looper of the calling thread.
            handler = new Handler();
        }
        if (idleRunnable == null) {
            idleRunnable = new Runnable() {
                @Override
                public void run() {
                    HomeMapPresenter.this.onCameraIdle();
                }
            };
        }
        handler.removeCallbacks(idleRunnable);
        handler.postDelayed(idleRunnable, 500l);
    }

    /**
     * Called from onMapLoaded. It creates both markers and turns on the built-in locate button,
     * which onCreate and onResume switch off.
     */
    public void onMapReady() {
        updateCenterMarker();
        initFixedMarker();
        if (aMap != null) {
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(true);//显示默认的定位按钮
        }
    }

    public void saveLastLocation() {
        // Writes the session location as JSON to shared preferences only when both coordinates are
        // positive; a latitude of 0, for example, writes nothing and keeps the previous value.
        if (UserSession.location.getLatitude() <= 0 || UserSession.location.longitude <= 0) {
            return;
        }
        SpHelper.getInstance(activity).putString("laster_location", JsonUtils.toJson(UserSession.location));
    }

    /**
     * Geocodes an address within the given city asynchronously, using a new GeocodeSearch for each
     * call. The first match moves the camera there at the current zoom; a null or empty result
     * leaves the camera still.
     */
    public void geocodeAddress(String address, String cityCode) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                    GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                    double latitude = geocodeAddress.getLatLonPoint().getLatitude();//纬度
                    double longitude = geocodeAddress.getLatLonPoint().getLongitude();//经度
                    moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }
        });
        GeocodeQuery query = new GeocodeQuery(address, cityCode);
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    public LocationInfo getLastLocation() {
        // Reads the JSON saved by saveLastLocation and animates to it when both coordinates are
        // positive. The parsed object is returned either way, and aMap must already exist.
        String value = SpHelper.getInstance(activity).getString("laster_location", null);
        LocationInfo info = JsonUtils.parseObject(value, LocationInfo.class);
        if (info != null && info.getLatitude() > 0 && info.longitude > 0) {
            LatLng target = new LatLng(info.getLatitude(), info.longitude);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, getZoomLevel()));
        }
        return info;
    }

    private void showDefaultMapImage() {
        // Posted to the UI thread because the background avatar task can reach this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mapImageView != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapImageView.getLayoutParams();
                    params.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.default_marker_pos);
                    mapImageView.setImageResource(R.drawable.image_default);
                }
            }
        });
    }

    private void setMapImage(final Bitmap bitmap) {
        // A loaded avatar is shown with zero top margin; null falls back to the default image.
        if (bitmap != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mapImageView != null && bitmap != null) {
                        mapImageView.setImageBitmap(bitmap);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapImageView.getLayoutParams();
                        params.topMargin = 0;
                    }
                }
            });
        } else {
            showDefaultMapImage();
        }
    }

    public void notifyMapStateChanged() {
        // Restarts CarLoader; this does nothing until onCreate has created it.
        if (mapController != null) {
            mapController.start();
        }
    }

    public void requestAddressAt(LatLonPoint point, boolean isNoAdd) {
        // Does nothing before bindMapListeners has created the searcher, or when MapUtil rejects
        // the point. The result reaches MainActivity.onPositionChanged.
        if (positionSearcher == null) {
            return;
        }
        if (!MapUtil.isValidPoint(point)) {
            return;
        }
        positionSearcher.reverseGeocodePoint(point, isNoAdd);
    }

    public void refreshPickupSpot() {
        // Requests spots around the last rested camera target. It needs the spot manager, a stored
        // position and a loaded map.
        if (pickupSpotHelper != null && cameraPosition != null && isReady()) {
            pickupSpotHelper.requestRecommendSpots(cameraPosition.target);
        }
    }

    public void moveCamera(CameraUpdate update) {
        if (aMap != null) {
            aMap.moveCamera(update);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setPanelState(int state) {
        if (mapController != null) {
            mapController.reset(state);
        }
    }

    public void attach(MainActivity activity) {
        // Must run before onCreate and setAddressListener, which use the activity and the
        // LocationInfoWindow created here.
        this.activity = activity;
        this.infoWindowController = new LocationInfoWindow(activity);
    }

    public void setMode(int targetMode) {
        // The same mode returns early, so repeated calls neither refresh nor clear spots. Modes 1
        // and 9 turn on follow mode and request spots; any other mode turns it off and clears
        // them. The mode also goes to CarLoader and LocationInfoWindow and is stored last.
        if (this.mode == targetMode) {
            return;
        }
        if (targetMode == 1 || targetMode == 9) {
            followMode = true;
            refreshPickupSpot();
        } else {
            followMode = false;
            clearPickupSpot();
        }
        if (mapController != null) {
            mapController.setOrderType(targetMode);
        }
        if (infoWindowController != null) {
            infoWindowController.setLocationMode(targetMode);
        }
        if (centerMarker != null) {
            centerMarker.showInfoWindow();
            centerMarker.setToTop();
        }
        this.mode = targetMode;
    }

    public void setMapView(TextureMapView mapView) {
        this.mapView = mapView;
    }

    public void setCameraListener(OnMenuDismissListener listener) {
        this.cameraListener = listener;
    }

    public void setAddressListener(AddressListener listener) {
        // Needs attach to have created infoWindowController.
        infoWindowController.setCallback(listener);
    }

    public void showLocationMarker() {
        // Plays the MarkerUtils bounce, then shows the pin above other markers with its info
        // window open.
        MarkerUtils.bounceMarker(activity, aMap, centerMarker);
        if (centerMarker != null) {
            centerMarker.setVisible(true);
            centerMarker.setToTop();
            centerMarker.showInfoWindow();
        }
    }

    public void resumeController() {
        if (mapController != null) {
            // onResume calls this; onPause calls stopController, which stops CarLoader.
            mapController.startQuery();
        }
    }

    public void hideFixedMarker() {
        MarkerUtils.playAppearAnimation(fixedMarker);
    }

    public void stopController() {
        if (mapController != null) {
            mapController.stop();
        }
    }

    public void clearPickupSpot() {
        if (pickupSpotHelper != null) {
            pickupSpotHelper.clearRecommendSpots();
        }
    }

    // 地图生命周期

    public void onCreate(Bundle savedInstanceState) {
        // Without a map view, this only logs a warning and sets nothing up.
        if (mapView == null) {
            AppLogger.logWarn("CoreMap", "map view is null!");
            return;
        }
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setMyLocationEnabled(true);
        // For example, a maximum of 20 gives 17.
        zoomLevel = aMap.getMaxZoomLevel() - 3;
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        setLocationStyle(null);
        // Avatar loading is asynchronous and updates the image view, not the location style set
        // just above.
        loadMarkerIcon();

        //地图控制器
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);//隐藏默认的定位按钮
        uiSettings.setZoomControlsEnabled(false);//隐藏默认的缩放按钮
        uiSettings.setZoomPosition(1);//地图上的缩放按钮的位置
        uiSettings.setScrollGesturesEnabled(true);//可任意方向移动地图，默认是true
        MapStyleHelper.applyMapStyle(activity.getApplication(), aMap);
        // The activity receives location results as the AMapLocationClient listener.
        startLocation();
        bindMapListeners();
        mapController = new CarLoader(activity, mapView.getMap());
        // CarLoader reports to LocationInfoWindow.
        mapController.setCallback(infoWindowController);
    }


    public void onResume() {
        // Reapplies the UI settings, including zoom around the map center, before resuming the map
        // view; CarLoader is then restarted.
        if (mapView != null) {
            UiSettings uiSettings = mapView.getMap().getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);//隐藏默认的定位按钮
            uiSettings.setZoomControlsEnabled(false);//隐藏默认的缩放按钮
            uiSettings.setGestureScaleByMapCenter(true);//设置以地图中心点为准进行缩放
            mapView.onResume();
        }
        resumeController();
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        stopController();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }


    public void onDestroy() {
        // Drops the map references, so moveCamera and other null-checked calls become no-ops. It
        // then cancels any pending idle run so it cannot fire later, and stops and releases the
        // location client.
        if (mapView != null) {
            mapView.onDestroy();
            aMap = null;
            mapView = null;
        }
        if (mapController != null) {
            mapController.unregisterListener();
        }
        if (pickupSpotHelper != null) {
            pickupSpotHelper.destroy();
        }
        if (handler != null && idleRunnable != null) {
            handler.removeCallbacks(idleRunnable);
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(activity);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public void onLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    private void startLocation() {
        // Uses high accuracy, with mock locations and the location cache turned off. The activity
        // is the listener and is unregistered in onDestroy.
        locationClient = new AMapLocationClient(activity);
        locationClient.setLocationListener(activity);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setMockEnable(false);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    public void updateAddressMarker(PositionInfo res, boolean isNoAdd) {
        // Returns early without a pin or a result.
        if (centerMarker == null || res == null) {
            return;
        }
        // Coordinates that are not positive are overwritten in the passed object with the pin's
        // position; for example, a latitude of 0 becomes the pin's latitude.
        if (res.latitude <= 0 || res.longitude <= 0) {
            res.latitude = centerMarker.getPosition().latitude;
            res.longitude = centerMarker.getPosition().longitude;
        }
        centerMarker.setTitle(res.address);
        centerMarker.setZIndex(0);
        // Z index 0 is set first; showLocationMarker then brings the pin to the top.
        showLocationMarker();
        // hideFixedMarker plays the MarkerUtils appear animation on the fixed marker.
        hideFixedMarker();
        infoWindowController.setTitleText(res.address);
    }

    public AMap getAMap() {
        // Null before onCreate and after onDestroy. AreaDialog reads the camera target through it.
        return aMap;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }
}
