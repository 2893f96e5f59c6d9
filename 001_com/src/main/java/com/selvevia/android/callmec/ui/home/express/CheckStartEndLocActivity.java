/*
 * Lets the user pick a start or end point for a line by panning a map under a fixed marker,
 * limited to the line's allowed area. The intent supplies the select type, the current point and a
 * StateBean. Its startPoints (type 2) or endPoints (any other type) define the area, drawn as a
 * circle when it is a single point with a radius and as a polygon otherwise. Each finished camera
 * move is checked against that area; an accepted move updates selectedLoc and starts a reverse
 * geocode, whose answer either sets the name or rolls the point back to originLoc. Confirming
 * returns select_type and select_loc with RESULT_OK only when the point is in scope and a name is
 * shown.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.map.ReverseGeocoder;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.listener.PositionCallback;
import com.selvevia.android.callmec.data.api.beans.ScopeBean;
import com.selvevia.android.callmec.data.api.beans.StateBean;
import com.selvevia.android.callmec.data.info.LocationInfo;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.coremap.CTextureMapView;

import java.util.List;

/**
 * 选择起始点、终点界面
 */
public class CheckStartEndLocActivity extends AppThemeActivity {

    /**
     * 选择类型
     */
    private int selectType;

    /**
     * 选中的点
     */
    private ScopeBean selectedLoc;

    /**
     * 线路信息
     */
    private StateBean lineState;

    /**
     * Hint view inside the marker's info window; shown while a reverse geocode is pending and
     * hidden again when geocodeListener runs.
     */
    private View markerHintView;

    @BindView(R.id.pickup_location_img)
    View mLocationIv;

    @BindView(R.id.map_confirm_pickup_location)
    TextView mConfirmLocBtn;

    @BindView(R.id.pickup_here_img2)
    ImageView mLocIv;

    @BindView(R.id.pickup_here_tv)
    TextView mHereTv;

    @BindView(R.id.pickup_here_name_tv)
    TextView mHereNameTv;

    @BindView(R.id.bottom_tips_tv)
    TextView mTipsTv;

    private CTextureMapView mapView;

    private AMap map;

    private Context context;

    private View infoWindowView;

    /**
     * Area overlay from the last draw; drawPolygon removes it before adding a new one so only one
     * outline is on the map.
     */
    private Polygon areaPolygon;

    /**
     * Fixed to 5 in parseIntent and passed unchanged to every ExpressUtils.isInScope call in this
     * class.
     */
    private int scopeType;

    /**
     * Circle overlay from the last draw; drawCircle removes it before adding a new one.
     */
    private Circle circle;

    /**
     * Created once by updateMarker; later calls reuse it and only refresh its icon, bring it to
     * the front and reopen its info window.
     */
    private Marker marker;

    /**
     * Turns accepted camera targets into addresses; the results arrive in geocodeListener.
     */
    private ReverseGeocoder reverseGeocoder;

