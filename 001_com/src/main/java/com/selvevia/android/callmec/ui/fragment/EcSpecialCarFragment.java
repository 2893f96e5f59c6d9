/*
 * Drives a map-based car-booking screen: it tracks the device location, turns the map center into
 * a pickup address, lets the user search a destination, requests a fee for the chosen car type and
 * route, and submits the order. Location fixes and finished camera moves both end in a
 * nearby-position query, whose result arrives in onPositionSelected, fills the start address and
 * triggers a nearby-driver query that redraws the car markers. Picking search results fills the
 * start or the end; once both exist, the route distance is calculated, then the fee, which opens
 * the call panel, and the call button posts the order. One OrderInfo is the shared state every
 * step writes into. The panels llChoice, llSearch and llCall are switched by visibility, and the
 * back key steps back through them, while picked addresses are kept as a JSON history in shared
 * preferences.
 */
package com.selvevia.android.callmec.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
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
import com.selvevia.android.callmec.bean.CostInfo;
import com.selvevia.android.callmec.bean.DriverInfo;
import com.selvevia.android.callmec.bean.FeeInfo;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.bean.PositionEntity;
import com.selvevia.android.callmec.config.AppConfig;
import com.selvevia.android.callmec.listener.BackKeyListener;
import com.selvevia.android.callmec.listener.DistanceCallback;
import com.selvevia.android.callmec.listener.PositionSelectListener;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.location.NearbyPositionQuery;
import com.selvevia.android.callmec.ui.location.PositionAdapter;
import com.selvevia.android.callmec.ui.location.SearchTipQuery;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This one instance is the listener for text, list, location, info window, camera, map load,
 * location source and position selection; view clicks reach onClick through
 * setOnClickListener(this).
 */
