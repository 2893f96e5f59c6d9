/*
 * Confirms a taxi call (order type 5) between a start and an end position passed in by intent,
 * then creates the order on the server. setupContent reads the two PositionInfo extras, draws
 * their markers and queries a driving route whose distance is stored for the order. The rider
 * picks now or a booked time, a tip, the pick option and optionally another passenger, and
 * buildOrderInfo gathers these into an OrderInfoBean. Confirming runs onRefresh, which validates
 * the order and reverse-geocodes the start to get a city code. submitOrder then posts the order
 * and opens ServiceVIPCarActivity on success, with the confirm button made unclickable while a
 * request is in flight.
 */
package com.selvevia.android.callmec.ui.home.taxi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DriveRouteResult;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.LogUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.datapicker.DataPickerDialog;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.listener.DriveNavigationListener;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderResponsBean;
import com.selvevia.android.callmec.data.info.LocationInfo;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.ui.base.BaseCallActivity;
import com.selvevia.android.callmec.ui.core.CommonRiderActivity;
import com.selvevia.android.callmec.ui.core.ServiceVIPCarActivity;
import com.selvevia.android.callmec.ui.home.special.RouteMarkerController;
import com.selvevia.android.callmec.util.CallMeUtils;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.DriveRouteHelper;
import com.selvevia.android.callmec.util.MapUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaxiConfirmCallActivity extends BaseCallActivity {

    @BindView(R.id.time_wrapper)
    View mWrapper;
    @BindView(R.id.t_time_now)
    TextView mNow;
    @BindView(R.id.t_time_appoint)
    TextView mAppoint;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.t_can_pick)
    TextView mPick;
    @BindView(R.id.t_call_anyone)
    TextView mHelpCall;
    @BindView(R.id.fee_int)
    TextView mFee;
    @BindView(R.id.confirm_call)
    TextView mConfirmCall;

    private TaxiTimePicker datePicker;

    /**
     * Driving distance from the route query, rounded to a whole number. It stays 0 until
     * onNavigationUpdate fires, and isOrderValid rejects a distance of 0.
     */
    private float routeDistance;

    /**
     * True when the rider booked a later time; it is set only through setAppointMode.
     */
    private boolean appoint;
    /**
     * Passenger chosen in CommonRiderActivity. Both stay null when ordering for the rider, and
     * only a non-empty otherPhone marks the order as for someone else.
     */
    private String otherName;
    private String otherPhone;
    /**
     * Tip in whole currency units, equal to the index picked in showIntTipPicker, where 0 means
     * none.
     */
    private int tip;
    private TaxiTimePicker.DateSelectedListener dateListener;
    private RouteMarkerController routeMarkers;

    private PositionInfo startInfo;
    private PositionInfo endInfo;
    /**
     * Time label from the key_time_t extra. drawRouteMarkers wraps it with common_printf before
     * showing it on the start marker.
     */
    private String timeText;
    AMap map;

    @Override
    protected View createContent() {
        return inflate(R.layout.activity_time_confirm_call);
    }

    @Override
    protected void setupContent() {
        // Starts in now mode, which hides the time field. It touches the bound views, so they must
        // already exist at this point.
        setAppointMode(false);
        datePicker = new TaxiTimePicker();
        startInfo = (PositionInfo) getIntent().getSerializableExtra("key_start");
        endInfo = (PositionInfo) getIntent().getSerializableExtra("key_end");
        timeText = getIntent().getStringExtra("key_time_t");
        // initView creates routeMarkers before drawRouteMarkers posts the runnable that uses it.
        initView();
        onStatusChanged(5);
        // The route result arrives asynchronously, so until then routeDistance is 0 and confirming
        // fails validation.
        requestRoute(startInfo, endInfo);
    }

    /**
     * Does nothing if either position is missing, which leaves routeDistance at 0.
     */
    private void requestRoute(PositionInfo startInfo, PositionInfo endInfo) {
        if (startInfo == null || endInfo == null) {
            return;
        }
        LatLonPoint start = new LatLonPoint(startInfo.latitude, startInfo.longitude);
        LatLonPoint end = new LatLonPoint(endInfo.latitude, endInfo.longitude);

        DriveRouteHelper.queryDriveRoute(this, start, end, new DriveNavigationListener() {
            @Override
            public void onNavigationStart() {

            }

            @Override
            public void onNavigationUpdate(DriveRouteResult result, float time, float distance, long dest) {
                // Math.round gives an int that widens back to float, so 1234.6 becomes 1235.0.
                // Each update overwrites the last value.
                routeDistance = Math.round(distance);
            }
        });
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // In booking mode an empty time label stops here with a toast, before any order is built.
        if (appoint && TextUtils.isEmpty(mTime.getText())) {
            Toast.makeText(this, 2131690176, Toast.LENGTH_SHORT).show();
            return;
        }
        OrderInfoBean orderInfo = buildOrderInfo();
        // Both checks run before the button is locked, so a rejected order leaves it clickable.
        if (!isOrderValid(orderInfo)) {
            Toast.makeText(mContext, R.string.toast_data_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The clickable flag guards against a second submit while geocoding or the request is
        // pending. The failure branches below restore it.
        if (!mConfirmCall.isClickable()) return;
        mConfirmCall.setClickable(false);
        // The order city comes from reverse-geocoding the start coordinates, and submitOrder runs
        // only after a successful lookup.
        MapUtil.reverseGeocode(this, new LatLng(orderInfo.startLatitude, orderInfo.startLongitude), new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    String cityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
                    // Filling orderCity mutates the same captured bean that submitOrder later
                    // sends.
                    orderInfo.orderCity = cityCode;
                    submitOrder(orderInfo);
                    LogUtils.log("TaxiCarFragment", "city code--" + cityCode);
                } else {
                    // On a failed lookup the button is unlocked so the rider can retry.
                    mConfirmCall.setClickable(true);
                    Toast.makeText(TaxiConfirmCallActivity.this, R.string.toast_can_not_get_city, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }

    private void submitOrder(final OrderInfoBean orderInfo) {
        // The geocode callback can arrive after the screen is closed; in that case nothing is
        // sent.
        if (isDestroyed() || isFinishing()) return;
        if (!isOrderValid(orderInfo)) return;
        // Attaches the rider's current location from UserSession when known; otherwise the init
        // fields stay unset.
        LocationInfo location = UserSession.location;
        if (location != null) {
            orderInfo.initLocation = location.address;
            orderInfo.initLatitude = location.getLatitude();
            orderInfo.initLongitude = location.longitude;
        }
        // The boolean is true only when the helper label holds text other than the to_me string,
        // which onActivityResult sets after a passenger is picked.
        applyCoupon(5, orderInfo, null, mHelpCall != null && !TextUtils.isEmpty(mHelpCall.getText()) && !TextUtils.equals(mHelpCall.getText(), getString(R.string.to_me)));
        OrderApi.createOrder(this, orderInfo, new ResponseCallback<ResultBean<OrderResponsBean>>() {
            @Override
            public void onPreStart() {
                mConfirmCall.setClickable(false);
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean<OrderResponsBean> result) {
                // A delivered response can still carry a failure code. That case only shows the
                // server message and keeps the rider on this screen.
                if (result.code == ResultBean.CODE_SUCCESS) {
                    String orderId = result.data.id;
                    // Hands the new order id, order type 5 and the bean itself to
                    // ServiceVIPCarActivity, then finishes this screen.
                    Intent intent = new Intent(TaxiConfirmCallActivity.this, ServiceVIPCarActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("order_type", 5);
                    intent.putExtra("orderInfo", orderInfo);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show(TaxiConfirmCallActivity.this, result.message);
                }
                mConfirmCall.setClickable(true);
            }

            @Override
            public boolean onError(int statusCode, String message) {
                if (mConfirmCall != null) {
                    mConfirmCall.setClickable(true);
                }
                // Unlocks the button, then defers to the base callback's handling and returns its
                // result.
                return super.onError(statusCode, message);
            }

            @Override
            public void onFailure(int code, String message) {
                if (mConfirmCall != null) {
                    mConfirmCall.setClickable(true);
                }
                // The message is shown only while the activity is not finishing and the message is
                // non-empty.
                if (!isFinishing() && !TextUtils.isEmpty(message)) {
                    ToastUtil.show(TaxiConfirmCallActivity.this, message);
                }
            }
        });
    }

    /**
     * A null bean is invalid. Otherwise both addresses must be non-empty, all four coordinates
     * strictly positive and the distance positive. For example, a start latitude of 0.0 or a
     * distance of 0 from an unfinished route query returns false.
     */
    private boolean isOrderValid(OrderInfoBean orderInfo) {
        if (orderInfo == null) return false;
        String startAddress = orderInfo.startLocation;
        String endAddress = orderInfo.endLocation;
        double endLatitude = orderInfo.endLatitude;
        double endLongitude = orderInfo.endLongitude;
        double startLatitude = orderInfo.startLatitude;
        double startLongitude = orderInfo.startLongitude;
        double distance = orderInfo.distance;
        return !TextUtils.isEmpty(startAddress)
                && !TextUtils.isEmpty(endAddress)
                && endLatitude > 0
                && endLongitude > 0
                && startLatitude > 0
                && startLongitude > 0
                && distance > 0;
    }

    /**
     * The listener is built once and reused on later opens. A picked date is written to mTime as
     * yyyy-MM-dd HH:mm:ss only if CallMeUtils.checkDateNotPassed accepts it; otherwise the
     * previous text stays, and buildOrderInfo sends that text as appointDate.
     */
    private void openDatePicker() {
        if (dateListener == null) {
            dateListener = new TaxiTimePicker.DateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    if (CallMeUtils.checkDateNotPassed(mContext, date, getString(R.string.toast_appoint_time_passed))) {
                        String dateTime = DateFormatUtil.format(date.getTime(), "yyyy-MM-dd HH:mm:ss");
                        mTime.setText(dateTime);
                    }
                }
            };
        }
        datePicker.show(mContext, dateListener);
    }

    private void drawRouteMarkers() {
        // An empty timeText is left as is and passed unchanged to the start marker.
        if (!TextUtils.isEmpty(timeText)) {
            timeText = getString(R.string.common_printf, timeText);
        }
        // Delayed 500 ms. The runnable reads mWrapper.getHeight(), which is 0 before the wrapper
        // is laid out, and passes it to zoomToBounds.
        mWrapper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both positions are needed, because zoomToBounds includes the points stored by
                // both marker calls.
                if (startInfo == null || endInfo == null) return;
                routeMarkers.showStartMarker(startInfo.latitude, startInfo.longitude, startInfo.address, timeText);
                routeMarkers.showEndMarker(endInfo.latitude, endInfo.longitude, endInfo.address, null);
                // 设置区域可视
                routeMarkers.zoomToBounds(mWrapper.getHeight());
            }
        }, 500);
    }

    /**
     * Passes the current passenger to the picker. 8196 is the request code that onActivityResult
     * checks.
     */
    private void openHelpContact() {
        Intent intent = new Intent(this, CommonRiderActivity.class);
        intent.putExtra("key_other_name", otherName);
        intent.putExtra("key_other_phone", otherPhone);
        startActivityForResult(intent, 8196);
    }

    private void initView() {
        map = getMap();
        routeMarkers = new RouteMarkerController(this, map);
        CommonUtils.setupMap(this, map);
        int radius = ResourceUtils.getDimensionPixelSize(R.dimen.corner_radius);
        CommonUtils.expandTouchArea(mNow, radius);
        CommonUtils.expandTouchArea(mAppoint, radius);
        drawRouteMarkers();
    }

    /**
     * Swaps the highlighted background and text colours between the now and appoint labels, and
     * shows the time field only in booking mode. Switching back to now keeps mTime's text, but
     * buildOrderInfo ignores it when appoint is false.
     */
    private void setAppointMode(boolean appoint) {
        this.appoint = appoint;
        if (appoint) {
            mNow.setBackgroundResource(0);
            mAppoint.setBackgroundResource(R.drawable.call_mode_selected_bg);
            mTime.setVisibility(View.VISIBLE);
            mNow.setTextColor(ResourceUtils.getColor(R.color.text_color_grey));
            mAppoint.setTextColor(ResourceUtils.getColor(R.color.white));
        } else {
            mNow.setBackgroundResource(R.drawable.call_mode_selected_bg);
            mAppoint.setBackgroundResource(0);
            mTime.setVisibility(View.GONE);
            mNow.setTextColor(ResourceUtils.getColor(R.color.white));
            mAppoint.setTextColor(ResourceUtils.getColor(R.color.text_color_grey));
        }
    }

    @Override
    @OnClick({R.id.back, R.id.t_time_now, R.id.t_time_appoint, R.id.time, R.id.t_can_pick, R.id.sub_fee_int, 2131296686, 2131296582, R.id.confirm_call, 2131296414})
    public void onClick(View v) {
        // t_can_pick and sub_fee_int both toggle the pick option. confirm_call and the view with
        // id 2131296414 both submit through onRefresh.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.t_time_now:
                setAppointMode(false);
                break;
            case R.id.t_time_appoint:
                setAppointMode(true);
                break;
            case R.id.time:
                openDatePicker();
                break;
            case R.id.t_can_pick:
            case R.id.sub_fee_int:
                mPick.setSelected(!mPick.isSelected());
                break;
            case 2131296686:
                openHelpContact();
                break;
            case 2131296582:
                showIntTipPicker(mFee);
                break;
            case R.id.confirm_call:
            case 2131296414:
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty phone makes the order for someone else, and the label shows the name,
        // falling back to the phone. An empty phone clears both fields and restores the to_me
        // label, even if a name came back.
        if (requestCode == 8196 && data != null) {
            otherPhone = data.getStringExtra("key_other_phone");
            otherName = data.getStringExtra("key_other_name");
            if (!TextUtils.isEmpty(otherPhone)) {
                if (!TextUtils.isEmpty(otherName)) {
                    mHelpCall.setText(otherName);
                } else {
                    mHelpCall.setText(otherPhone);
                }
            } else {
                otherName = null;
                otherPhone = null;
                mHelpCall.setText(R.string.to_me);
            }
        }

    }

    /**
     * Builds 21 entries: index 0 is the none label and index i is i followed by the currency unit,
     * so the chosen index is the tip amount.
     */
    public void showIntTipPicker(final TextView tv) {
        if (tv == null) return;
        final List<String> items = new ArrayList<>();
        final String unit = getString(R.string.text_unit_rmb);
        String none = getString(R.string.none);
        for (int i = 0; i <= 20; i++) {
            if (i == 0) {
                items.add(none);
            } else {
                items.add(i + unit);
            }
        }
        String bottomTitle = getString(R.string.hongbao_tip);
        DataPickerDialog.show(this, bottomTitle, items, new DataPickerDialog.DataPickerCallback() {
            @Override
            public void onDataSelected(Object data) {
                if (data instanceof String) {
                    // Recovers the amount by position. Picking 5 plus the unit gives index 5,
                    // which shows that text and sets tip to 5, while none clears the label and
                    // sets tip to 0.
                    int index = items.indexOf((String) data);
                    if (index < 0) return;
                    if (index == 0) {
                        tv.setText(null);
                    } else if (index > 0) {
                        tv.setText(items.get(index));
                    }
                    tip = index;
                }
            }
        });
    }

    /**
     * Type 5 and carType 10 are fixed for this screen, and distance comes from routeDistance.
     * appointDate is sent only in booking mode, and strIsBeatWatch is "1" when the pick option is
     * selected. The other-passenger fields are set only when otherPhone is non-empty.
     */
    private OrderInfoBean buildOrderInfo() {
        OrderInfoBean orderInfo = new OrderInfoBean();
        orderInfo.type = 5;
        orderInfo.carType = 10;

        orderInfo.startLatitude = startInfo.latitude;
        orderInfo.startLongitude = startInfo.longitude;
        orderInfo.startLocation = startInfo.address;
        orderInfo.orderArea = startInfo.orderArea;

        orderInfo.endLatitude = endInfo.latitude;
        orderInfo.endLongitude = endInfo.longitude;
        orderInfo.endLocation = endInfo.address;
        orderInfo.distance = routeDistance;

        orderInfo.appoint = appoint;
        orderInfo.appointDate = appoint ? mTime.getText().toString() : null;

        orderInfo.strIsBeatWatch = mPick.isSelected() ? "1" : "0";

        orderInfo.intTip = tip;
        if (!TextUtils.isEmpty(otherPhone)) {
            orderInfo.otherPhone = otherPhone;
            orderInfo.otherName = otherName;
            orderInfo.other = true;
        }
        return orderInfo;
    }
}
