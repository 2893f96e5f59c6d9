/*
 * Confirms an airport or station charter call: it reads the start and end positions, flight,
 * order, mode and car types from intent extras. It lets the user choose an immediate or scheduled
 * call, a car type on a vertical pager, a time, a rider, a driver and a coupon, and it
 * re-estimates the fee after each change. Every picker and callback writes into the shared
 * orderInfo, and couponDetailId carries the chosen coupon from one fee request to the next.
 * Confirming runs a fixed chain: onRefresh, then checkServiceArea (a route-detail lookup), then
 * resolveCityThenSubmit (a reverse geocode for the city code), then submitOrder, which creates the
 * order and opens ServiceVIPCarActivity.
 */
package com.selvevia.android.callmec.ui.home.special;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.NumberFormatUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.TipsDialog;
import com.evriza.platform.widget.VerticalViewPager;
import com.evriza.platform.widget.datapicker.DataPickerDialog;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.DriverBean;
import com.selvevia.android.callmec.data.api.beans.FeeBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderResponsBean;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.data.remote.OrderApi2;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.data.info.FlightInfo;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.base.BaseCallActivity;
import com.selvevia.android.callmec.ui.core.CommonRiderActivity;
import com.selvevia.android.callmec.ui.core.PriceActivity;
import com.selvevia.android.callmec.ui.core.ServiceVIPCarActivity;
import com.selvevia.android.callmec.ui.home.taxi.TaxiTimePicker;
import com.selvevia.android.callmec.ui.mine.MyDriversActivity;
import com.selvevia.android.callmec.ui.mine.coupon.ChooseCouponActivity;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.CallMeUtils;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.MapUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 机场接送/接站包车
 */