public class EcSpecialCarFragment extends TabFragment implements TextWatcher, AdapterView.OnItemClickListener,
        AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, LocationSource,
        PositionSelectListener {

    private TextView tvNowUse, tvSubscribeUse;
    /**
     * llChoice is the default address and mode panel, llSearch the search panel and llCall the fee
     * and call panel; the code switches among them by visibility.
     */
    private LinearLayout llSubscribeUse, llSubscribeDate, llHistory, llSearch, llChoice, llCall;
    private EditText etSearch;
    private TextView tvHistory, tvSelectDate, tvHelpCall, tvHelpCallNow, tvCall, tvCancel;
    private View lineCallView;

    private ListView lvRecommend;
    private PositionAdapter positionAdapter;
    /**
     * Starts as the saved address history, newest first, and is the adapter's initial data.
     */
    private List<PositionEntity> positions;

    /**
     * The dots under the car pager mark the current page.
     */
    private ImageView ivLine, ivDot1, ivDot2, ivDot3;
    private ViewPager vpCar;
    /**
     * Three inflated car pages; the page index maps to the car type set in the page-change
     * listener.
     */
    private List<View> carViews;
    private CarPagerAdapter carAdapter;

    /**
     * The text shown in these fields is also the check for whether a start or end is set before a
     * distance is computed.
     */
    private TextView tvStartAddress, tvEndAddress;
    /**
     * Contact returned by HelpContactsActivity; when callPhone is set and differs from the user's
     * phone, the order is placed for that contact.
     */
    private String callPhone, callName;
    private TimePickerView timePicker;

    /**
     * The single order being built: UI steps write into it, calculateOrderFee reads from it,
     * createOrder serializes it whole, and resetOrderState clears its address, contact and
     * appointment fields.
     */
    private OrderInfo order;
    /**
     * Set from search picks or from onPositionSelected; calculateDistance does nothing while
     * either is null.
     */
    private LatLonPoint startPoint, endPoint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_car;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        mapView = (MapView) root.findViewById(R.id.map);
        // MapView needs onCreate with the saved state before getMap; the matching onResume,
        // onPause, onSaveInstanceState and onDestroy calls are forwarded further down.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Registering this as the location source makes the map call activate with the listener
        // that onLocationChanged feeds on the first fix.
        aMap.setLocationSource(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setMyLocationEnabled(true);
        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        settings.setZoomControlsEnabled(false);
        settings.setScrollGesturesEnabled(true);
        tvNowUse = (TextView) root.findViewById(R.id.tv_now_use);
        tvSubscribeUse = (TextView) root.findViewById(R.id.tv_subscribe_use);
        tvSelectDate = (TextView) root.findViewById(R.id.tv_select_date);
        tvHelpCall = (TextView) root.findViewById(R.id.tv_help_call);
        tvHelpCallNow = (TextView) root.findViewById(R.id.tv_help_call_now);
        tvStartAddress = (TextView) root.findViewById(R.id.tv_start_address);
        tvEndAddress = (TextView) root.findViewById(R.id.tv_end_address);
        tvCall = (TextView) root.findViewById(R.id.tv_call);
        lineCallView = root.findViewById(R.id.v_line_call);
        llSearch = (LinearLayout) root.findViewById(R.id.ll_search);
        llChoice = (LinearLayout) root.findViewById(R.id.ll_choice);
        llCall = (LinearLayout) root.findViewById(R.id.ll_call);
        llHistory = (LinearLayout) root.findViewById(R.id.ll_history);
        etSearch = (EditText) root.findViewById(R.id.et_search);
        tvCancel = (TextView) root.findViewById(R.id.tv_cancel);
        lvRecommend = (ListView) root.findViewById(R.id.lv_recommend);
        tvHistory = (TextView) root.findViewById(R.id.tv_history);
        llSubscribeUse = (LinearLayout) root.findViewById(R.id.ll_subscribe_use);
        llSubscribeDate = (LinearLayout) root.findViewById(R.id.ll_subscribe_date);
        ivLine = (ImageView) root.findViewById(R.id.iv_line);
        ivDot1 = (ImageView) root.findViewById(R.id.iv_dot1);
        ivDot2 = (ImageView) root.findViewById(R.id.iv_dot2);
        ivDot3 = (ImageView) root.findViewById(R.id.iv_dot3);
        vpCar = (ViewPager) root.findViewById(R.id.vp_car);
        // The picker offers month, day, hour and minute; the chosen time is checked against now in
        // setListeners.
        timePicker = new TimePickerView(getContext(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        llSubscribeUse.setSelected(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        order = new OrderInfo();
        order.setType(getOrderType());
        // Car type 0b100 matches pager page 0, so the first fee request agrees with the page the
        // user sees.
        order.setCarType(0b100);
        positions = new ArrayList<>();
        // A history read failure is only logged; the list still gets its adapter with whatever
        // entries were added before the failure.
        try {
            loadAddressHistory();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        positionAdapter = new PositionAdapter(getContext(), positions);
        lvRecommend.setAdapter(positionAdapter);
        carViews = new ArrayList<>();
        // One page per car type handled in onPageScrollStateChanged; inflating with a null parent
        // leaves layout params to the pager.
        for (int i = 1; i <= 3; i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_lv_car, null);
            carViews.add(view);
        }
        carAdapter = new CarPagerAdapter(carViews, getActivity(), "");
        vpCar.setAdapter(carAdapter);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        // Creates and starts the location client; onResume and onPause then start and stop it.
        initLocation();
        tvNowUse.setOnClickListener(this);
        tvSubscribeUse.setOnClickListener(this);
        tvSelectDate.setOnClickListener(this);
        tvHelpCall.setOnClickListener(this);
        tvHelpCallNow.setOnClickListener(this);
        tvStartAddress.setOnClickListener(this);
        tvEndAddress.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        lvRecommend.setOnItemClickListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // 选中事件回调，更新时间
                if (!AvatarUrlUtils.checkDepartureTime(date, "出发时间不能小于当前时间！")) {
                    return;
                }
                // The same formatted string is shown and sent as appointDate, in the shape
                // produced by formatDate.
                final String time = formatDate(date);
                tvSelectDate.setText(time);
                order.setAppointDate(time);
                order.setAppoint(true);
            }
        });
        vpCar.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
                // Acts only when scrolling settles (state 0 is idle), so the fee is requested once
                // per swipe and not during the drag.
                if (pos != 0 || order == null) {
                    return;
                }
                // The carType test skips a repeat fee request when the pager settles back on the
                // page already chosen; the current page's dot gets iocn_1004 and the others
                // iocn_1005.
                if (vpCar.getCurrentItem() == 0 && order.getCarType() != 0b100) {
                    order.setCarType(0b100);
                    ivDot1.setBackgroundResource(R.mipmap.iocn_1004);
                    ivDot2.setBackgroundResource(R.mipmap.iocn_1005);
                    ivDot3.setBackgroundResource(R.mipmap.iocn_1005);
                    calculateOrderFee();
                } else if (vpCar.getCurrentItem() == 1 && order.getCarType() != 0b101) {
                    order.setCarType(0b101);
                    ivDot1.setBackgroundResource(R.mipmap.iocn_1005);
                    ivDot2.setBackgroundResource(R.mipmap.iocn_1004);
                    ivDot3.setBackgroundResource(R.mipmap.iocn_1005);
                    calculateOrderFee();
                } else if (vpCar.getCurrentItem() == 2 && order.getCarType() != 0b011) {
                    order.setCarType(0b011);
                    ivDot1.setBackgroundResource(R.mipmap.iocn_1005);
                    ivDot2.setBackgroundResource(R.mipmap.iocn_1005);
                    ivDot3.setBackgroundResource(R.mipmap.iocn_1004);
                    calculateOrderFee();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        registerBackListener();
        // Restarts the fixes stopped in onPause.
        locationClient.startLocation();
    }

    /**
     * Routes the host's key events to handleBackKey; only a BaseActivity host receives the
     * handler, other hosts keep their own back handling.
     */
    private void registerBackListener() {
        FragmentActivity root = getActivity();
        if (root instanceof BaseActivity) {
            ((BaseActivity) root).setKeyHandler(new BackKeyListener() {
                @Override
                public boolean handleKeyEvent(int keyCode, KeyEvent event) {
                    return EcSpecialCarFragment.this.handleBackKey(keyCode, event);
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Resetting firstLocation makes the next fix re-center at zoom 17, add the center
            // marker and query the nearby address again.
            firstLocation = true;
            // mapView is still null if the hint arrives before initView; otherwise the camera
            // jumps to the last location in AppManager, which onPause and onLocationChanged keep
            // current.
            if (mapView != null) {
                mapView.onResume();
                double srcLatitude = AppManager.getInstance().getLocationInfo().getLatitude();
                double srcLongitude = AppManager.getInstance().getLocationInfo().getLongitude();
                CameraUpdate newPosition = CameraUpdateFactory.changeLatLng(new LatLng(srcLatitude, srcLongitude));
                aMap.moveCamera(newPosition);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stores the marker's address and position so the shared location info holds the pickup
        // point the map was left at.
        if (myMarker != null) {
            AppManager.getInstance().getLocationInfo().setTitle(myMarker.getTitle());
            AppManager.getInstance().getLocationInfo().setLatitude(myMarker.getPosition().latitude);
            AppManager.getInstance().getLocationInfo().setLongitude(myMarker.getPosition().longitude);
        }
        locationClient.stopLocation();
    }

    @Override
    public void onClick(View v) {
        // Each branch changes panels and selection flags; the selected flag on tvStartAddress or
        // tvEndAddress tells onItemClick which end a search result fills.
        switch (v.getId()) {
            case R.id.tv_start_address:
                tvStartAddress.setSelected(true);
                tvEndAddress.setSelected(false);
                llSearch.setVisibility(View.VISIBLE);
                llChoice.setVisibility(View.GONE);
                setTitleBarVisible(true);
                break;
            case R.id.tv_end_address:
                tvStartAddress.setSelected(false);
                tvEndAddress.setSelected(true);
                // Both fields' selection is switched before validation, so a failed check still
                // leaves the end field selected; reservation mode needs a date, and every mode
                // needs a start before the search panel opens.
                if (TextUtils.isEmpty(tvSelectDate.getText()) && tvSubscribeUse.isSelected()) {
                    Toast.makeText(getContext(), "请选择出行时间", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tvStartAddress.getText())) {
                    Toast.makeText(getContext(), "请选择出发地",Toast.LENGTH_SHORT).show();
                } else {
                    llSearch.setVisibility(View.VISIBLE);
                    llChoice.setVisibility(View.GONE);
                    setTitleBarVisible(true);
                }
                break;
            case R.id.tv_help_call:
            case R.id.tv_help_call_now:
                // 8196 is the request code matched in onActivityResult; both help-call buttons
                // share it.
                startActivityForResult(new Intent(getContext(), HelpContactsActivity.class), 8196);
                break;
            case R.id.tv_cancel:
                llSearch.setVisibility(View.GONE);
                llChoice.setVisibility(View.VISIBLE);
                setTitleBarVisible(false);
                break;
            case R.id.tv_now_use:
                // Tapping the mode that is already selected does nothing, so its order state is
                // not reset.
                if (tvNowUse.isSelected()) {
                    return;
                }
                tvHelpCallNow.setVisibility(View.VISIBLE);
                lineCallView.setVisibility(View.VISIBLE);
                tvNowUse.setBackgroundResource(R.mipmap.icon_0001);
                tvSubscribeUse.setBackground(null);
                llSubscribeUse.setSelected(false);
                tvNowUse.setSelected(true);
                tvSubscribeUse.setSelected(false);
                llSubscribeDate.setVisibility(View.GONE);
                ivLine.setVisibility(View.GONE);
                // Switching mode clears the end address, contact and appointment, so fields from
                // the other mode are not carried over.
                resetOrderState();
                break;
            case R.id.tv_subscribe_use:
                if (tvSubscribeUse.isSelected()) {
                    return;
                }
                tvHelpCallNow.setVisibility(View.GONE);
                lineCallView.setVisibility(View.GONE);
                tvSubscribeUse.setBackgroundResource(R.mipmap.icon_0001);
                tvNowUse.setBackground(null);
                llSubscribeUse.setSelected(true);
                tvSubscribeUse.setSelected(true);
                tvNowUse.setSelected(false);
                llSubscribeDate.setVisibility(View.VISIBLE);
                ivLine.setVisibility(View.VISIBLE);
                resetOrderState();
                break;
            case R.id.tv_select_date:
                // The picker opens on the current time each time.
                timePicker.setTime(new Date());
                timePicker.show();
                break;
            case R.id.tv_call: {
                String userPhone = getUserInfo().getPhoneNo();
                // The order counts as for someone else only when a contact was picked and its
                // phone differs from the user's; picking one's own number leaves the order as the
                // user's own.
                if (!TextUtils.isEmpty(callPhone) && !TextUtils.equals(userPhone, callPhone)) {
                    order.setOther(true);
                    order.setNotification(AppConfig.NOTIFY_OTHER);
                    order.setOtherName(callName);
                    order.setOtherPhone(callPhone);
                }
                createOrder(order);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the previous contact untouched.
        if (data == null || resultCode != FragmentActivity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 8196: {
                callPhone = data.getStringExtra("phone");
                callName = data.getStringExtra("name");
                tvHelpCall.setText(callName);
                tvHelpCallNow.setText(callName);
                tvHelpCall.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.baoche, 0, 0, 0);
                tvHelpCallNow.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.baoche, 0, 0, 0);
                break;
            }
        }
    }

    /**
     * The start falls back to the center marker's title and position, or to empty and zero when no
     * marker exists yet; end, contact and appointment are cleared in every case, while the car
     * type is kept.
     */
    private void resetOrderState() {
        if (myMarker != null) {
            tvStartAddress.setText(myMarker.getTitle());
            order.setsLocation(myMarker.getTitle());
            order.setsLatitude(myMarker.getPosition().latitude);
            order.setsLongitude(myMarker.getPosition().longitude);
        } else {
            tvStartAddress.setText(null);
            order.setsLocation(null);
            order.setsLatitude(0);
            order.setsLongitude(0);
        }
        tvEndAddress.setText(null);
        order.seteLocation(null);
        order.seteLatitude(0);
        order.seteLongitude(0);
        tvHelpCall.setText(null);
        tvHelpCallNow.setText(null);
        tvHelpCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvHelpCallNow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        order.setOther(false);
        order.setNotification(false);
        order.setOtherName(null);
        order.setOtherPhone(null);
        callName = null;
        callPhone = null;
        order.setAppoint(false);
        order.setAppointDate(null);
        tvSelectDate.setText(null);
    }

    /**
     * true hides the host's title bar and tab bar for the search and call states, and false shows
     * them; either view may be absent from the host, hence the null checks.
     */
    private void setTitleBarVisible(boolean isDark) {
        View titleBar = getActivity().findViewById(R.id.bar_title);
        View tabbar = getActivity().findViewById(R.id.tl_main);
        if (titleBar != null) {
            if (isDark) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setFitsSystemWindows(false);
                titleBar.setVisibility(View.VISIBLE);
            }
        }
        if (tabbar != null) {
            if (isDark) {
                tabbar.setVisibility(View.GONE);
            } else {
                tabbar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void calculateOrderFee() {
        // Without a logged-in user no request is made and the call panel stays hidden.
        if (getUserInfo() == null) {
            return;
        }
        // The fee depends on order type, car type, start point, the rounded route distance and the
        // appointment data, so it is requested again whenever calculateDistance or the car pager
        // changes one of these.
        OkHttpUtils.post().url("https://api.ride.example/calculateOrder")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("loginUserId", getUserInfo().getPhoneNo())
                .addParams("type", String.valueOf(order.getType()))
                .addParams("carType", String.valueOf(order.getCarType()))
                .addParams("sLatitude", "" + order.getsLatitude())
                .addParams("sLongitude", "" + order.getsLongitude())
                .addParams("distance", String.valueOf(order.getDistance()))
                .addParams("appoint", String.valueOf(order.isAppoint()))
                .addParams("appointDate", TextUtils.isEmpty(order.getAppointDate()) ? "" : order.getAppointDate())
                .build().execute(new HttpCallback() {
            @Override
            public void onResponse(HttpResponse<CostInfo> response, int id) {
                // A null response changes nothing; the loading dialog still closes in onAfter.
                if (response != null) {
                    if (response.getError() == 0) {
                        CostInfo cost = response.getData();
                        if (cost != null) {
                            // totalFee goes into both FeeInfo and the fee field, couponFee becomes
                            // the discount, and detailId is kept on the order; the pager then
                            // shows the cost on its pages.
                            FeeInfo feeInfo = new FeeInfo();
                            feeInfo.setTotalFee(cost.getTotalFee());
                            order.setFeeInfo(feeInfo);
                            order.setDetailId(cost.getDetailId());
                            order.setDiscount(cost.getCouponFee());
                            order.setFee(cost.getTotalFee());
                            carAdapter.updateCost(cost);
                            carAdapter.notifyDataSetChanged();
                        }
                        // The call panel opens whenever error is 0, even if the cost body is null.
                        llCall.setVisibility(View.VISIBLE);
                        llSearch.setVisibility(View.GONE);
                        setTitleBarVisible(false);
                    } else {
                        // A rejected quote drops the destination and returns to the choice panel,
                        // so the user has to pick the end again.
                        tvEndAddress.setText(null);
                        order.seteLocation(null);
                        order.seteLatitude(0);
                        order.seteLongitude(0);
                        llChoice.setVisibility(View.VISIBLE);
                        llSearch.setVisibility(View.GONE);
                        setTitleBarVisible(false);
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoading();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissLoading();
            }
        });
    }

    private void createOrder(OrderInfo order) {
        if (order == null) {
            return;
        }
        // Sends the whole order as one fastjson string; memberId is read from AppManager's user,
        // so a user must be present there.
        OkHttpUtils.post().url("https://api.ride.example/createOrder")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("memberId", String.valueOf(AppManager.getInstance().getUserInfo().getId()))
                .addParams("order", JSON.toJSONString(order))
                .build().execute(new HttpCallback() {

            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response != null) {
                    // Success needs both error 0 and isSuccess; the message field then carries the
                    // new order id passed to ServiceVIPCarActivity.
                    if (response.getError() == 0 && response.isSuccess()) {
                        String orderId = response.getMessage();
                        Intent intent = new Intent(getContext(), ServiceVIPCarActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        // Returning to the choice panel and resetting prepares a fresh booking
                        // behind the opened service screen.
                        llChoice.setVisibility(View.VISIBLE);
                        llCall.setVisibility(View.GONE);
                        resetOrderState();
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Disabling the call button until onAfter keeps a second tap from sending another
                // create request while one is pending.
                tvCall.setClickable(false);
                showLoading();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dismissLoading();
                tvCall.setClickable(true);
            }
        });
    }

    /**
     * Becomes true the first time an info window is built, after which the client has been
     * switched to GPS-first once.
     */
    private boolean gpsLocatingStarted;
    /**
     * True until the first fix after start, and set again whenever the tab becomes visible.
     */
    private boolean firstLocation = true;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private LocationSource.OnLocationChangedListener locationSourceListener = null;
    /**
     * Assigned only while null, so later distances are measured from the first accepted fix.
     */
    private AMapLocation lastLocation = null;

    private MapView mapView;
    private AMap aMap;
    private Marker myMarker;
    /**
     * Views of the most recently built info window; driver results and camera moves toggle them.
     */
    private TextView durationView;
    private View progressView;
    /**
     * The last camera center that started a position query; it is also the center of the driver
     * query.
     */
    private LatLng lastCameraTarget;
    /**
     * Kept so the user's marker is spared when the driver markers are cleared.
     */
    private String myMarkerId;

    private void initLocation() {
        locationClient = new AMapLocationClient(getActivity());
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        // High accuracy, a fix every 8000 ms, no active Wi-Fi scan, mock locations turned off and
        // no cached fixes.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setWifiActiveScan(false);
        locationOption.setMockEnable(false);
        locationOption.setInterval(8000);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        // A non-zero error code shows a toast for that fix and skips every update.
        if (aMapLocation.getErrorCode() != 0) {
            Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_LONG).show();
            return;
        }
        // -1 marks that no earlier fix exists, so the city is set on the first fix and after that
        // only when a fix lies more than 5000 m from the first one.
        float distance = -1f;
        if (lastLocation == null) {
            lastLocation = aMapLocation;
        } else {
            distance = AMapUtils.calculateLineDistance(
                    new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                    new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        }
        if (distance == -1f || distance > 5000f) {
            String city = aMapLocation.getCity();
            // A trailing 市 is stripped from names of three or more characters, so a
            // three-character name ending in it is stored as its first two characters; shorter
            // names are stored whole.
            if (city != null && city.length() >= 3 && city.lastIndexOf("市") == (city.length() - 1)) {
                AppManager.getInstance().getLocationInfo().setCity(city.substring(0, aMapLocation.getCity().length() - 1));
            } else {
                AppManager.getInstance().getLocationInfo().setCity(city);
            }
        }
        // Coordinates are updated on every successful fix, whatever the city check decided.
        AppManager.getInstance().getLocationInfo().setLatitude(aMapLocation.getLatitude());
        AppManager.getInstance().getLocationInfo().setLongitude(aMapLocation.getLongitude());
        // Only the first fix moves the camera, feeds the map's location layer and creates the
        // marker; later fixes only refresh AppManager.
        if (firstLocation) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 17f);
            aMap.moveCamera(update);
            if (locationSourceListener != null) {
                locationSourceListener.onLocationChanged(aMapLocation);
            }
            MarkerOptions options = new MarkerOptions();
            options.anchor(0.5f, 0.5f);
            options.draggable(true);
            options.position(new LatLng(0, 0));
            options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_me));
            myMarker = aMap.addMarker(options);
            // Pinning the marker to the map's center pixel keeps it on the camera target, and
            // onCameraChange also moves it there while panning.
            myMarker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
            myMarkerId = myMarker.getId();
            // Inside this branch firstLocation is still true, so the nearby-position query runs
            // each time the branch runs; its result comes back through onPositionSelected.
            if (distance == -1f || distance > 30f || firstLocation) {
                NearbyPositionQuery query = new NearbyPositionQuery(getActivity());
                query.setPositionSelectListener(this);
                query.query(AppManager.getInstance().getLocationInfo().getLatitude(),
                        AppManager.getInstance().getLocationInfo().getLongitude());
            }
            firstLocation = false;
        }
    }

    @Override
    public void onPositionSelected(PositionEntity lastPositionList) {
        if (myMarker != null) {
            // Zero or negative coordinates from the query are replaced by the marker position, so
            // the start still gets a point.
            if (lastPositionList.latitude <= 0 || lastPositionList.longitude <= 0) {
                lastPositionList.latitude = myMarker.getPosition().latitude;
                lastPositionList.longitude = myMarker.getPosition().longitude;
            }

            order.setsLatitude(lastPositionList.latitude);
            order.setsLongitude(lastPositionList.longitude);
            order.setsLocation(lastPositionList.address);
            tvStartAddress.setText(lastPositionList.address);

            // The title feeds the info window and is what resetOrderState and onPause read back as
            // the start address.
            myMarker.setTitle(lastPositionList.address);
            myMarker.setZIndex(0);
            myMarker.showInfoWindow();
            startPoint = new LatLonPoint(lastPositionList.getLatitude(), lastPositionList.getLongitude());
            String etAddress = tvStartAddress.getText().toString();
            String etAddressStart = tvEndAddress.getText().toString();
            // The distance is only recalculated when an end address is already shown.
            if (!TextUtils.isEmpty(etAddress) && !TextUtils.isEmpty(etAddressStart)) {
                calculateDistance(getContext(), startPoint, endPoint);
            }
        }
        // Runs even without a marker, but queryNearbyDrivers returns at once while
        // lastCameraTarget is null, that is, before the first camera move has finished.
        queryNearbyDrivers(lastCameraTarget, "2");
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here lets getInfoWindow supply the whole window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated each time the window is shown; the fields keep the latest views
        // so driver results and camera moves update this window.
        View infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.custom_info_window, null);
        durationView = (TextView) infoWindow.findViewById(R.id.duration);
        progressView = infoWindow.findViewById(R.id.progress);
        // The first info window restarts the client with GPS-first set; the flag limits that
        // restart to one time.
        if (!gpsLocatingStarted) {
            locationClient.stopLocation();
            locationOption.setGpsFirst(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            gpsLocatingStarted = true;
        }
        return infoWindow;
    }

    /**
     * Static, so the last formatted wait survives across calls and instances and is shown again
     * when a response has a negative duration.
     */
    private static String durationText;

    private void queryNearbyDrivers(LatLng centerLocation, String radius) {
        // No query is sent until a camera target is known.
        if (centerLocation == null) {
            return;
        }
        // The state, type, passed and ready filters are all sent as 1, and the radius is passed
        // through as a string.
        OkHttpUtils.post().url("https://api.ride.example/listDrivers")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("state", "1")
                .addParams("type", "1")
                .addParams("passed", "1")
                .addParams("ready", "1")
                .addParams("distance", radius)
                .addParams("latitude", String.valueOf(centerLocation.latitude))
                .addParams("longitude", String.valueOf(centerLocation.longitude))
                .build().execute(new HttpCallback() {
            @Override
            public void onResponse(HttpResponse<DriverInfo> response, int id) {
                try {
                    // Remove every on-screen marker except the user's own
                    List<Marker> markers = aMap.getMapScreenMarkers();
                    // Clearing happens before the response is checked, so a failed or empty
                    // response also leaves only the user's marker; exceptions while clearing are
                    // logged and skipped.
                    if (markers != null) {
                        for (int i = 0; i < markers.size(); i++) {
                            Marker marker = markers.get(i);
                            if (TextUtils.equals(myMarkerId, markers.get(i).getId())) {
                                continue;
                            }
                            marker.setVisible(false);
                            marker.remove();
                            marker.destroy();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The do/while(false) gives a break target: a null or failed response breaks out
                // to the toast after the loop, while the return at its end skips that toast.
                do {
                    if (response == null || response.getError() != 0) {
                        break;
                    }
                    List<DriverInfo> infos = response.getRows();
                    if (infos != null && infos.size() > 0) {
                        List<LatLng> lastLocations = new ArrayList<>();
                        for (int i = 0; i < infos.size(); i++) {
                            // Coordinates arrive as strings and are parsed for each driver.
                            double lat = Double.parseDouble(infos.get(i).getLatitude());
                            double lon = Double.parseDouble(infos.get(i).getLongitude());
                            LatLng location = new LatLng(lat, lon);
                            lastLocations.add(location);
                        }
                        // Only the first driver's duration is shown; values under 60 are raised to
                        // 60 before formatting, so 45 becomes 60, and a negative value keeps the
                        // previous durationText.
                        int duration = infos.get(0).getDuration();
                        if (duration >= 0) {
                            if (duration < 60) {
                                duration = 60;
                            }
                            durationText = AvatarUrlUtils.formatDuration(duration);
                        }
                        // Falls back to a fixed three-minute text when no wait has been formatted
                        // yet.
                        if (TextUtils.isEmpty(durationText)) {
                            durationText = "3" + "分钟";
                        }
                        if (durationView != null) {
                            durationView.setText(durationText);
                            durationView.setVisibility(View.VISIBLE);
                        }
                        // One bitmap is shared by all car markers.
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_car_2);
                        for (LatLng location : lastLocations) {
                            MarkerOptions options = new MarkerOptions();
                            options.anchor(0.5f, 0.5f);
                            options.icon(bitmap);
                            options.draggable(true);
                            options.position(location);
                            aMap.addMarker(options);
                        }
                    } else if (visibleToUser) {
                        Toast.makeText(getActivity(), "你的附近没有车辆!", Toast.LENGTH_LONG).show();
                    }
                    return;
                } while (false);
                if (visibleToUser) {
                    Toast.makeText(getActivity(), "你的附近没有车辆!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // The spinner shown by onCameraChangeFinish is hidden whatever the outcome.
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map hands over its listener here, and onLocationChanged forwards only the first fix
        // to it.
        locationSourceListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        // Dropping the listener stops fixes from being forwarded after the map turns the layer
        // off.
        locationSourceListener = null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (myMarker != null) {
            // Keeps the pickup marker under the camera center while the user drags the map.
            myMarker.setPosition(cameraPosition.target);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The first finished move is always accepted; later moves under 10 m are ignored, so a 6 m
        // nudge keeps the old target and sends no query.
        if (lastCameraTarget == null) {
            lastCameraTarget = cameraPosition.target;
        } else {
            if (AMapUtils.calculateLineDistance(cameraPosition.target, lastCameraTarget) < 10f) {
                return;
            }
            lastCameraTarget = cameraPosition.target;
        }
        // Hides the old wait and shows the spinner until the driver query's onAfter.
        if (durationView != null) {
            durationView.setVisibility(View.GONE);
        }
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        // The lookup of the new center feeds onPositionSelected, which updates the start and
        // queries the drivers again.
        NearbyPositionQuery query = new NearbyPositionQuery(getActivity());
        query.setPositionSelectListener(this);
        query.query(lastCameraTarget.latitude, lastCameraTarget.longitude);
    }

    @Override
    public void onMapLoaded() {
        // Replaces the location dot icon and sets the accuracy circle's fill and stroke from the
        // transparent resource.
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_location));
        locationStyle.radiusFillColor(android.R.color.transparent);
        locationStyle.strokeColor(android.R.color.transparent);
        aMap.setMyLocationStyle(locationStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView needs the outState to restore its own state in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Both may be null if the fragment is destroyed before initView or setListeners ran.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke hides the history and sends a tip query with the full text, limited to
        // the city stored in AppManager; the results go straight into positionAdapter.
        llHistory.setVisibility(View.GONE);
        SearchTipQuery query = new SearchTipQuery(getActivity().getApplicationContext(), positionAdapter);
        query.query(etSearch.getText().toString(), AppManager.getInstance().getLocationInfo().getCity());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//搜索列表点击事件
        PositionEntity entity = (PositionEntity) positionAdapter.getItem(position);
        // A result with both coordinates at 0 has no location yet, so its address is searched
        // again instead of being used.
        if (entity.latitude == 0 && entity.longitude == 0) {
            SearchTipQuery query = new SearchTipQuery(getActivity().getApplicationContext(), positionAdapter);
            query.query(entity.address, AppManager.getInstance().getLocationInfo().getCity());
        } else {
            // Which end is filled depends on the field the user tapped before searching.
            if (tvStartAddress.isSelected()) {
                startPoint = new LatLonPoint(entity.getLatitude(), entity.getLongitude());
                tvStartAddress.setText(entity.address);
                order.setsLatitude(entity.latitude);
                order.setsLongitude(entity.longitude);
                order.setsLocation(entity.address);
            } else if (tvEndAddress.isSelected()) {
                endPoint = new LatLonPoint(entity.getLatitude(), entity.getLongitude());
                tvEndAddress.setText(entity.address);
                order.seteLocation(entity.address);
                order.seteLatitude(entity.latitude);
                order.seteLongitude(entity.longitude);
            }
            String etAddress = tvStartAddress.getText().toString();
            String etAddressStart = tvEndAddress.getText().toString();
            // With both addresses present, the route distance leads to the fee and the call panel;
            // otherwise the choice panel comes back.
            if (!TextUtils.isEmpty(etAddress) && !TextUtils.isEmpty(etAddressStart)) {
                calculateDistance(getContext(), startPoint, endPoint);
            } else {
                setTitleBarVisible(false);
                llSearch.setVisibility(View.GONE);
                llChoice.setVisibility(View.VISIBLE);
            }
            // Only results that have coordinates reach the history.
            saveAddressHistory(entity.latitude, entity.longitude, entity.address, entity.desc);
        }
    }

    /**
     * The driving distance is stored, rounded to whole units; for example
     * 1234.6 becomes 1235. No fee is requested while the result is 0 or less.
     */
    private void calculateDistance(Context context, LatLonPoint startPoint, LatLonPoint endPoint) {
        // A missing context or either missing point skips the calculation, so no fee request
        // follows.
        if (context == null || startPoint == null || endPoint == null) {
            return;
        }
        DistanceUtil.calculateRouteDistance(context, startPoint, endPoint, new DistanceCallback() {
            @Override
            public void onDistanceCalculated(float driveDistance, float walkDistance, int type) {
                order.setDistance(Math.round(driveDistance));
                if (order.getDistance() > 0) {
                    calculateOrderFee();
                }
            }
        });
    }


    /**
     * 保存地址历史记录
     */
    public void saveAddressHistory(double latitude, double longitude, String address, String desc) {

        // Any failure, from reading to parsing, is logged and leaves the stored history unchanged.
        try {
            SharedPreferences sp = getActivity().getSharedPreferences("address", Context.MODE_PRIVATE);
            String jsonString = "";//json数组
            List<PositionEntity> positionEntityList = new ArrayList<>();
            // The stored JSON is oldest-first and is read back in that order, so entries saved
            // earlier in this session are kept.
            JSONArray storedArray = new JSONArray(sp.getString("json", "[]"));
            for (int i = 0; i < storedArray.length(); i++) {
                JSONObject storedObject = storedArray.getJSONObject(i);
                positionEntityList.add(new PositionEntity(
                                Double.parseDouble(storedObject.getString("latitude")),
                                Double.parseDouble(storedObject.getString("longitude")),
                                storedObject.getString("address"),
                                storedObject.optString("desc", null))
                );
            }
            // An address already stored is moved to the end with the new coordinates: stored A, B,
            // C followed by saving B gives A, C, B, and a new address is simply appended.
            if (!indexOfAddress(positionEntityList, address).equals("")) {
                positionEntityList.remove(Integer.parseInt(indexOfAddress(positionEntityList, address)));
                positionEntityList.add(new PositionEntity(latitude, longitude, address, desc));
                jsonString = JSON.toJSONString(positionEntityList);
            } else {
                positionEntityList.add(new PositionEntity(latitude, longitude, address, desc));
                jsonString = JSON.toJSONString(positionEntityList);
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("json", jsonString);
            // Only the stored copy changes; positions is not refreshed here, so a new entry
            // appears in the list the next time the history is loaded.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取地址历史记录
     */
    public void loadAddressHistory() throws JSONException {
        SharedPreferences sp = getActivity().getSharedPreferences("address", Context.MODE_PRIVATE);
        String jsonString = sp.getString("json", "");
        // With nothing stored, the empty default does not parse as an array and the JSONException
        // reaches initData.
        JSONArray jsonArray = new JSONArray(jsonString);
        // Reads the array back to front so the newest entry comes first; stored A, C, B lists as
        // B, C, A.
        for (int i = jsonArray.length() - 1; i >= 0; i--) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            positions.add(new PositionEntity(
                    Double.parseDouble(jsonObject.getString("latitude")),
                    Double.parseDouble(jsonObject.getString("longitude")),
                    jsonObject.getString("address"),
                    jsonObject.getString("desc")
                            ));
        }

    }

    /**
     * 检查当前地点是否曾输入过
     */
    public String indexOfAddress(List<PositionEntity> list, String address) {
        // Scans from the end and returns the last matching index as a decimal string, or an empty
        // string when nothing matches; callers compare against empty and parse the rest.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).address.equals(address)) {
                return i + "";
            }
        }
        return "";
    }


    @Override
    protected boolean handleBackKey(int keyCode, KeyEvent event) {
        // Handles only the first press of a held key; the call panel closes first, then the search
        // panel, then the loading dialog, and false lets the host handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Leaving the call panel also resets the order, so an unfinished quote is not kept.
            if (llCall != null && llCall.getVisibility() == View.VISIBLE) {
                llChoice.setVisibility(View.VISIBLE);
                llCall.setVisibility(View.GONE);
                resetOrderState();
                return true;
            }
            if (llSearch != null && llSearch.getVisibility() == View.VISIBLE) {
                llChoice.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.GONE);
                setTitleBarVisible(false);
                return true;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                dismissLoading();
                return true;
            }
        }
        return false;
    }


    public static String formatDate(Date date) {
        // A new formatter is built on each call, giving a 24-hour time with zero-padded fields.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(date);
    }
}
