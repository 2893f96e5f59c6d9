/*
 * Runs a ride-booking screen on an AMap map. The marker pinned to the map centre sets the pickup,
 * a search panel picks pickup or drop-off from search tips and saved history, and a car-type pager
 * requests a fare estimate before an order is posted. Location updates write into AppManager's
 * shared location info and centre the map once. Each camera stop more than 10 m from the last
 * query looks up the address at the centre and then refreshes the nearby driver markers. Choosing
 * both ends runs calculateDistance, whose callback calls requestCostEstimate, whose success shows
 * the call panel; createOrder then opens the service activity and resetOrderForm clears the form.
 * The orderInfo object collects what every step writes, and the choice, search and call panels are
 * switched by visibility, with the back key closing them in reverse order.
 */
package com.selvevia.android.callmec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.bigkoo.pickerview.TimePickerView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.CarPagerAdapter;
import com.selvevia.android.callmec.config.AppConfig;
import com.selvevia.android.callmec.bean.CostInfo;
import com.selvevia.android.callmec.bean.DriverInfo;
import com.selvevia.android.callmec.bean.FeeInfo;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.bean.PositionEntity;
import com.selvevia.android.callmec.listener.BackKeyListener;
import com.selvevia.android.callmec.listener.DistanceCallback;
import com.selvevia.android.callmec.listener.PositionSelectListener;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.search.NearbyPositionQuery;
import com.selvevia.android.callmec.ui.search.PositionAdapter;
import com.selvevia.android.callmec.ui.search.SearchTipQuery;
import com.selvevia.android.callmec.ui.activity.HelpContactsActivity;
import com.selvevia.android.callmec.ui.activity.ServiceVIPCarActivity;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.util.DistanceUtil;
import com.selvevia.android.callmec.util.HttpCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

/**
 * Implements AMapLocationListener so that initLocation can register the fragment itself as the
 * receiver of location updates in onLocationChanged. Clicks also come back here, to onClick,
 * because initListener registers this as each view's click listener.
 */
public class SpecialCarFragment extends TabFragment implements AMapLocationListener {

    private TextView nowUseText;
    private TextView subscribeUseText;
    private TextView selectDateText;
    private TextView helpCallText;
    private TextView helpCallNowText;
    private TextView startAddressText;
    private TextView endAddressText;
    private TextView cancelText;
    private TextView historyText;
    private TextView callText;
    private ImageView lineImage;

    private LinearLayout subscribeUseLayout;
    /**
     * Search panel holding the text field and the recommendation list. It and choiceLayout are
     * toggled against each other so that only one shows while an address is being chosen.
     */
    private LinearLayout searchLayout;
    private LinearLayout choiceLayout; // 选择框部分
    private LinearLayout subscribeDateLayout;
    private LinearLayout callLayout; // 叫车框部分
    private LinearLayout historyLayout; // 历史地址部分

    private EditText searchEdit;

    private ListView recommendList;

    /**
     * Starts out filled with saved history and is passed to each SearchTipQuery built in this
     * class, so history and search tips share one list.
     */
    private PositionAdapter positionAdapter;

    /**
     * The order being built. Pickup, drop-off, car type, appointment, helper contact, distance and
     * fee are all written here, and createOrder sends the whole object as JSON.
     */
    private OrderInfo orderInfo;

    private MapView mapView;

    private AMap aMap;

    private Marker locationMarker; // 地图中心位置标记

    private AMapLocationClient locationClient = null; // 高德定位对象
    private AMapLocationClientOption locationOption = null;// 定位参数
    private AMapLocation firstLocation = null; // 首次定位信息

    private LatLng lastQueryLatLng; // 上次查询位置

    /**
     * Id of locationMarker. queryNearbyDrivers compares against it so that clearing the car
     * markers leaves the centre marker on the map.
     */
    private String locationMarkerId;

    /**
     * Pickup and drop-off points for calculateDistance, set from list picks, the centre marker or
     * resetOrderForm. resetOrderForm clears endAddressText but not endPoint, so the empty-text
     * checks before calculateDistance are what stop an old endPoint from being used.
     */
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;

    private TimePickerView timePicker;

    /**
     * Contact returned by HelpContactsActivity. It is set in onActivityResult, copied into
     * orderInfo on call, and cleared by resetOrderForm.
     */
    private String otherPhone;
    private String otherName;

    private View callLine;

    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ViewPager carPager;
    /**
     * Three inflated pages for carPager, one per car type. In the page-change listener, page 0, 1
     * and 2 map to car type 4, 5 and 3.
     */
    private List<View> carViews;
    private CarPagerAdapter carPagerAdapter;

    // 到达时间
    private TextView durationText;
    /**
     * Custom info window for locationMarker, returned by the adapter set in initListener.
     * durationText in it shows the arrival time, and progressView is visible while drivers are
     * being looked up.
     */
    private View infoWindow;
    private View progressView;

    /**
     * Static, so the last formatted arrival time is shared by all instances and kept between
     * driver queries. A negative duration from the server leaves the previous value in place.
     */
    private static String arriveTime;

