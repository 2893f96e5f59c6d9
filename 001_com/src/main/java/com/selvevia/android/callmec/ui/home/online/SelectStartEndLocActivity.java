/*
 * Screen where the user picks a boarding or drop-off point for a route. It reads the action, the
 * user's start and end positions and the route data from the intent, lists candidate points in a
 * NearbyPointAdapter, and draws a dotted line from the user's position to the chosen point on an
 * AMap map. On open, the route's current start or end point is preselected. Tapping a list item
 * reselects the point and redraws the line. Confirm and back both write the selection into the
 * route data and return it with RESULT_OK.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.evriza.platform.util.DeviceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择上下车地点
 */
public class SelectStartEndLocActivity extends AppThemeActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.map_view)
    TextureMapView mMapView;
    @BindView(R.id.tip_tv)
    TextView mTipTv;
    @BindView(R.id.location_lv)
    ListView mLocationLv;

    private int selectAction;//选择动作，2：选择上车点，其他：选择下车点
    private String titleText;//描述用
    private OnlineBean routeData;
    /**
     * Both come from intent extras and are used without null checks in initList and drawRoute; the
     * one matching selectAction is the user end of the drawn line.
     */
    private PositionInfo startLoc, endLoc;
    /**
     * Point passed in as key_point; in drop-off mode it narrows which end points are offered.
     */
    private OnlineBean.Point selectedPoint;

    private Polyline polyline;
    /**
     * Kept so that clearOverlays can remove the previous drawing before each redraw and on
     * destroy.
     */
    private Marker locationMarker, pointMarker;

    private AMap map;

    private void clearOverlays() {
        if (polyline != null) {
            polyline.remove();
        }
        if (pointMarker != null) {
            pointMarker.remove();
        }
        if (locationMarker != null) {
            locationMarker.remove();
        }
    }

    /**
     * 获取终结数据集
     */
    private List<OnlineBean.Point> getEndPoints(OnlineBean dataInfo, OnlineBean.Point point) {
        List<OnlineBean.Point> list = new ArrayList<>();
        // With no reference point, the candidates are the type-2 points of the first line whose
        // lineId equals routeData.lineId. The id is read from the activity's routeData field, not
        // from the dataInfo argument.
        if (point == null) {
            if (dataInfo == null || dataInfo.lines == null) {
                return list;
            }
            for (OnlineBean.LineBean line : dataInfo.lines) {
                if (line.linePoints != null && line.lineId == routeData.lineId) {
                    for (OnlineBean.Point linePoint : line.linePoints) {
                        // The containsPoint check on the id adds each point only once, even if it
                        // repeats within the line.
                        if (linePoint.locationType == 2 && !OnlineLineUtils.containsPoint(list, linePoint.id)) {
                            list.add(linePoint);
                        }
                    }
                    // 只取第一条匹配的线路
                    break;
                }
            }
            return list;
        }
        // With a reference point, every line returned by OnlineLineUtils.filterLinesByPoint adds
        // its type-2 points, without repeating an id across lines; a null or empty result gives an
        // empty list.
        List<OnlineBean.LineBean> lines = OnlineLineUtils.filterLinesByPoint(dataInfo, 1, point);
        if (lines == null || lines.isEmpty()) {
            return list;
        }
        for (OnlineBean.LineBean line : lines) {
            if (line.linePoints != null && !line.linePoints.isEmpty()) {
                for (OnlineBean.Point linePoint : line.linePoints) {
                    if (linePoint.locationType == 2 && !OnlineLineUtils.containsPoint(list, linePoint.id)) {
                        list.add(linePoint);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 从发起行程获取上车数据
     */
    private List<OnlineBean.Point> getStartPoints(OnlineBean dataInfo) {
        List<OnlineBean.Point> list = new ArrayList<>();
        // In drop-off mode this returns an empty list. In boarding mode it collects the type-1
        // points of all lines, each id once, in line order.
        if (selectAction != 2) {
            return list;
        }
        if (dataInfo == null || dataInfo.lines == null) {
            return list;
        }
        for (OnlineBean.LineBean line : dataInfo.lines) {
            if (line.linePoints != null) {
                for (OnlineBean.Point linePoint : line.linePoints) {
                    if (!OnlineLineUtils.containsPoint(list, linePoint.id) && linePoint.locationType == 1) {
                        list.add(linePoint);
                    }
                }
            }
        }
        return list;
    }

    private MarkerOptions buildMarkerOptions(double latitude, double longitude, View view) {
        MarkerOptions options = new MarkerOptions();
        options.visible(true);
        options.icon(BitmapDescriptorFactory.fromView(view));
        // Anchor values are fractions of the icon size: the map position sits near the icon's left
        // edge, halfway down.
        options.anchor(0.06f, 0.5f);
        options.position(new LatLng(latitude, longitude));
        return options;
    }

    private void initMap() {
        map = mMapView.getMap();
        // Three levels below the map's maximum zoom, e.g. a maximum of 20 gives an initial zoom of
        // 17, centred on the session location.
        float maxZoom = map.getMaxZoomLevel() - 3f;//距离缩放比例
        mMapView.onCreate(mSavedInstanceState);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(UserSession.getLatLng(),
                maxZoom));
        CommonUtils.setupMap(mContext, map);
    }

    private void initList() {
        // Without route lines no adapter is set, so the list stays empty and onClick finds no
        // adapter.
        if (routeData == null || routeData.lines == null) return;
        selectedPoint = (OnlineBean.Point) getIntent().getSerializableExtra("key_point");
        // 获取上下车点数据列表
        List<OnlineBean.Point> list;
        if (selectAction == 2) {
            list = getStartPoints(routeData);
        } else {
            list = getEndPoints(routeData, selectedPoint);
        }
        LatLng center;
        // The adapter gets the user's start position as its centre when boarding, and the end
        // position otherwise.
        if (selectAction == 2) {
            center = new LatLng(startLoc.latitude, startLoc.longitude);
        } else {
            center = new LatLng(endLoc.latitude, endLoc.longitude);
        }
        NearbyPointAdapter adapter = new NearbyPointAdapter(this, list, selectAction, center);
        mLocationLv.setAdapter(adapter);
        if (list == null || list.isEmpty()) {
            return;
        }
        //默认选中
        for (int i = 0; i < list.size(); i++) {
            OnlineBean.Point point;
            point = list.get(i);
            if (selectAction == 2) {
                //点的id，行程中的上车点还是下车点
                if (point.locationType == 1 && point.id == routeData.startPointId) {
                    adapter.selectPoint(point);
                    drawRoute(point);
                    break;
                }
            } else {
                if (point.locationType == 2 && point.id == routeData.endPointId) {
                    adapter.selectPoint(point);
                    drawRoute(point);
                    break;
                }
            }
        }
    }

    private void saveSelection(OnlineBean.Point point) {
        if (point == null) {
            return;
        }
        if (selectAction == 2) {
            // Boarding may move the route to another line, so lineId is recomputed from the point
            // before startPointId is set; startPointId changes only if some line has that lineId.
            routeData.lineId = OnlineLineUtils.findLineId(routeData, point);
            for (OnlineBean.LineBean line : routeData.lines) {
                if (line.lineId == routeData.lineId) {
                    routeData.startPointId = point.id;
                    break;
                }
            }
        } else {
            // Drop-off keeps the current lineId and sets endPointId only when a line with that id
            // exists.
            for (OnlineBean.LineBean line : routeData.lines) {
                if (line.lineId == routeData.lineId) {
                    routeData.endPointId = point.id;
                    break;
                }
            }
        }
    }

    /**
     * 绘制行程路线图
     */
    private void drawRoute(final OnlineBean.Point point) {
        // Removes the previous line and markers, so each redraw leaves one line and one pair of
        // markers on the map.
        clearOverlays();
        LatLng curLatLng;
        if (selectAction == 2) {
            curLatLng = new LatLng(startLoc.latitude, startLoc.longitude);
        } else {
            curLatLng = new LatLng(endLoc.latitude, endLoc.longitude);
        }
        // The marker label is the user's address, or the city when the address is empty.
        String title = selectAction == 2 ? startLoc.address : endLoc.address;
        if (TextUtils.isEmpty(title)) {
            title = selectAction == 2 ? startLoc.city : endLoc.city;
        }
        int softRes = selectAction == 2 ? 2131231083 : 2131231082;
        // Point coordinates are strings; Double.parseDouble throws NumberFormatException if one is
        // not numeric, e.g. "31.23" becomes 31.23.
        LatLng targetLatLng = new LatLng(Double.parseDouble(point.latitude),
                Double.parseDouble(point.longitude));
        int color = selectAction == 2 ? Color.argb(255, 11, 143, 218) : Color.argb(255, 252, 145, 83);
        PolylineOptions lineOptions = new PolylineOptions().add(
                //起点
                curLatLng,
                //终点
                targetLatLng).setDottedLine(true).setDottedLineType(1).width(36).color(color);

        MarkerOptions locationOptions = createMarkerOptions(selectAction, curLatLng, softRes, title);
        MarkerOptions pointOptions;
        if (selectAction == 2) {
            pointOptions = new MarkerOptions().position(targetLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(2131231068));
        } else {
            pointOptions = new MarkerOptions().position(targetLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(2131231067));
        }

        //计算出最后需要显示的地图位置
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Bounds that span both ends, so the camera fits the whole line.
        LatLngBounds bounds = builder
                .include(curLatLng)
                .include(targetLatLng)
                .build();

        // Top padding is 30dp when the user's position has the greater latitude and 100dp
        // otherwise; the bottom always keeps 360dp clear.
        int top = DeviceUtils.dp2px(this, curLatLng.latitude > targetLatLng.latitude ? 30 : 100);
        int bottom = DeviceUtils.dp2px(this, 360);
        int left = DeviceUtils.dp2px(this, 40);
        int right = DeviceUtils.dp2px(this, 40);
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom));
        polyline = map.addPolyline(lineOptions);
        polyline.setZIndex(1);
        locationMarker = map.addMarker(locationOptions);
        pointMarker = map.addMarker(pointOptions);

        // This adapter applies to every marker's info window and always shows this point's
        // location text; only pointMarker opens its window here.
        map.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = LayoutInflater.from(mContext).inflate(2131493134, null);
                TextView locationTv = view.findViewById(R.id.location);
                locationTv.setText(point.location);
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        pointMarker.showInfoWindow();
    }

    @Override
    protected View getContentView() {
        return inflate(2131492937);
    }

    public MarkerOptions createMarkerOptions(int action, LatLng targetLatLng, int softRes, String title) {
        // Returns null for a missing position. Otherwise it inflates a label view, colours its
        // text by action and turns the view into the marker icon.
        if (targetLatLng == null) {
            return null;
        }
        int textColor = getResources().getColor(action == 2 ? 2131099924 : 2131099932);
        View view = LayoutInflater.from(mContext).inflate(2131493103,
                null);
        ImageView imageView = view.findViewById(R.id.image);
        imageView.setImageResource(softRes);
        TextView textView = view.findViewById(R.id.title);
        textView.setTextColor(textColor);
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        }
        return buildMarkerOptions(targetLatLng.latitude, targetLatLng.longitude, view);
    }

    @OnClick({R.id.confirm_btn, R.id.back_hit})
    public void onClick(View view) {
        // Stays null if nothing is selected or no adapter exists, and is returned as null in
        // key_point.
        OnlineBean.Point point = null;
        switch (view.getId()) {
            case R.id.confirm_btn:
            // Confirm and back behave the same way: both save any selection and finish with
            // RESULT_OK.
            case R.id.back_hit:
                NearbyPointAdapter adapter = (NearbyPointAdapter) mLocationLv.getAdapter();
                if (adapter != null) {
                    point = adapter.getSelectedPoint();
                    if (point != null) {
                        //没选择上下车点，点击返回，什么都不干
                        //选择了上下车点，点击返回，修改数据
                        saveSelection(point);
                    }
                }

                //返回结果
                Intent intent = new Intent();
                intent.putExtra("key_data", routeData);
                intent.putExtra("key_point", point);
                intent.putExtra("key_select_action", selectAction);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        // Defaults to boarding mode (2) when the extra is missing.
        selectAction = getIntent().getIntExtra("key_select_action",
                2);
        startLoc = (PositionInfo) getIntent().getSerializableExtra("key_input_start_loc");//修改的数据
        endLoc = (PositionInfo) getIntent().getSerializableExtra("key_input_end_loc");//修改的数据
        titleText = getString(selectAction == 2 ? 2131690168 : 2131689724);
        routeData = (OnlineBean) getIntent().getSerializableExtra("key_data");//修改的数据
        setTitle(getString(2131690115, titleText));
        setRightTxt(2131689656);
        mTipTv.setText(getString(2131690116, titleText));
        // The extras are read first because initMap and initList use them. initMap has to run
        // before initList, because initList may call drawRoute, which needs map.
        mLocationLv.setOnItemClickListener(this);
        initMap();
        initList();
    }

    @Override
    protected void onDestroy() {
        // Overlays are removed before the map view is destroyed.
        clearOverlays();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        NearbyPointAdapter adapter = (NearbyPointAdapter) adapterView.getAdapter();
        adapter.setSelectedPosition(pos);
        // Marks the row as selected in the adapter, then redraws the line to that point; the
        // selection is written to routeData only on confirm or back.
        drawRoute(adapter.getItem(pos));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view follows the activity's lifecycle: onCreate in initMap, and onPause,
        // onResume and onDestroy here.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }
}