public class SpecialConfirmCallActivity extends BaseCallActivity implements View.OnClickListener,
        TaxiTimePicker.DateSelectedListener {

    /**
     * Used to draw the start marker and check the service area when no flightInfo is given; flight
     * coordinates take precedence over it.
     */
    private PositionInfo startPosition;              //起点位置信息
    private PositionInfo endPosition; //终点位置信息

    /**
     * Car type codes from the intent extras; the pager adapter maps each page index to a code and
     * a display name.
     */
    private ArrayList<String> carTypes;
    CarTypePagerAdapter carAdapter;
    private FlightInfo flightInfo;
    private RouteMarkerController mapHelper;
    private OrderInfoBean orderInfo;
    /**
     * Comes from the "key_mode" extra, default 1. Mode 1 starts in immediate mode; modes 2 and 3
     * force scheduled mode and hide the "now" tab. In mode 3 a picked date marks the order as
     * toAirport and skips the fee refresh.
     */
    private int callMode;
    private boolean isAppoint;
    private boolean isSpecial;
    /**
     * Stays false until the first fee estimate succeeds, so the route markers and the flight time
     * label are set up only once.
     */
    private boolean feeLoaded;
    private String flightTimeText;
    private FeeBean feeInfo;
    private String couponId;
    /**
     * Set by updateFeeDisplay: "" when the estimate has no coupon, "-1" when the coupon id is zero
     * or negative, otherwise the id as text. It is reset to null when the mode tab changes.
     */
    private String couponDetailId;   //选择的优惠券Id
    private TaxiTimePicker taxiTimePicker;

    @BindView(R.id.wrapper)
    View mWrapper;
    @BindView(R.id.now)
    TextView mNow;
    @BindView(R.id.appoint)
    TextView mAppoint;
    @BindView(R.id.select)
    View mSelectV;
    @BindView(R.id.line_time)
    View mLineTimeV;
    @BindView(R.id.carVp)
    VerticalViewPager mCarVp;
    @BindView(R.id.carName)
    TextView mCarNameTv;
    @BindView(R.id.arrowUp)
    ImageView mArrowUpIv;
    @BindView(R.id.arrowDown)
    ImageView mArrowDownIv;
    @BindView(R.id.actualFee)
    TextView mActualFee;
    @BindView(R.id.subscribe)
    TextView mSubscribe;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.coupon_desc)
    TextView mCouponDesc;
    @BindView(R.id.confirmCall)
    TextView mConfirmCall;
    @BindView(R.id.timeWrapper)
    View mTimeWrapper;
    @BindView(R.id.occupy)
    View mOccupyV;
    @BindView(R.id.helpCall)
    TextView mHelpCall;
    @BindView(R.id.typeShade)
    View mTypeShadeV;
    @BindView(R.id.drivers)
    TextView mDrivers;

    /**
     * X offset where the indicator's last translate animation ended; the next animation starts
     * from it.
     */
    private int indicatorX;
    AMap aMap;

    /**
     * The views are switched before orderInfo is checked, so a missing order still changes the
     * tabs and then closes the activity with an error toast.
     */
    private void setAppointMode(boolean appoint) {
        isAppoint = appoint;
        mTimeWrapper.setVisibility(appoint ? View.VISIBLE : View.GONE);
        mTypeShadeV.setVisibility(appoint ? View.GONE : View.VISIBLE);
        mLineTimeV.setVisibility(appoint ? View.VISIBLE : View.GONE);
        mNow.setSelected(!appoint);
        mAppoint.setSelected(appoint);

        if (orderInfo == null) {
            ToastUtil.showToast(mContext, R.string.error_order_exception);
            finish();
            return;
        }
        orderInfo.appoint = appoint;
        mNow.getPaint().setFakeBoldText(!appoint);
        mAppoint.getPaint().setFakeBoldText(appoint);
    }

    @Override
    protected View createContent() {
        return inflate(R.layout.activity_special_confirm_call);
    }

    /**
     * Extras must be read before setAppointMode, because it writes into orderInfo. initCarPager
     * must come after that, because selecting page 0 already requests a fee for the order.
     */
    @Override
    protected void setupContent() {
        startPosition = (PositionInfo) getIntent().getSerializableExtra("key_start");
        endPosition = (PositionInfo) getIntent().getSerializableExtra("key_end");
        flightInfo = (FlightInfo) getIntent().getSerializableExtra("key_flight");
        orderInfo = (OrderInfoBean) getIntent().getSerializableExtra("key_order");
        callMode = getIntent().getIntExtra("key_mode", 1);
        flightTimeText = getIntent().getStringExtra("key_time_t");
        isSpecial = getIntent().getBooleanExtra("key_special", true);
        carTypes = (ArrayList<String>) getIntent().getSerializableExtra("key_types");
        // Any mode other than 1, 2 or 3 leaves the tabs untouched, so isAppoint keeps its default
        // of false.
        if (callMode == 1) {
            setAppointMode(false);
        } else if (callMode == 2 || callMode == 3) {
            setAppointMode(true);
            mNow.setVisibility(View.GONE);
        }

        initCarPager();
        initView();
        onStatusChanged(1);
    }

    @Override
    @OnClick({R.id.back, R.id.time, R.id.helpCall_wrapper, R.id.drivers_wrapper, R.id.coupon_desc, R.id.confirmCall,
            R.id.gone_fee, R.id.now, R.id.appoint, R.id.arrowUp, R.id.arrowDown})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.now:
                // Acts only when the mode really changes. The driver and the coupon are dropped,
                // and the fee is re-estimated with a null coupon id, because the old values
                // belonged to the other mode.
                if (isAppoint) {
                    moveIndicatorTo(v);
                    clearDriver();
                    setAppointMode(false);
                    couponDetailId = null;
                    requestFee(null);
                }
                break;
            case R.id.appoint:
                if (!isAppoint) {
                    moveIndicatorTo(v);
                    clearDriver();
                    setAppointMode(true);
                    couponDetailId = null;
                    requestFee(null);
                }
                break;
            case R.id.arrowUp:
                switchCarPage(true);
                break;
            case R.id.arrowDown:
                switchCarPage(false);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.time:
                // With a flight, time is picked as an offset after arrival; otherwise a date
                // picker is built once and reused, with offset 20 and 7 days set on it.
                if (flightInfo != null) {
                    showFlightTimePicker();
                } else {
                    if (taxiTimePicker == null) {
                        taxiTimePicker = new TaxiTimePicker();
                        taxiTimePicker.setMinuteOffset(20);
                        taxiTimePicker.setDayCount(7);
                    }
                    taxiTimePicker.show(mContext, this);
                }
                break;
            case R.id.helpCall_wrapper:
                Intent intent3 = new Intent(mContext, CommonRiderActivity.class);
                if (orderInfo != null) {
                    intent3.putExtra("key_other_name", orderInfo.otherName);
                    intent3.putExtra("key_other_phone", orderInfo.otherPhone);
                }
                // Request code 8196 is handled in onActivityResult, which stores the other rider's
                // name and phone.
                startActivityForResult(intent3, 8196);
                break;
            case R.id.gone_fee:
                intent3 = new Intent(SpecialConfirmCallActivity.this, PriceActivity.class);
                intent3.putExtra("costInfo", feeInfo);
                // Reads orderInfo's start coordinates directly, so this branch relies on
                // setupContent having received an order.
                intent3.putExtra("sLatitude", orderInfo.startLatitude);
                intent3.putExtra("sLongitude", orderInfo.startLongitude);
                startActivity(intent3);
                break;
            case R.id.drivers_wrapper:
                Intent driversIntent = new Intent(SpecialConfirmCallActivity.this, MyDriversActivity.class);
                driversIntent.putExtra("selectDriver", true);
                driversIntent.putExtra("order", orderInfo);
                // Request code 8199 returns the selected driver's id, name and phone.
                startActivityForResult(driversIntent, 8199);
                break;
            case R.id.coupon_desc:
                // An empty id, "" after an estimate without a coupon or null after a mode switch,
                // stops here with a toast instead of opening the coupon list.
                if (TextUtils.isEmpty(couponDetailId)) {
                    ToastUtil.showMessage(this, ResourceUtils.getString(R.string.order_cancled));
                    return;
                }
                Bundle bundle = new Bundle();
                intent3 = new Intent(SpecialConfirmCallActivity.this, ChooseCouponActivity.class);
                bundle.putString("order_area", orderInfo.orderArea);
                bundle.putInt("choose", 1);
                bundle.putBoolean("appoint", orderInfo.appoint);
                intent3.putExtra("bundle", bundle);
                // Request code 1015 returns the chosen coupon detail id, which triggers a new
                // estimate.
                startActivityForResult(intent3, 1015);
                break;
            case R.id.confirmCall:
                // Confirming goes through onRefresh, which first checks the service area before
                // anything is submitted.
                onRefresh();
                break;
            default:
                break;
        }
    }


    /**
     * Each option index stands for a step of 10 minutes after the flight's scheduled arrival. For
     * example, index 2 gives 3 × 10 × 60 × 1000 = 1,800,000 ms, so toExportTime becomes "30" and
     * appointDate becomes the arrival time plus 30 minutes.
     */
    private void showFlightTimePicker() {
        final List<String> timeOptions = SpecialCallHelper.getTimeOptions();
        DataPickerDialog.showPicker(this, "", timeOptions, new DataPickerDialog.DataPickerCallback() {
            @Override
            public void onPicked(Object value) {
                if (flightInfo == null) return;
                if (value instanceof String) {
                    int index = timeOptions.indexOf(value);
                    if (index < 0) return;
                    try {
                        //根据Flight 中到达的时间戳计算
                        String date = flightInfo.arrScheduled;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        // Takes a 10-character date part and an 8-character time part around one
                        // separator character; a shorter or differently shaped string throws, and
                        // the catch leaves the time unchanged.
                        Date d = format.parse(date.substring(0, 10) + " " + date.substring(11, 19));
                        long start = d.getTime();
                        long interval = (index + 1) * 10 * 60 * 1000L;
                        Date time = new Date(start + interval);
                        // The label comes from a freshly built option list at the same index, so
                        // it matches the picked entry only as long as getTimeOptions returns the
                        // same order each time.
                        String timeStr = SpecialCallHelper.getTimeOptions().get(index);
                        String yourOrderSTr = getString(R.string.format_order_time, timeStr);
                        mTime.setText(Html.fromHtml(yourOrderSTr));
                        orderInfo.toExportTime = String.valueOf(interval / 60 / 1000);
                        orderInfo.appointDate = format.format(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 清除司机(Clear driver)
     */
    private void clearDriver() {
        // Clears all three driver fields on the order along with the label; it assumes orderInfo
        // is not null.
        orderInfo.driver = null;
        orderInfo.driverPhone = null;
        orderInfo.driverId = null;
        mDrivers.setText(null);
    }

    @Override
    public void onDateSelected(Date date) {
        // Runs only when the date is not in the past. Mode 3 marks a trip to the airport and
        // clears the flight offset. The other modes keep the current coupon and re-estimate the
        // fee for the new time.
        if (CallMeUtils.checkDateNotPassed(mContext, date, "出发时间不能小于当前时间！")) {
            if (callMode == 3) {
                String formatDate = DateFormatUtil.formatDate(date);
                mTime.setText(formatDate);
                orderInfo.toAirport = true;
                orderInfo.appointDate = formatDate;
                orderInfo.appoint = true;
                orderInfo.toExportTime = null;
            } else {
                String formatDate = DateFormatUtil.formatDate(date);
                mTime.setText(formatDate);
                orderInfo.appointDate = formatDate;
                orderInfo.appoint = true;
                requestFee(couponDetailId);
            }
        }

    }

    /**
     * onPageSelected fires only on a change, so page 0 is selected by hand at the end to set the
     * initial car type and fee.
     */
    private void initCarPager() {
        carAdapter = new CarTypePagerAdapter(this, carTypes);
        mCarVp.setAdapter(carAdapter);
        mCarVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateCarSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateCarSelection(0);
    }

    /**
     * Every car change sets orderInfo.carType, drops any chosen driver and re-estimates the fee
     * with the current coupon. With 3 types, position 0 hides the up arrow and shows the down
     * arrow, and position 2 does the reverse. With one type or none, both arrows are hidden.
     */
    private void updateCarSelection(int position) {
        mCarNameTv.setText(carAdapter.getCarTypeName(position));
        if (orderInfo != null) {
            orderInfo.carType = CommonUtils.parseIntOrZero(carAdapter.getCarType(position));
            orderInfo.driver = null;
            orderInfo.driverPhone = null;
            orderInfo.driverId = null;
        }
        mDrivers.setText(ResourceUtils.getString(R.string.label_appoint_drivers));
        requestFee(couponDetailId);
        if (carAdapter.getCount() <= 1) {
            mArrowUpIv.setVisibility(View.GONE);
            mArrowDownIv.setVisibility(View.GONE);
        } else {
            mArrowUpIv.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            mArrowDownIv.setVisibility(position < carAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the initial location from the session when it is known, then applies the coupon. The
     * last argument is true only when the help-call label holds a name that is not the "myself"
     * text.
     */
    private void submitOrder() {
        if (UserSession.location != null) {
            orderInfo.initLocation = UserSession.location.address;
            orderInfo.initLatitude = UserSession.location.getLatitude();
            orderInfo.initLongitude = UserSession.location.longitude;
        }
        FeeBean.Coupon coupon = feeInfo != null ? feeInfo.coupon : null;
        applyCoupon(1, orderInfo, coupon, mHelpCall != null && !TextUtils.isEmpty(mHelpCall.getText())
                && !TextUtils.equals(mHelpCall.getText(), getString(R.string.label_help_call_oneself)));
        // pcType is 101 for a non-special call and 0 otherwise, taken from the "key_special"
        // extra, which defaults to true.
        orderInfo.pcType = !isSpecial ? 101 : 0;
        OrderApi.createOrder(this, orderInfo, new ResponseCallback<ResultBean<OrderResponsBean>>() {
            @Override
            public void onPreStart() {
                // The confirm button is disabled while the request runs and is enabled again in
                // both onFailure and onSuccess, which blocks double submission.
                if (mConfirmCall != null)
                    mConfirmCall.setClickable(false);
                showProgressDialog(true);
            }

            @Override
            public void onFailure(int code, String message) {
                closeProgressDialog();
                if (mConfirmCall != null)
                    mConfirmCall.setClickable(true);
                if (SpecialConfirmCallActivity.this.isFinishing()) return;
                if (!TextUtils.isEmpty(message))
                    ToastUtil.showMessage(getApplicationContext(), message);
            }

            @Override
            public void onSuccess(ResultBean<OrderResponsBean> orderResponsBeanResultBean) {
                closeProgressDialog();
                // Only a success code opens the service screen, passing the new order id and the
                // order, and finishes this activity; any other code shows the server message and
                // stays here.
                if (orderResponsBeanResultBean.code == ResultBean.CODE_SUCCESS) {
                    String orderId = orderResponsBeanResultBean.data.id;
                    Intent intent = new Intent(getApplicationContext(), ServiceVIPCarActivity.class);
                    intent.putExtra("order_type", 1);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderInfo", orderInfo);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showMessage(getApplicationContext(), orderResponsBeanResultBean.message);
                }
                if (mConfirmCall != null)
                    mConfirmCall.setClickable(true);
            }
        });
    }

    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns quietly without a token or an end position. The start is the flight's coordinates
     * when present, otherwise startPosition.
     */
    public void checkServiceArea() {
        if (TextUtils.isEmpty(UserSession.getToken())) {
            return;
        }
        if (endPosition == null) {
            return;
        }
        LatLng startLatLng = null;
        if (flightInfo != null) {
            startLatLng = new LatLng(flightInfo.lat, flightInfo.lng);
        } else if (startPosition != null) {
            startLatLng = new LatLng(startPosition.latitude, startPosition.longitude);
        }
        LatLng endLatLng = new LatLng(endPosition.latitude, endPosition.longitude);
        TripApi.getRouteDetail(mContext, startLatLng, endLatLng, new ResponseCallback<ResultBean<JSONObject>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public boolean onError(int code, String msg) {
                showToast(null);
                return super.onError(code, msg);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(ResultBean<JSONObject> jsonObjectResultBean) {
                JSONObject obj = jsonObjectResultBean.data;
                if (obj != null) {
                    // Only service == true continues to city lookup and submission; otherwise a
                    // dialog shows the server message, or a default text when that message is
                    // empty.
                    boolean service = obj.getBoolean("service");
                    if (service) {
                        resolveCityThenSubmit();
                    } else {
                        String message = jsonObjectResultBean.message;
                        if (TextUtils.isEmpty(message)) {
                            message = "您的起点目前暂未开通营运,我们的区域会持续扩张中";
                        }
                        TipsDialog dialog = new TipsDialog();
                        dialog.setMessage(message);
                        dialog.setConfirmText("确定");
                        dialog.show(getSupportFragmentManager(), "service area");
                    }
                } else {
                    showToast("数据出错，请稍后再试！");
                }
            }
        });
    }

    /**
     * Sets up the map and marker helper, widens the touch areas of both tabs, and places the
     * indicator once the tab has been laid out.
     */
    private void initView() {
        aMap = getMap();
        CommonUtils.setupMap(this, aMap);
        mapHelper = new RouteMarkerController(this, aMap);
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.padding);
        CommonUtils.expandTouchArea(mNow, padding);
        CommonUtils.expandTouchArea(mAppoint, padding);
        mNow.setTextColor(ResourceUtils.createColorStateList(R.color.text_normal, R.color.text_selected));
        mAppoint.setTextColor(ResourceUtils.createColorStateList(R.color.text_normal, R.color.text_selected));
        // The "now" tab is hidden in modes 2 and 3, so the indicator starts under whichever tab is
        // visible.
        final View view = mNow.getVisibility() == View.VISIBLE ? mNow : mAppoint;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout can fire before measurement, so the listener waits for a nonzero width
                // and then removes itself, which moves the indicator exactly once.
                if (view.getWidth() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    moveIndicatorTo(view);
                }
            }
        });

        mTitleFl.setBackgroundColor(ResourceUtils.getColor(R.color.colorPrimary));
        ((FrameLayout.LayoutParams) mTitleFl.getLayoutParams()).leftMargin = 0;
        ((FrameLayout.LayoutParams) mTitleFl.getLayoutParams()).rightMargin = 0;
    }

    private void resolveCityThenSubmit() {
        // Proceeds when the call is immediate in both the activity and the order, or when a
        // scheduled date has already been chosen; a scheduled call without a date gets a "choose
        // time" toast.
        if ((!isAppoint && !orderInfo.appoint) || !TextUtils.isEmpty(orderInfo.appointDate)) {

            String deviceId = DeviceUtils.getDeviceId(this);
            orderInfo.customerDeviceID = deviceId;
            // 地址转换信息
            LatLng latlon = new LatLng(orderInfo.startLatitude, orderInfo.startLongitude);
            // Reverse-geocodes the order's start coordinates; only a success code stores the city
            // code and submits, so a failed lookup never creates an order.
            MapUtil.reverseGeocode(this, latlon, new GeocodeSearch.OnGeocodeSearchListener() {

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        String cityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
                        orderInfo.orderCity = cityCode;
                        AppLogger.logWarn("==--", "城市code--" + cityCode);
                        submitOrder();
                    } else {
                        Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                }
            });
        } else {
            Toast.makeText(this, R.string.please_choose_time, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 获取预估费用
     */
    private void requestFee(String detailId) {
        // Without a login it shows a toast and sends no request, so the fee and coupon views keep
        // their previous state.
        if (!UserSession.isLoggedIn()) {
            Toast.makeText(this, "未登录!", Toast.LENGTH_SHORT).show();
            return;
        }
        OrderApi2.estimateFee(this, orderInfo, detailId, new ResponseCallback<ResultBean<FeeBean>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public boolean onError(int code, String msg) {
                closeProgressDialog();
                return super.onError(code, msg);
            }

            @Override
            public void onSuccess(ResultBean<FeeBean> feeBeanResultBean) {
                closeProgressDialog();
                // A null data payload leaves the order's fee fields unchanged. Otherwise the total
                // fee, coupon id and coupon total, the last as two decimals, are copied into the
                // order before the display is refreshed.
                feeInfo = feeBeanResultBean.data;
                if (feeInfo != null) {
                    orderInfo.fee = String.valueOf(feeInfo.totalFee);
                    couponId = feeInfo.couponId;
                    orderInfo.couponId = couponId;
                    orderInfo.couponFeeTotal = String.format("%.2f", feeInfo.couponFeeTotal);
                    updateFeeDisplay();
                    // The first successful estimate also draws the route. With a flight it also
                    // shows the "depart immediately" time label in the time row.
                    if (!feeLoaded) {
                        drawRoutes();
                        feeLoaded = true;
                        if (flightInfo != null) {
                            mTime.setText(Html.fromHtml(getString(R.string.format_order_time, getString(R.string.label_depart_immediately))));
                            mTimeWrapper.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                closeProgressDialog();
                ToastUtil.showMessage(mContext, message);
            }
        });

    }

    /**
     * Centres the indicator under the target. For example, left 100, target width 80 and indicator
     * width 20 give x = 100 + 40 − 10 = 130. fillAfter keeps it there, and indicatorX remembers
     * 130 as the start of the next move.
     */
    private void moveIndicatorTo(View target) {
        int left = target.getLeft();
        int x = left + target.getMeasuredWidth() / 2 - mSelectV.getMeasuredWidth() / 2;
        Animation animation = new TranslateAnimation(indicatorX, x, 0, 0);
        animation.setDuration(300L);
        animation.setFillAfter(true);
        mSelectV.startAnimation(animation);
        indicatorX = x;
    }

    private void switchCarPage(boolean previous) {
        int i = mCarVp.getCurrentItem();
        // Moves one page only within bounds. With 3 pages, "previous" at 0 stays at 0, "next" at 2
        // stays at 2, and "next" at 1 goes to 2. A real change fires onPageSelected, which updates
        // the selection and the fee.
        i = (i > 0 & previous) ? i - 1 : !previous && i + 1 < carAdapter.getCount() ? i + 1 : i;
        mCarVp.setCurrentItem(i);
    }

    /**
     * Any fee string that is not numeric counts as 0. If the estimate is below the actual start
     * price, for example an estimate of "35" against a start price of "50", the subscribe line
     * shows a start price of 50.00 in place of the spacer view.
     */
    private void updateFeeDisplay() {
        try {
            //processed fee(计价起步价)
            double processedFee = NumberFormatUtils.isNumeric(feeInfo.actualFee) ? Double.parseDouble(feeInfo.actualFee) : 0;
            mActualFee.setText(getString(R.string.format_processed_fee, String.format(Locale.CHINA, "%.2f", processedFee)));

            //实际起步价
            double actStart;
            actStart = NumberFormatUtils.isNumeric(feeInfo.actFeeMin) ? Double.parseDouble(feeInfo.actFeeMin) : 0;
            //预估费用
            double estimatedFee = NumberFormatUtils.isNumeric(feeInfo.actualFeeP) ? Double.parseDouble(feeInfo.actualFeeP) : 0;
            if (estimatedFee < actStart) {
                String start = String.format(Locale.CHINA, "%.2f", actStart);
                mSubscribe.setVisibility(View.VISIBLE);
                mOccupyV.setVisibility(View.GONE);
                mSubscribe.setText(getString(R.string.format_subscribe, getString(R.string.format_start_price, start)));
            } else {
                mSubscribe.setVisibility(View.GONE);
                mOccupyV.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //优惠券信息
        if (feeInfo.coupon == null) {
            couponDetailId = "";
            mCouponDesc.setVisibility(View.GONE);
        } else {
            long id = feeInfo.coupon.couponDetailId;
            if (id <= 0) {
                couponDetailId = "-1";
                mCouponDesc.setText(ResourceUtils.getString(R.string.label_discount));
            } else {
                couponDetailId = String.valueOf(id);
                mCouponDesc.setText(Html.fromHtml(ResourceUtils.getFormattedString(R.string.coupon_can_be_used,
                        String.format("%.2f", feeInfo.couponFee))));
            }
        }
        orderInfo.detailId = couponDetailId;
    }

    /**
     * The start marker uses the flight's position and title when a flight is set, and the label
     * holds the completion time only when "key_time_t" was given. The zoom fits both markers to
     * the wrapper's height.
     */
    private void drawRoutes() {
        String startText = !TextUtils.isEmpty(flightTimeText) ? getString(R.string.format_order_complete_time, flightTimeText) : null;
        if (flightInfo != null) {
            mapHelper.showStartMarker(flightInfo.lat, flightInfo.lng, flightInfo.title, startText);
        } else {
            mapHelper.showStartMarker(startPosition.latitude, startPosition.longitude, startPosition.address, startText);
        }
        mapHelper.showEndMarker(endPosition.latitude, endPosition.longitude, endPosition.address, null);
        mapHelper.zoomToBounds(mWrapper.getHeight());
    }

    /**
     * Each branch matches a request code started from onClick; cancelled results change nothing,
     * except that 1015 also ignores a missing intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8196:
                if (resultCode == RESULT_OK && data != null) {
                    String otherPhone = data.getStringExtra("key_other_phone");
                    String otherName = data.getStringExtra("key_other_name");
                    // An empty phone means the user picked themselves, so the other-rider flag and
                    // its fields are cleared and the label is reset.
                    if (TextUtils.isEmpty(otherPhone)) {
                        orderInfo.other = false;
                        orderInfo.otherName = null;
                        orderInfo.otherPhone = null;
                        mHelpCall.setText(R.string.label_help_call_oneself);
                    } else {
                        orderInfo.other = true;
                        orderInfo.otherName = otherName;
                        orderInfo.otherPhone = otherPhone;
                        if (!TextUtils.isEmpty(otherName)) {
                            mHelpCall.setText(otherName);
                        } else {
                            mHelpCall.setText(otherPhone);
                        }
                    }
                }
                break;
            case 8199:
                if (resultCode == RESULT_OK && data != null) {
                    String phone = data.getStringExtra("driverPhone");
                    String name = data.getStringExtra("driverName");
                    // The driver's phone is stored both on a new DriverBean and on the order
                    // itself, together with the driver id.
                    orderInfo.driver = new DriverBean();
                    orderInfo.driver.driverPhoneNo = phone;
                    orderInfo.driverPhone = phone;
                    orderInfo.driverId = data.getStringExtra("driverId");
                    mDrivers.setText(name);
                }
                break;
            case 1015:
                if (resultCode == RESULT_OK) {
                    // A successful result without data is treated as "-1" and still triggers a
                    // fresh estimate.
                    String detailId = data == null ? "-1" : data.getStringExtra("couponDetailId");
                    requestFee(detailId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRefresh() {
        // Confirming the call and any refresh from the base class both lead to the service-area
        // check, which starts the submission chain.
        super.onRefresh();
        checkServiceArea();
    }
}