    /**
     * 原始坐标选择的坐标
     */
    private ScopeBean originLoc;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_check_pickup_location);
    }

    /**
     * Reads the launch extras. Only selectType 2 (start) and 4 (end) get a title in updateTitle.
     * originLoc starts as a copy of selectedLoc, so later drags of selectedLoc do not change it.
     */
    protected void parseIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when missing, which takes the endPoints branch wherever the code tests for
        // 2, while updateTitle sets no title for it.
        selectType = intent.getIntExtra("select_type", 0);

        selectedLoc = (ScopeBean) intent.getSerializableExtra("select_loc");
        // 线路信息
        lineState = (StateBean) intent.getSerializableExtra("key_line_bean");
        // Without line data there is no area to draw; onContentAdded checks the same field and
        // stops before any view or map work.
        if(lineState == null){
            finish();
            return;
        }

        scopeType = 5;
        originLoc = selectedLoc == null ? null : copyScope(selectedLoc);
    }

    @OnClick({R.id.map_pickup_zoom_in_small, R.id.map_pickup_zoom_out_small,
            R.id.pickup_location_img, R.id.map_confirm_pickup_location})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_pickup_zoom_in_small:
                if (map != null) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + 1));
                }
                break;
            case R.id.map_pickup_zoom_out_small:
                if (map != null) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom - 1));
                }
                break;
            case R.id.pickup_location_img:
                if (map != null) {
                    // Recentres on the last location stored in UserSession; if none is stored the
                    // click does nothing.
                    LocationInfo locationInfo = UserSession.location;
                    if (locationInfo != null) {
                        LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.longitude);
                        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        return;
                    }

                }

                break;
            case R.id.map_confirm_pickup_location:
                onConfirm();
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        context = CheckStartEndLocActivity.this;
        // parseIntent must run first because initViews and refreshScope read selectType and
        // lineState.
        parseIntent();
        if (lineState == null)
            return;
        initViews(mSavedInstanceState);
        // Draws the area without fitting the camera; the fit and the marker are done later by
        // mapLoadedListener once the map has loaded.
        refreshScope(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView stays null when parseIntent finished the activity early, since initViews never
        // ran; hence the null checks in each lifecycle forward.
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    private void initViews(Bundle savedInstanceState) {
        mLocationIv.setVisibility(View.GONE);
        initMap(savedInstanceState);
        initInfoWindow();
    }

    private void initMap(Bundle bundle) {
        mapView = (CTextureMapView) findViewById(R.id.map_checkpickup);

        // The map view needs onCreate with the saved state before getMap and the overlays are
        // used.
        mapView.onCreate(bundle);
        map = mapView.getMap();
        // Only the start type shows the device location layer, refreshed every 2000 ms, with a
        // custom icon and a transparent accuracy circle.
        if (selectType == 2) {
            map.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false。

            MyLocationStyle locationStyle = new MyLocationStyle();
            locationStyle.myLocationType(0);
            locationStyle.showMyLocation(true);
            locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_dddqwz));
            locationStyle.strokeColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈颜色,注意：建议不修改定位精度圈的相关属性，以免影响定位点样式,建议只修改定位蓝点图标。
            locationStyle.radiusFillColor(Color.TRANSPARENT);  // 设置定位蓝点精度圆圈的填充颜色 ，注意：建议不修改定位精度圈的相关属性，以免影响定位点样式,建议只修改定位蓝点图标。
            locationStyle.interval(2000);
            map.setMyLocationStyle(locationStyle);
        }
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomPosition(1);
        uiSettings.setScrollGesturesEnabled(true);//设置地图是否可以手势滑动
        uiSettings.setGestureScaleByMapCenter(true);//设置地图是否以手势中心点为缩放中心
        // Selection is driven by camera moves: only onCameraChangeFinish does work, so a point is
        // checked once per finished pan or zoom.
        map.setOnCameraChangeListener(cameraListener);
        reverseGeocoder = new ReverseGeocoder(this);
        reverseGeocoder.setCallback(geocodeListener);

        // map 加载完成回调
        map.setOnMapLoadedListener(mapLoadedListener);

    }

    private void initInfoWindow() {

        // Every marker shares one custom window view. It is inflated after the adapter is set,
        // which works because the adapter is asked for it only when updateMarker calls
        // showInfoWindow.
        map.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {


            @Override
            public View getInfoWindow(Marker marker) {
                return infoWindowView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        infoWindowView = LayoutInflater.from(context).inflate(R.layout.marker_info_window, null);
        markerHintView = infoWindowView.findViewById(R.id.marker_hint);
    }


    private AMap.OnCameraChangeListener cameraListener = new AMap.OnCameraChangeListener() {

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {

            // The camera target is wrapped as a ScopeBean so isLocationInScope can test it;
            // selectedLoc changes only after the test passes.
            ScopeBean targetLoc = new ScopeBean();
            targetLoc.latitude = String.valueOf(cameraPosition.target.latitude);
            targetLoc.longitude = String.valueOf(cameraPosition.target.longitude);
            // On failure isLocationInScope itself shows a toast, resets selectedLoc to originLoc
            // and animates the camera back, so nothing more is needed here.
            if (isLocationInScope(targetLoc)) {
                selectedLoc.latitude = targetLoc.latitude;
                selectedLoc.longitude = targetLoc.longitude;
                reverseGeocoder.reverseGeocodeAt(cameraPosition.target.latitude, cameraPosition.target.longitude);
                markerHintView.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }
    };

    private PositionCallback geocodeListener = new PositionCallback() {

        @Override
        public void onPositionUpdate(PositionInfo positionInfo, boolean lastKnown) {

            // A failed lookup restores the last geocoded point. A success stores the address as
            // the name and makes this point the new rollback target in originLoc.
            markerHintView.setVisibility(View.GONE);
            if (null == positionInfo) {
                mHereNameTv.setText(R.string.no_location_info_tip);
                ToastUtil.show(getBaseContext(), R.string.no_location_info_tip);
                selectedLoc = copyScope(originLoc);
            } else {
                selectedLoc.name = positionInfo.address;
                mHereNameTv.setText(selectedLoc.name);
                originLoc = copyScope(selectedLoc);
            }
        }
    };

    /**
     * Example: one bean with radius 300 gives a circle. One bean with radius 0, two or more beans,
     * or a null or empty list give false and so a polygon.
     */
    private boolean isCircleScope(List<ScopeBean> points) {
        if (points != null && !points.isEmpty() && points.size() <= 1) {
            ScopeBean bean = points.get(0);
            return bean.radius > 0;
        }

        return false;
    }

    /**
     * 更新选中点的标记
     */
    private void updateMarker(int selectType) {
        if (marker != null) {
            marker.setIcon(createMarkerIcon(selectType));
            marker.setVisible(true);
            marker.setToTop();
            marker.showInfoWindow();
            return;
        }

        // A new marker is placed at the screen pixel of the camera centre, the same point
        // onCameraChangeFinish later reads as the chosen location.
        LatLng latLng = ExpressUtils.toLatLng(selectedLoc);
        Point windowPoint = map.getProjection().toScreenLocation(map.getCameraPosition().target);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 1f);
        markerOptions.draggable(true);
        markerOptions.position(latLng);
        markerOptions.icon(createMarkerIcon(selectType));

        marker = map.addMarker(markerOptions);
        marker.setPositionByPixels(windowPoint.x, windowPoint.y);
        marker.setVisible(true);
        marker.setToTop();
        marker.showInfoWindow();
    }

    /**
     * 将地理区域显示在屏幕内
     */
    private void fitCameraToScope() {
        // Zero padding on every side, so the area's bounds fill the whole map view.
        List<ScopeBean> points = selectType == 2 ? lineState.startPoints : lineState.endPoints;
        LatLngBounds latLngBounds = buildBounds(points, null);
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, 0, 0, 0, 0));

        // 位于区域内的点
        if (ExpressUtils.isInScope(map, scopeType, selectType == 2
                ? lineState.startPoints : lineState.endPoints, selectedLoc)) {
            // When the current point is inside the area, the camera is recentred on it without
            // changing the zoom just set, and its stored name is shown.
            LatLng latLng = ExpressUtils.toLatLng(selectedLoc);
            map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            mHereNameTv.setText(selectedLoc.name);
        }
    }


    /**
     * 更新地理区域，重新选点 刷新地理区域
     *
     * @param boundsFit 是否重新调整地图缩放和坐标，
     */
    private void refreshScope(boolean boundsFit) {
        // Called on every refresh so the title and tips match selectType before the area is drawn.
        updateTitle();

        List<ScopeBean> points = selectType == 2 ? lineState.startPoints : lineState.endPoints;
        if (isCircleScope(points)) {
            drawCircle(points);
        } else {
            drawPolygon(points);
        }

        // False on the first draw from onContentAdded; onConfirm passes true to redraw and refit
        // after an out-of-scope confirm.
        if (boundsFit) {
            fitCameraToScope();
        }
    }

    /**
     * 根据选择类型更新标题和提示
     */
    private void updateTitle() {
        if (selectType == 2) {
            setTitle(R.string.selected_pickup_location);
            mHereTv.setText(ResourceUtils.getString(R.string.pickup_here));
            mTipsTv.setText(ResourceUtils.getString(R.string.selected_pickup_location_tips));
        } else if (selectType == 4) {
            setTitle(R.string.selected_end_location);
            mHereTv.setText(ResourceUtils.getString(R.string.end_here));
            mTipsTv.setText(ResourceUtils.getString(R.string.selected_end_location_tips));
        }
    }

    /**
     * 判断拖动的点是否合法
     */
    private boolean isLocationInScope(ScopeBean droppedPoint) {
        // An area with no points accepts nothing; the point is left unchanged and no toast is
        // shown.
        List<ScopeBean> points = selectType == 2 ? lineState.startPoints : lineState.endPoints;
        if (points == null || points.size() == 0)
            return false;

        // 位于区域内的点
        boolean inScope = ExpressUtils.isInScope(map, scopeType, points, droppedPoint == null ? selectedLoc : droppedPoint);
        if (!inScope) {
            showToast(R.string.pick_up_selected_warning);
            selectedLoc = copyScope(originLoc);
            // 地图移回原来的位置
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(CommonUtils.toDouble(selectedLoc.latitude).doubleValue(), CommonUtils.toDouble(selectedLoc.longitude).doubleValue())));
        }
        return inScope;
    }

    /**
     * 确认选择
     */
    private void onConfirm() {
        List<ScopeBean> points = selectType == 2 ? lineState.startPoints : lineState.endPoints;
        boolean inScope = ExpressUtils.isInScope(map, scopeType, points, selectedLoc);
        // The name comes from the on-screen text, which geocodeListener and fitCameraToScope fill.
        String locName = mHereNameTv.getText().toString();
        if (inScope) {
            if (inScope && !TextUtils.isEmpty(locName)) {
                Intent data = new Intent();
                data.putExtra("select_type", selectType);
                data.putExtra("select_loc", selectedLoc);
                setResult(RESULT_OK, data);
                finish();
                return;
            }

            // Reached when the point is in scope but no name is shown.
            showToast(R.string.poi_name_empty_tip_expresss);
        } else {
            // Out of scope: end selections get a rebuilt point from initEndPoint, while start
            // selections keep theirs. The area is then redrawn and the camera fitted.
            if (selectType != 2) {
                initEndPoint();
            }

            showToast(R.string.pick_up_selected_warning);
            refreshScope(true);
        }

    }

    private ScopeBean copyScope(ScopeBean scopeBean) {
        // A field-by-field copy, so later writes to selectedLoc do not reach originLoc and the
        // reverse.
        ScopeBean bean = new ScopeBean();
        bean.longitude = scopeBean.longitude;
        bean.latitude = scopeBean.latitude;
        bean.dType = scopeBean.dType;
        bean.id = scopeBean.id;
        bean.radius = scopeBean.radius;
        bean.type = scopeBean.type;
        bean.name = scopeBean.name;

        return bean;
    }

    /**
     * 创建选择点的图标
     */
    private BitmapDescriptor createMarkerIcon(int selectType) {
        // Inflated fresh on each call and rendered to a bitmap, so the returned icon is fixed at
        // creation.
        View view = LayoutInflater.from(context).inflate(R.layout.choose_pickup_or_end_point_pop, null);
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        ImageView iconIv = (ImageView) view.findViewById(R.id.point_icon_iv);

        titleTv.setVisibility(View.GONE);
        // The title text depends on whether selectedLoc lies in the matching area; both branches
        // use the same pin image.
        if (selectType == 2) {
            // 出发点如果在区域内，提示可以已该点为出发点，否则提示移动到目标区域内
            titleTv.setText(ResourceUtils.getString(ExpressUtils.isInScope(map, scopeType,
                    lineState.startPoints, selectedLoc) ? R.string.pickup_drop_info : R.string.pickup_drop_info_out));
            iconIv.setImageResource(R.mipmap.icon_map_qrqwz);
        } else {
            // 终点如果在区域内，提示可以以该点为终点，否则提示移动到目标区域内
            titleTv.setText(ResourceUtils.getString(ExpressUtils.isInScope(map, scopeType,
                    lineState.endPoints, selectedLoc) ? R.string.end_pick_info : R.string.end_pick_info_out));
            iconIv.setImageResource(R.mipmap.icon_map_qrqwz);
        }

        return BitmapDescriptorFactory.fromView(view);
    }

    private AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            // Runs once the map is ready: creates the marker first, then fits the camera to the
            // area and recentres on the point if it is inside.
            updateMarker(selectType);
            fitCameraToScope();
        }
    };


    private void drawPolygon(List<ScopeBean> points) {
        // The old overlay is removed before the empty check, so a null or empty list leaves no
        // area drawn.
        if (areaPolygon != null)
            areaPolygon.remove();

        if (points == null || points.isEmpty())
            return;

        PolygonOptions selectZoneOptions = new PolygonOptions();
        for (ScopeBean point : points) {
            // Null beans and beans missing either coordinate are skipped rather than added to the
            // outline.
            if (point == null || TextUtils.isEmpty(point.latitude) || TextUtils.isEmpty(point.longitude))
                continue;

            LatLng latLng = new LatLng(Double.parseDouble(point.latitude), Double.parseDouble(point.longitude));
            selectZoneOptions.add(latLng);
        }

        selectZoneOptions.strokeWidth(4f).strokeColor(context.getResources().getColor(R.color.color_5b94ff)).fillColor(context.getResources().getColor(R.color.color_40_5b94ff));
        areaPolygon = map.addPolygon(selectZoneOptions);
    }

    private void drawCircle(List<ScopeBean> points) {
        // As in drawPolygon, the previous circle is removed first, so a null or empty list clears
        // the area.
        if (circle != null)
            circle.remove();

        if (points == null || points.isEmpty())
            return;

        CircleOptions options = new CircleOptions();
        // Only the first bean is used: its coordinates become the centre and its radius the
        // circle's radius.
        for (ScopeBean bean : points) {
            LatLng latLng = new LatLng(Double.parseDouble(bean.latitude), Double.parseDouble(bean.longitude));
            options.center(latLng);
            options.radius(bean.radius);
            break;
        }
        options.strokeWidth(4).strokeColor(context.getResources().getColor(R.color.color_5b94ff))
                .fillColor(context.getResources().getColor(R.color.color_40_5b94ff));
        circle = map.addCircle(options);
    }

    /**
     * 初始化终点：单点取该点，多点取区域中心点（中心点不在区域内时取第一个点）
     */
    private void initEndPoint() {
        // A fresh bean replaces selectedLoc, so a null or empty end list leaves it with no
        // coordinates, only the id.
        selectedLoc = new ScopeBean();
        if (lineState.endPoints != null && !lineState.endPoints.isEmpty()) {
            if (lineState.endPoints.size() == 1) {
                selectedLoc.name = lineState.endPoints.get(0).name;
                selectedLoc.latitude = lineState.endPoints.get(0).latitude;
                selectedLoc.longitude = lineState.endPoints.get(0).longitude;
            } else {
                ScopeBean center = new ScopeBean();
                // Example: for a concave area the centroid can fall outside, and the first point
                // and its name are used instead; a centroid inside gets an empty name.
                LatLng latLng = ExpressUtils.polygonCentroid(lineState.endPoints);
                center.latitude = String.valueOf(latLng.latitude);
                center.longitude = String.valueOf(latLng.longitude);
                // 判断中心点是否在可用区域内
                if (ExpressUtils.isInScope(map, scopeType, lineState.endPoints, center)) {

                    selectedLoc.name = "";
                    selectedLoc.latitude = center.latitude;
                    selectedLoc.longitude = center.longitude;

                } else {
                    selectedLoc.name = lineState.endPoints.get(0).name;
                    selectedLoc.latitude = lineState.endPoints.get(0).latitude;
                    selectedLoc.longitude = lineState.endPoints.get(0).longitude;
                }
            }
        }

        // The id always comes from lineState.endPoint, whichever coordinates were chosen above.
        selectedLoc.id = lineState.endPoint.id;
    }

    /**
     * current, when given, is included with the area points; the one caller here passes null. A
     * null list returns bounds built from current alone.
     */
    private LatLngBounds buildBounds(List<ScopeBean> points, LatLng current) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (current != null) {
            builder.include(current);
        }

        if (points == null)
            return builder.build();
        for (ScopeBean bean : points) {
            if (bean == null)
                continue;

            LatLng latLng = new LatLng(Double.parseDouble(bean.latitude), Double.parseDouble(bean.longitude));
            builder.include(latLng);
        }
        return builder.build();
    }
}