    /**
     * Last successful location update, handed to the map's LocationSource when it activates.
     */
    private Location lastLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_car;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // 地图
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView must be given the fragment's lifecycle calls directly. This call pairs with the
        // ones in onResume, onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // The my-location layer gets its position from the LocationSource installed in
        // initListener.
        aMap.setMyLocationEnabled(true);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);

        nowUseText = (TextView) view.findViewById(R.id.tv_now_use);
        subscribeUseText = (TextView) view.findViewById(R.id.tv_subscribe_use);
        selectDateText = (TextView) view.findViewById(R.id.tv_select_date);
        helpCallText = (TextView) view.findViewById(R.id.tv_help_call);
        helpCallNowText = (TextView) view.findViewById(R.id.tv_help_call_now);
        startAddressText = (TextView) view.findViewById(R.id.tv_start_address);
        endAddressText = (TextView) view.findViewById(R.id.tv_end_address);
        callText = (TextView) view.findViewById(R.id.tv_call);

        callLine = view.findViewById(R.id.v_line_call);
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        choiceLayout = (LinearLayout) view.findViewById(R.id.ll_choice);
        callLayout = (LinearLayout) view.findViewById(R.id.ll_call);
        historyLayout = (LinearLayout) view.findViewById(R.id.ll_history);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        recommendList = (ListView) view.findViewById(R.id.lv_recommend);
        historyText = (TextView) view.findViewById(R.id.tv_history);
        subscribeUseLayout = (LinearLayout) view.findViewById(R.id.ll_subscribe_use);
        subscribeDateLayout = (LinearLayout) view.findViewById(R.id.ll_subscribe_date);
        lineImage = (ImageView) view.findViewById(R.id.iv_line);

        dot1 = (ImageView) view.findViewById(R.id.iv_dot1);
        dot2 = (ImageView) view.findViewById(R.id.iv_dot2);
        dot3 = (ImageView) view.findViewById(R.id.iv_dot3);
        carPager = (ViewPager) view.findViewById(R.id.vp_car);

        // The picker offers month, day, hour and minute. Non-cyclic wheels stop at their ends
        // instead of wrapping around.
        timePicker = new TimePickerView(getContext(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        subscribeUseLayout.setSelected(false);
        // Inflated without a parent because the map, not this fragment's layout, hosts the view as
        // an info window.
        infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.custom_info_window, null);
        durationText = (TextView) infoWindow.findViewById(R.id.duration);
        progressView = infoWindow.findViewById(R.id.progress);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 初始化下单信息
        orderInfo = new OrderInfo();
        // Car type starts at 4, which matches page 0 of carPager, so the first page is consistent
        // before any page change.
        orderInfo.setType(getOrderType());
        orderInfo.setCarType(4);

        // The list starts with the saved history, so the search panel shows past addresses before
        // anything is typed.
        positionAdapter = new PositionAdapter(getContext(), loadHistoryAddresses());
        recommendList.setAdapter(positionAdapter);

        carViews = new ArrayList<>();

        // One page for each of the three car types handled in the page-change listener.
        for (int i = 1; i <= 3; i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_lv_car, null);
            carViews.add(view);
        }

        carPagerAdapter = new CarPagerAdapter(carViews, getActivity(), "");
        carPager.setAdapter(carPagerAdapter);
    }

    @Override
    protected void lazyLoad() {
        // Location starts here rather than in initData, so locationClient stays null until the tab
        // first loads. onResume, setUserVisibleHint, onPause and onDestroy all check for that
        // null.
        super.lazyLoad();

        // 启动定位
        initLocation();
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        nowUseText.setOnClickListener(this);
        subscribeUseText.setOnClickListener(this);
        selectDateText.setOnClickListener(this);
        helpCallText.setOnClickListener(this);
        helpCallNowText.setOnClickListener(this);
        startAddressText.setOnClickListener(this);
        endAddressText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        callText.setOnClickListener(this);

        // 地图定位监听
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                // Reports lastLocation as soon as the map activates the source. deactivate has
                // nothing to stop because updates come from locationClient, not from this source.
                onLocationChangedListener.onLocationChanged(lastLocation);
            }

            @Override
            public void deactivate() {
            }
        });

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Runs only for a logged-in user. The camera is placed on the location held in
                // AppManager, which is the latest location update or, after onPause, the last
                // marker position.
                if (getLoginUser() != null) {
                    LatLng ll = new LatLng(AppManager.getInstance().getLocationInfo().getLatitude(),
                            AppManager.getInstance().getLocationInfo().getLongitude());
                    MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
                    // The built-in location dot is hidden and its circle made transparent, so the
                    // centre marker added below is the only pickup indicator.
                    myLocationStyle.myLocationType(1);
                    myLocationStyle.showMyLocation(false);
                    myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_location));
                    myLocationStyle.strokeColor(Color.TRANSPARENT);
                    myLocationStyle.radiusFillColor(Color.TRANSPARENT);
                    if (aMap != null) {
                        aMap.setMyLocationStyle(myLocationStyle);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, aMap.getMaxZoomLevel() - 2));
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.anchor(0.5f, 0.5f); // 设置anchor在middle center
                        markerOption.draggable(true);
                        // The marker starts at 0,0 and moves to the camera target on every camera
                        // change, so it reaches its real place once the camera moves.
                        markerOption.position(new LatLng(0, 0));
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_me));
                        locationMarker = aMap.addMarker(markerOption);
                        locationMarker.showInfoWindow();
                        // The id is kept so that driver refreshes can skip this marker when
                        // clearing the map.
                        locationMarkerId = locationMarker.getId();
                    }
                }
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (locationMarker != null) {
                    // Keeps the marker pinned to the map centre while the user pans.
                    locationMarker.setPosition(cameraPosition.target);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(cameraPosition.target));
                if (lastQueryLatLng == null) {
                    lastQueryLatLng = cameraPosition.target;
                } else {
                    // Pans shorter than 10 m are ignored. A stop 8 m from lastQueryLatLng returns
                    // here, while one 12 m away updates it and runs a new query. The first stop
                    // has nothing to compare against, so it always queries.
                    if (AMapUtils.calculateLineDistance(cameraPosition.target, lastQueryLatLng) < 10)
                        return;
                    lastQueryLatLng = cameraPosition.target;
                }
                // The arrival time is hidden and the spinner shown until queryNearbyDrivers
                // finishes; its onAfter hides the spinner again.
                if (durationText != null) {
                    durationText.setVisibility(View.INVISIBLE);
                }
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                queryNearbyPosition();
            }
        });

        // The same view is returned for any marker whose info window is shown. Because
        // getInfoWindow supplies the whole window, getInfoContents returns null.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing hides the history and starts a tip search in the city stored in
                // AppManager. Every text change starts a new query that fills positionAdapter.
                historyLayout.setVisibility(View.GONE);
                SearchTipQuery query = new SearchTipQuery(getActivity().getApplicationContext(), positionAdapter);
                query.search(searchEdit.getText().toString(), AppManager.getInstance().getLocationInfo().getCity());
            }
        });

        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PositionEntity positionEntity = (PositionEntity) adapterView.getAdapter().getItem(position);
                // 经纬度都为0时，以该地址重新搜索
                if (positionEntity.latitude == 0.0 && positionEntity.longitude == 0.0) {
                    SearchTipQuery query = new SearchTipQuery(getActivity().getApplicationContext(), positionAdapter);
                    query.search(positionEntity.address, AppManager.getInstance().getLocationInfo().getCity());
                } else {
                    // Which address text is selected was set in onClick, so the pick goes to the
                    // field the user tapped. If neither is selected, only the checks below run.
                    if (startAddressText.isSelected()) {
                        startPoint = new LatLonPoint(positionEntity.getLatitude(), positionEntity.getLongitude());
                        startAddressText.setText(positionEntity.address);
                        orderInfo.setsLatitude(positionEntity.latitude);
                        orderInfo.setsLongitude(positionEntity.longitude);
                        orderInfo.setsLocation(positionEntity.address);
                    } else if (endAddressText.isSelected()) {
                        endPoint = new LatLonPoint(positionEntity.getLatitude(), positionEntity.getLongitude());
                        endAddressText.setText(positionEntity.address);
                        orderInfo.seteLocation(positionEntity.address);
                        orderInfo.seteLatitude(positionEntity.latitude);
                        orderInfo.seteLongitude(positionEntity.longitude);
                    }

                    String start_address = startAddressText.getText().toString();
                    String end_address = endAddressText.getText().toString();

                    // If either end is still empty, the screen returns to the choice panel. With
                    // both ends set, the distance is computed, and the fee request follows from
                    // its callback.
                    if (TextUtils.isEmpty(start_address) || TextUtils.isEmpty(end_address)) {
                        setTitleBarVisible(false);
                        searchLayout.setVisibility(View.GONE);
                        choiceLayout.setVisibility(View.VISIBLE);
                    } else {
                        calculateDistance(getContext(), startPoint, endPoint);
                    }

                    // Every pick that has coordinates is saved, so an address chosen from history
                    // is saved again and not duplicated.
                    saveHistoryAddress(positionEntity.latitude, positionEntity.longitude, positionEntity.address, positionEntity.desc);
                }
            }
        });

        // 日期选择监听
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The date is applied only when AvatarUrlUtils.isAfterNow returns true. Applying
                // it marks the order as an appointment and stores the text made by formatDate.
                boolean isBig = AvatarUrlUtils.isAfterNow(date, "出发时间不能小于当前时间！");
                if (isBig) {
                    String s = formatDate(date);
                    selectDateText.setText(s);
                    orderInfo.setAppointDate(s);
                    orderInfo.setAppoint(true);
                }
            }
        });

        carPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int state) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                // The argument holds the scroll state, and 0 is ViewPager's idle state, so the car
                // type is read only after the page has settled.
                if (position == 0) {
                    if (orderInfo != null) {
                        // Each branch acts only when the type differs, so settling back on the
                        // same page sends no new fee request. Page 0, 1 and 2 give car type 4, 5
                        // and 3, and the highlighted dot icon moves to match.
                        if (carPager.getCurrentItem() == 0 && orderInfo.getCarType() != 4) {
                            orderInfo.setCarType(4);
                            dot1.setBackgroundResource(R.mipmap.iocn_1004);
                            dot2.setBackgroundResource(R.mipmap.iocn_1005);
                            dot3.setBackgroundResource(R.mipmap.iocn_1005);
                            requestCostEstimate();
                        } else if (carPager.getCurrentItem() == 1 && orderInfo.getCarType() != 5) {
                            orderInfo.setCarType(5);
                            dot1.setBackgroundResource(R.mipmap.iocn_1005);
                            dot2.setBackgroundResource(R.mipmap.iocn_1004);
                            dot3.setBackgroundResource(R.mipmap.iocn_1005);
                            requestCostEstimate();
                        } else if (carPager.getCurrentItem() == 2 && orderInfo.getCarType() != 3) {
                            orderInfo.setCarType(3);
                            dot1.setBackgroundResource(R.mipmap.iocn_1005);
                            dot2.setBackgroundResource(R.mipmap.iocn_1005);
                            dot3.setBackgroundResource(R.mipmap.iocn_1004);
                            requestCostEstimate();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location restarts only if lazyLoad has already run initLocation.
        mapView.onResume();
        if (locationClient != null) {
            locationClient.startLocation();//开始定位
        }
        //!important 注册监听函数
        registerBackKeyListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeats the onResume work because a tab page can become visible to the user without the
        // fragment being resumed again.
        if (isVisibleToUser) { // 对用户可见时
            if (locationClient != null) {
                locationClient.startLocation();//开始定位
            }
            //!important 注册监听函数
            registerBackKeyListener();
        }
    }

    /**
     * Gives the host a back-key handler that forwards to handleKeyDown, but only when the host is
     * a BaseActivity. Any other host gets no handler.
     */
    private void registerBackKeyListener() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setKeyHandler(new BackKeyListener() {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {

                    return handleKeyDown(keyCode, event);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (locationMarker != null) { // !important 退出该界面时，记录上次的标记
            // Title and position go to AppManager's location info, and onMapLoaded reads them back
            // to place the camera next time.
            AppManager.getInstance().getLocationInfo().setTitle(locationMarker.getTitle());
            AppManager.getInstance().getLocationInfo().setLatitude(locationMarker.getPosition().latitude);
            AppManager.getInstance().getLocationInfo().setLongitude(locationMarker.getPosition().longitude);
        }
        if (locationClient != null) {
            // Stops updates while the screen is hidden; onResume and setUserVisibleHint start them
            // again.
            locationClient.stopLocation();//停止定位
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_address:
                // Selecting the start text sends the next list pick to the pickup in the
                // item-click handler. Passing true hides the title bar and tabs while searching.
                startAddressText.setSelected(true);
                endAddressText.setSelected(false);
                searchLayout.setVisibility(View.VISIBLE);
                choiceLayout.setVisibility(View.GONE);
                setTitleBarVisible(true);
                break;
            case R.id.tv_end_address:
                startAddressText.setSelected(false);
                endAddressText.setSelected(true);
                // The drop-off search opens only when a pickup is set and, in appointment mode, a
                // date has been chosen. Otherwise a toast names the missing item and the panels
                // stay as they are.
                if (TextUtils.isEmpty(selectDateText.getText()) && subscribeUseText.isSelected()) {
                    Toast.makeText(getContext(), "请选择出行时间", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(startAddressText.getText())) {
                    Toast.makeText(getContext(), "请选择出发地", Toast.LENGTH_SHORT).show();
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    choiceLayout.setVisibility(View.GONE);
                    setTitleBarVisible(true);
                }

                break;
            case R.id.tv_help_call:
            case R.id.tv_help_call_now:
                // 8196 is the request code that onActivityResult checks, so both must stay equal.
                startActivityForResult(new Intent(getContext(), HelpContactsActivity.class), 8196);
                break;
            case R.id.tv_cancel:
                searchLayout.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
                setTitleBarVisible(false);
                break;
            case R.id.tv_now_use:
                // Does nothing if this mode is already selected, so tapping the current mode does
                // not wipe the form. Switching shows the immediate-call helper option, hides the
                // date row, then resetOrderForm clears everything except the pickup.
                if (!nowUseText.isSelected()) {
                    helpCallNowText.setVisibility(View.VISIBLE);
                    callLine.setVisibility(View.VISIBLE);
                    nowUseText.setBackgroundResource(R.mipmap.icon_0001);
                    subscribeUseText.setBackground(null);
                    subscribeUseLayout.setSelected(false);
                    nowUseText.setSelected(true);
                    subscribeUseText.setSelected(false);
                    subscribeDateLayout.setVisibility(View.GONE);
                    lineImage.setVisibility(View.GONE);
                    resetOrderForm();
                }
                break;
            case R.id.tv_subscribe_use:
                // Appointment mode shows the date row and divider and hides the immediate-call
                // helper option. The form is reset the same way.
                if (!subscribeUseText.isSelected()) {
                    helpCallNowText.setVisibility(View.GONE);
                    callLine.setVisibility(View.GONE);
                    subscribeUseText.setBackgroundResource(R.mipmap.icon_0001);
                    nowUseText.setBackground(null);
                    subscribeUseLayout.setSelected(true);
                    subscribeUseText.setSelected(true);
                    nowUseText.setSelected(false);
                    subscribeDateLayout.setVisibility(View.VISIBLE);
                    lineImage.setVisibility(View.VISIBLE);
                    resetOrderForm();
                }
                break;
            case R.id.tv_select_date:
                // 时间选择器
                timePicker.setTime(new Date());
                // Because the time was set to now just before, each opening starts from the
                // current time rather than from an earlier choice.
                timePicker.show();
                break;
            case R.id.tv_call:
                String customerPhoneNo = getLoginUser().getPhoneNo();
                // The order counts as being for someone else only when a contact was chosen and
                // its phone differs from the user's own. Choosing oneself leaves a normal order.
                if (!TextUtils.isEmpty(otherPhone) && !TextUtils.equals(customerPhoneNo, otherPhone)) {
                    orderInfo.setOther(true);
                    orderInfo.setNotification(AppConfig.notification);
                    orderInfo.setOtherName(otherName);
                    orderInfo.setOtherPhone(otherPhone);
                }
                createOrder(orderInfo); // 开始叫车
                break;
        }
    }

    // 回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 8196 with data replaces the helper contact.
        // Cancelling keeps whatever was chosen before.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 8196) {
            otherPhone = data.getStringExtra("phone");
            otherName = data.getStringExtra("name");
            helpCallText.setText(otherName);
            helpCallNowText.setText(otherName);
            helpCallText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.baoche, 0, 0, 0);
            helpCallNowText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.baoche, 0, 0, 0);
        }
    }

    /**
     * Returns the form to its starting state. The pickup comes from the centre marker, or is
     * emptied while no marker exists, and the drop-off, helper contact and appointment are
     * cleared. Car type, distance, fee and endPoint are left as they are, and startPoint too when
     * there is no marker.
     */
    private void resetOrderForm() {
        if (locationMarker != null) {
            startAddressText.setText(locationMarker.getTitle());
            orderInfo.setsLocation(locationMarker.getTitle());
            orderInfo.setsLatitude(locationMarker.getPosition().latitude);
            orderInfo.setsLongitude(locationMarker.getPosition().longitude);
            startPoint = new LatLonPoint(locationMarker.getPosition().latitude, locationMarker.getPosition().longitude);
        } else {
            startAddressText.setText(null);
            orderInfo.setsLocation(null);
            orderInfo.setsLatitude(0);
            orderInfo.setsLongitude(0);
        }
        endAddressText.setText(null);
        orderInfo.seteLocation(null);
        orderInfo.seteLatitude(0);
        orderInfo.seteLongitude(0);
        helpCallText.setText(null);
        helpCallNowText.setText(null);
        helpCallText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        helpCallNowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        orderInfo.setOther(false);
        orderInfo.setNotification(false);
        orderInfo.setOtherName(null);
        orderInfo.setOtherPhone(null);
        otherName = null;
        otherPhone = null;
        orderInfo.setAppoint(false);
        orderInfo.setAppointDate(null);
        selectDateText.setText(null);
    }

    /**
     * Passing true hides the activity's title bar and tab layout to give the search panel room;
     * false shows them again. Either view is skipped if the activity does not have it.
     */
    private void setTitleBarVisible(boolean visible) {
        View bar = getActivity().findViewById(R.id.bar_title);
        View tab = getActivity().findViewById(R.id.tl_main);
        if (bar != null) {
            if (visible) {
                bar.setVisibility(View.GONE);
            } else {
                bar.setFitsSystemWindows(false);
                bar.setVisibility(View.VISIBLE);
            }

        }

        if (tab != null) {
            if (visible) {
                tab.setVisibility(View.GONE);
            } else {
                tab.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the current order fields for a fare estimate, with the car type taken from the pager
     * and the distance from calculateDistance. A missing appointment date is sent as an empty
     * string. Nothing is sent unless a user is logged in.
     */
    private void requestCostEstimate() { // 费用预估接口
        if (getLoginUser() != null) {
            OkHttpUtils.post().url("https://api.ride-app.example/calculateOrder").addParams("token", AppManager.getInstance().getToken())
                    .addParams("loginUserId", getLoginUser().getPhoneNo()).addParams("type", String.valueOf(orderInfo.getType()))
                    .addParams("carType", String.valueOf(orderInfo.getCarType())).addParams("sLatitude", orderInfo.getsLatitude() + "")
                    .addParams("sLongitude", orderInfo.getsLongitude() + "")
                    .addParams("distance", String.valueOf(orderInfo.getDistance()))
                    .addParams("appoint", String.valueOf(orderInfo.isAppoint()))
                    .addParams("appointDate", TextUtils.isEmpty(orderInfo.getAppointDate()) ? "" : orderInfo.getAppointDate()).build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            handleResponse((HttpResponse<CostInfo>) response, id);
                        }

                        public void handleResponse(HttpResponse<CostInfo> response, int id) {
                            if (response != null) {
                                // An error of 0 means success. The total and coupon amounts go
                                // into orderInfo and the pager, then the call panel replaces the
                                // search panel, even when no cost data came back.
                                if (response.getError() == 0) {
                                    CostInfo costInfo = response.getData();
                                    if (costInfo != null) {
                                        FeeInfo feeInfo = new FeeInfo();
                                        feeInfo.setTotalFee(costInfo.getTotalFee());
                                        orderInfo.setFeeInfo(feeInfo);
                                        orderInfo.setDetailId(costInfo.getDetailId());
                                        orderInfo.setDiscount(costInfo.getCouponFee());
                                        orderInfo.setFee(costInfo.getTotalFee());
                                        carPagerAdapter.setCostInfo(costInfo);
                                        carPagerAdapter.c();
                                    }
                                    // 显示叫车框
                                    callLayout.setVisibility(View.VISIBLE);
                                    searchLayout.setVisibility(View.GONE);
                                    setTitleBarVisible(false);
                                } else {
                                    // On a non-zero error the drop-off is cleared and the user
                                    // goes back to the choice panel with the server's message. A
                                    // null response changes nothing.
                                    endAddressText.setText(null);
                                    orderInfo.seteLocation(null);
                                    orderInfo.seteLatitude(0);
                                    orderInfo.seteLongitude(0);
                                    choiceLayout.setVisibility(View.VISIBLE);
                                    searchLayout.setVisibility(View.GONE);
                                    setTitleBarVisible(false);
                                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            // The loading dialog spans the request, and onAfter hides it whatever
                            // the outcome.
                            showLoading();
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            hideLoading();
                        }
                    });
        }
    }

    /**
     * Sends orderInfo as a single JSON field together with the member id. A null order sends
     * nothing.
     */
    private void createOrder(OrderInfo order) { // 创建订单
        if (order != null) {
            OkHttpUtils.post().url("https://api.ride-app.example/createOrder").addParams("token", AppManager.getInstance().getToken())
                    .addParams("memberId", String.valueOf(AppManager.getInstance().getUserInfo().getId()))
                    .addParams("order", JSON.toJSONString(order)).build().execute(new HttpCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((HttpResponse) response, id);
                }

                public void handleResponse(HttpResponse response, int id) {
                    if (response != null) {
                        if (response.getError() == 0 && response.isSuccess()) {
                            // On success the server's message field holds the new order id, which
                            // is passed to the service screen.
                            String orderId = response.getMessage();
                            Intent intent = new Intent(getContext(), ServiceVIPCarActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            // After handing over to ServiceVIPCarActivity, the screen returns to
                            // the choice panel with a fresh form, so going back does not resubmit
                            // the same order.
                            choiceLayout.setVisibility(View.VISIBLE);
                            callLayout.setVisibility(View.GONE);
                            resetOrderForm();
                        } else {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // The call button stays disabled while the request runs, so a second tap
                    // cannot post a duplicate order. onAfter enables it again.
                    callText.setClickable(false);
                    showLoading();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    hideLoading();
                    callText.setClickable(true);
                }
            });

        }
    }

    // 附近司机查询接口
    private void queryNearbyDrivers(LatLng latLng, String distance) {
        // Nothing is sent for a null centre. The fixed state, type, passed and ready flags filter
        // the driver list, and distance is passed on as given.
        if (latLng != null) {
            OkHttpUtils.post().url("https://api.ride-app.example/listDrivers").addParams("token", AppManager.getInstance().getToken())
                    .addParams("state", "1").addParams("type", "1").addParams("passed", "1").addParams("ready", "1")
                    .addParams("distance", distance).addParams("latitude", String.valueOf(latLng.latitude))
                    .addParams("longitude", String.valueOf(latLng.longitude)).build().execute(new HttpCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((HttpResponse<DriverInfo>) response, id);
                }

                public void handleResponse(HttpResponse<DriverInfo> response, int id) {
                    try {
                        // Every on-screen marker except locationMarker is removed before new ones
                        // are drawn, so car markers do not pile up between refreshes. This happens
                        // even when the response is an error, and any exception here is only
                        // logged.
                        List<Marker> list = aMap.getMapScreenMarkers();
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                Marker marker = list.get(i);
                                // 删除不是以前标点的图标
                                if (!TextUtils.equals(locationMarkerId, list.get(i).getId())) {
                                    marker.setVisible(false);
                                    marker.remove();
                                    marker.destroy();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response != null && response.getError() == 0) {
                        List<DriverInfo> rows = response.getRows();
                        if (rows != null && rows.size() > 0) {
                            List<LatLng> latLngs = new ArrayList<>();
                            for (int i = 0; i < rows.size(); i++) {
                                // Coordinates arrive as strings and are parsed here, so a
                                // malformed value throws out of the handler.
                                double latitude = Double.parseDouble(rows.get(i).getLatitude());
                                double longitude = Double.parseDouble(rows.get(i).getLongitude());
                                LatLng driverLatLng = new LatLng(latitude, longitude);
                                latLngs.add(driverLatLng);
                            }
                            // The arrival time comes from the first row only. Durations below 60
                            // are raised to 60 before formatting, so 25 and 60 give the same text
                            // while 150 is formatted as it is.
                            int duration = rows.get(0).getDuration();
                            if (duration >= 0) {
                                arriveTime = AvatarUrlUtils.formatDuration(duration < 60 ? 60 : duration);
                            }
                            // If formatting gave nothing, or no value has ever been set, a fixed
                            // 3-minute text is shown.
                            if (TextUtils.isEmpty(arriveTime)) {
                                arriveTime = "3分钟";
                            }
                            if (durationText != null) {
                                durationText.setText(arriveTime);
                                durationText.setVisibility(View.VISIBLE);
                            }

                            // One icon descriptor is shared by every car marker.
                            BitmapDescriptor ico = BitmapDescriptorFactory.fromResource(R.mipmap.map_car_2);
                            for (LatLng point : latLngs) {
                                MarkerOptions markerOption = new MarkerOptions();
                                markerOption.anchor(0.5f, 0.5f); // 设置anchor在middle center
                                markerOption.icon(ico);
                                markerOption.draggable(true);
                                markerOption.position(point);
                                aMap.addMarker(markerOption);
                            }
                        } else {
                            // The no-cars toast shows only while this tab is visible to the user,
                            // so refreshes in the background stay silent.
                            if (visibleToUser) {
                                Toast.makeText(getActivity(), "你的附近没有车辆!", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        if (visibleToUser) {
                            Toast.makeText(getActivity(), "你的附近没有车辆!", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // Hides the spinner shown by onCameraChangeFinish, whether the query succeeded
                    // or not.
                    if (progressView != null) {
                        progressView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless the context and both points exist. The callback rounds the distance, so
     * 1234.6 becomes 1235, stores it, and requests a fee only when the result is above 0; zero
     * stops the flow without a message.
     */
    private void calculateDistance(Context context, LatLonPoint start, LatLonPoint end) {
        if (context != null && start != null && end != null) {
            DistanceUtil.calculate(context, start, end, new DistanceCallback() {
                @Override
                public void onCalculated(float cost, float distance, int duration) {
                    orderInfo.setDistance(Math.round(distance));
                    if (orderInfo.getDistance() > 0) {
                        requestCostEstimate();
                    }
                }
            });
        }
    }

    /**
     * Rewrites the whole history as one JSON string under the key json in the address preferences.
     * An entry with the same address is removed before the new one is appended, so saving an
     * address again does not add a second copy. Any failure is only logged.
     */
    public void saveHistoryAddress(double latitude, double longitude, String address, String desc) {
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("address", Context.MODE_PRIVATE);
            List<PositionEntity> old_addresses = loadHistoryAddresses(); // 过去历史地址
            String json;
            if (!findHistoryIndex(old_addresses, address).equals("")) {
                // findHistoryIndex returns the index as text, for example "2", so it is parsed
                // back to an int before removal.
                old_addresses.remove(Integer.parseInt(findHistoryIndex(old_addresses, address)));
                old_addresses.add(new PositionEntity(latitude, longitude, address, desc));
                json = JSON.toJSONString(old_addresses);
            } else {
                old_addresses.add(new PositionEntity(latitude, longitude, address, desc));
                json = JSON.toJSONString(old_addresses);
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("json", json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored array from its last element to its first, so the returned list is in
     * reverse of the stored order. When parsing the stored string gives null, as with no saved
     * history, an empty list is returned.
     */
    public List<PositionEntity> loadHistoryAddresses() {
        List<PositionEntity> positionEntities = new ArrayList<>();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("address", Context.MODE_PRIVATE);
        String history = sharedPreferences.getString("json", "");
        JSONArray jsonArray = JSON.parseArray(history);
        if (jsonArray == null) { // 尚无历史地址
            return positionEntities;
        }
        for (int i = jsonArray.size() - 1; i >= 0; i--) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            positionEntities.add(new PositionEntity(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"),
                    jsonObject.getString("address"), jsonObject.getString("desc")));
        }
        return positionEntities;
    }

    /**
     * Searches from the end and returns the index of the first match as a string, or "" when
     * nothing matches. For addresses A, B, A with key A, the result is "2". An entry with a null
     * address throws here, which saveHistoryAddress catches.
     */
    public String findHistoryIndex(List<PositionEntity> positionEntities, String key) {
        String result = "";
        for (int i = positionEntities.size() - 1; i >= 0; i--) {
            if (positionEntities.get(i).address.equals(key)) {
                result += i;
                break;
            }
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView keeps its own state in the same bundle, so it must be passed the bundle here.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The map and location client are released before the fragment itself. Either one may
        // still be null if the view was never built or lazyLoad never ran.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only on its first press, when the repeat count is 0. Order matters: an
        // open call panel is closed and the form reset first, then an open search panel, then a
        // showing loading dialog. Returning false reports the key as not handled.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (callLayout != null && callLayout.getVisibility() == View.VISIBLE) {
                choiceLayout.setVisibility(View.VISIBLE);
                callLayout.setVisibility(View.GONE);
                resetOrderForm();
                result = true;
            } else if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE) {
                choiceLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                setTitleBarVisible(false);
                result = true;
            } else if (loadingDialog != null && loadingDialog.isShowing()) {
                hideLoading();
                result = true;
            }
        }
        return result;
    }

    public static String formatDate(Date date) {// time格式转换
        // The pattern gives year-month-day with 24-hour hours, minutes and seconds.
        // SimpleDateFormat is not thread-safe, so building one per call keeps this static method
        // free of shared state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(date);
    }

    private void initLocation() {
        // Registers this fragment as the listener, then asks for high-accuracy updates every 8000
        // ms with mock locations rejected and the location cache off, so each update is fresh.
        locationClient = new AMapLocationClient(getActivity()); //初始化定位
        locationClient.setLocationListener(this); // 设置定位回调监听
        locationOption = new AMapLocationClientOption(); // 初始化定位参数
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置定位模式为高精度模式
        locationOption.setMockEnable(false); // 是否允许模拟位置
        // 设置定位间隔 单位毫秒
        locationOption.setInterval(8000);
        // 关闭定位缓存
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption); // 给定位客户端对象设置定位参数
        // 开始定位
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // -1 marks the first successful update, for which there is no distance to firstLocation
        // yet.
        float distance = -1f;
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) { // 定位成功回调信息，设置相关消息
                lastLocation = amapLocation;
                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();
                AppManager.getInstance().getLocationInfo().setLatitude(latitude);
                AppManager.getInstance().getLocationInfo().setLongitude(longitude);
                LatLng latLng = new LatLng(latitude, longitude);
                if (firstLocation == null) {
                    // Only the first successful fix centres the map; later fixes leave a start
                    // the user panned to in place.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    firstLocation = amapLocation;
                } else {
                    distance = AMapUtils.calculateLineDistance(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()),
                            new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude()));
                }
                // The city is set on the first update, and later only when the device is more than
                // 5000 m from the first update. An update 6000 m away refreshes the city, while
                // one 300 m away does not.
                if (distance == -1f || distance > 5000) {
                    String city = amapLocation.getCity(); // 当前城市
                    // 去掉城市名末尾的"市"
                    if (city != null && city.length() >= 3 && city.lastIndexOf("市") == city.length() - 1) {
                        AppManager.getInstance().getLocationInfo().setCity(city.substring(0, amapLocation.getCity().length() - 1));
                    } else {
                        AppManager.getInstance().getLocationInfo().setCity(city);
                    }
                }
            } else {
                // Any non-zero error code shows a toast and leaves the stored location and the map
                // unchanged.
                Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Relies on lastQueryLatLng being set, which onCameraChangeFinish does before calling this
     * method. The address found becomes the pickup, and the driver lookup runs only after an
     * address comes back.
     */
    private void queryNearbyPosition() {
        // 查询地图中心附近的地址
        NearbyPositionQuery query = new NearbyPositionQuery(getActivity());
        query.setOnPositionSelectListener(new PositionSelectListener() {
            @Override
            public void onPositionSelected(final PositionEntity position) {
                // Without a marker the pickup is left untouched, but drivers are still looked up
                // around lastQueryLatLng, the camera centre, not the address found.
                if (locationMarker != null) {
                    // A coordinate of zero or below is replaced by the marker position, so a
                    // result without coordinates still gives a usable pickup.
                    if (position.latitude <= 0 || position.longitude <= 0) {
                        position.latitude = locationMarker.getPosition().latitude;
                        position.longitude = locationMarker.getPosition().longitude;
                    }

                    // 设置出发地
                    orderInfo.setsLatitude(position.latitude);
                    orderInfo.setsLongitude(position.longitude);
                    orderInfo.setsLocation(position.address);
                    // 设置文字表示
                    startAddressText.setText(position.address);
                    locationMarker.setTitle(position.address);
                    locationMarker.setZIndex(0);
                    startPoint = new LatLonPoint(position.getLatitude(), position.getLongitude());
                    String start = startAddressText.getText().toString();
                    String end = endAddressText.getText().toString();
                    // When a drop-off is already set, moving the pickup recomputes the distance
                    // and, through its callback, the fee.
                    if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                        calculateDistance(getContext(), startPoint, endPoint);
                    }
                }
                // 查询附近司机
                queryNearbyDrivers(lastQueryLatLng, "2");
            }
        });

        // Starts the address lookup; the result arrives through the listener set above.
        query.search(lastQueryLatLng.latitude, lastQueryLatLng.longitude);
    }
}
