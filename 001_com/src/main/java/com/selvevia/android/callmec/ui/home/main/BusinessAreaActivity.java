/*
 * Shows operating-area outlines on a map around a start point and lets the user pan the map to
 * choose a new point, which is handed back to the caller. onContentAdded reads the start point and
 * area name from the launching intent, sets up the map through initMap, then requests the area
 * outlines for that point and draws each one as a polygon. Each finished camera move replaces
 * center and rechecks whether it lies inside any drawn polygon, while a screen-pinned marker shows
 * the map centre. finish returns center and that inside-area flag as the activity result.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.remote.MiscApi;
import com.selvevia.android.callmec.data.api.beans.BusinessAreaBean;
import com.selvevia.android.callmec.listener.MapGestureAdapter;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class BusinessAreaActivity extends AppThemeActivity {
    @BindView(R.id.mv_map)
    MapView mv_map;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.iv_zoom_1)
    ImageView iv_zoom_1;
    @BindView(R.id.iv_zoom_2)
    ImageView iv_zoom_2;
    @BindView(R.id.iv_location)
    ImageView iv_location;
    private AMap aMap;
    /**
     * Filled in step with areaPointLists: the polygon at index i was drawn from the point list at
     * index i.
     */
    private List<Polygon> polygons = new ArrayList<>();
    private List<List<LatLng>> areaPointLists;
    private Marker locationMarker;
    private String areaName;
    /**
     * Starts as the intent's start point and is replaced by the camera target after every finished
     * camera move, so it is the value finish returns.
     */
    private LatLng center;

    private float initialZoom;
    /**
     * True only when the last finished camera target lay inside at least one drawn polygon; stays
     * false until areas have loaded and a camera move has finished.
     */
    private boolean inOpenArea = false;

    private void initMap(Bundle mSavedInstanceState) {
        mv_map.onCreate(mSavedInstanceState);
        aMap = mv_map.getMap();
        // Starts seven levels below the map's maximum zoom; for example, a maximum of 19 gives 12.
        initialZoom = aMap.getMaxZoomLevel() - 7;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, initialZoom));

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);

        tv_area.setText(areaName + "运营区域");

        // Needs aMap to be set above, since every listener registered there reads it.
        setupMapListeners();
    }


    /**
     * @param center 当前地图中心点的位置
     */
    private void loadBusinessAreas(LatLng center) {
        // Nothing is requested without a session token or a start point; in either case no
        // polygons are drawn and inOpenArea stays false.
        if (TextUtils.isEmpty(UserSession.getToken())) {
            return;
        }
        if (center == null) {
            return;
        }
        MiscApi.queryBusinessArea(mContext, center, new ResponseCallback<ResultBean<BusinessAreaBean>>() {
            @Override
            public void onSuccess(ResultBean<BusinessAreaBean> businessAreaBeanResultBean) {
                // Each returned row becomes one polygon; rows with a null or empty point list are
                // skipped, and earlier polygons are never cleared before new ones are appended.
                List<BusinessAreaBean> list = businessAreaBeanResultBean.rows;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        List<BusinessAreaBean.Point> pointList = list.get(i).points;
                        if (pointList != null) {
                            List<LatLng> latLngList = new ArrayList<>();
                            for (int j = 0; j < pointList.size(); j++) {
                                LatLng latLng = new LatLng(pointList.get(j).latitude, pointList.get(j).longitude);
                                latLngList.add(latLng);
                            }
                            if (pointList.size() > 0) {
                                Polygon polygon = MapUtil.drawPolygon(aMap, latLngList, ContextCompat.getColor(getBaseContext(), R.color.cm_color_caab6c));
                                polygons.add(polygon);
                                // areaPointLists must already exist, which onContentAdded ensures
                                // by creating it before this method is called.
                                areaPointLists.add(latLngList);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Shows the server message when there is one, otherwise a fixed fallback text.
                Toast.makeText(BusinessAreaActivity.this, TextUtils.isEmpty(message) ? "运营区域加载失败" : message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the centre marker on first use or after it was removed, then places it at the screen
     * pixel of center so it stays fixed on screen rather than following a coordinate. It needs the
     * map projection, which is why onMapLoaded calls it.
     */
    private void updateLocationMarker() {
        if (aMap == null) {
            return;
        }
        if (locationMarker == null || locationMarker.isRemoved()) {
            MarkerOptions options = new MarkerOptions();
            // The anchor is horizontally centred and 63% down the icon, so that point of the image
            // sits on the map centre.
            options.anchor(0.5f, 0.63f);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.cm_markers_start));
            locationMarker = aMap.addMarker(options);
            final String markerId = locationMarker.getId();
        }
        Point centerPoint = aMap.getProjection().toScreenLocation(center);
        locationMarker.setPositionByPixels(centerPoint.x, centerPoint.y);
        locationMarker.setVisible(true);
        locationMarker.setToTop();
        locationMarker.setDraggable(false);
        locationMarker.hideInfoWindow();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Reports the last finished camera target, not necessarily the original start point,
        // together with whether it was inside an operating area; the result is RESULT_OK on every
        // exit, back navigation included.
        intent.putExtra("startPoint", center);
        intent.putExtra("haveMoveToOpenArea",inOpenArea);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_business_area);
    }

    @OnClick({R.id.iv_zoom_1, R.id.iv_zoom_2, R.id.iv_location})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zoom_1:
                if (aMap != null) {
                    // Zooms in one level from the current camera zoom; the iv_zoom_2 case zooms
                    // out one level.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;
            case R.id.iv_zoom_2:
                if (aMap != null) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;
            case R.id.iv_location:
                if (aMap != null) {
                    // Recentres on the location stored in the session and keeps the current zoom.
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(UserSession.getLatLng()));
                }
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        setTitle("畅达出行运营区域");
        // center must be set before initMap, which moves the camera to it, and areaPointLists must
        // exist before the area request can complete.
        center = getIntent().getParcelableExtra("startPoint");
        areaName = getIntent().getStringExtra("area");
        areaPointLists = new ArrayList<>();
        initMap(mSavedInstanceState);
        loadBusinessAreas(center);
    }

    @Override
    protected void onDestroy() {
        if (mv_map != null)
            mv_map.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle to the MapView so that it pauses and resumes its
        // rendering along with the activity.
        mv_map.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_map.onResume();
    }

    protected void setupMapListeners() {
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                updateLocationMarker();
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The loop sets inOpenArea to true at the first polygon containing the target and
                // to false if none does; with no polygons it keeps its previous value.
                center = cameraPosition.target;
                if (polygons != null && polygons.size() > 0) {
                    for (Polygon polygon :
                            polygons) {
                        if (polygon.contains(center)) {
                            inOpenArea = true;
                            break;
                        }else {
                            inOpenArea = false;
                        }
                    }
                }
            }
        });

        aMap.setAMapGestureListener(new MapGestureAdapter() {
            @Override
            public void onDown(float x, float y) {
                super.onDown(x, y);
                // On each touch-down the marker is re-pinned to the screen pixel of the current
                // camera target, which keeps it at the visual centre during the gesture.
                Point centerPoint = aMap.getProjection().toScreenLocation(aMap.getCameraPosition().target);
                if (locationMarker != null) {
                    locationMarker.setPositionByPixels(centerPoint.x, centerPoint.y);
                }
            }
        });

        mv_map.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass of the map view, re-centring the camera on center and
                // moving the marker to that coordinate.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
                if (locationMarker != null) {
                    locationMarker.setPosition(center);
                }
            }
        });
    }
}
