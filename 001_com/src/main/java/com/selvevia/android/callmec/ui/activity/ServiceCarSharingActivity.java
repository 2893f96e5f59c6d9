/*
 * Shows one carpool order on a map screen and keeps it in step with the server. An order ID
 * arrives by intent extra, by an EventBus string event or by the LocationService callback, and
 * each of these reaches buildTransaction. That method posts for the order detail, drops replies
 * that would roll back the state kept in SharedPreferences, and hands accepted data to
 * showOrderInfo. showOrderInfo fills the text views, asks RouteSearch for a driving route that
 * onDriveRouteSearched draws once, and calls updateOrderState, which switches panels or leaves the
 * screen by state code. Cancel reasons are fetched up front into a bottom dialog whose confirm
 * button posts cancelOrder, and the call button goes through a CALL_PHONE permission check.
 */
package com.selvevia.android.callmec.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.CancelInfo;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.callback.Callback2;
import com.selvevia.android.callmec.consts.StatusCodes;
import com.selvevia.android.callmec.overlay.DriveRouteOverlay;
import com.selvevia.android.callmec.adapter.CancelReasonAdapter;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.service.LocationService;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.HttpCallback;
import com.selvevia.android.callmec.util.SoundManager;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.view.CircleTransformation;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the map's LocationSource and as the listener of its own AMapLocationClient, so each fix
 * from the client is pushed into the map's my-location layer. It also receives the replies to the
 * driving route search started in showOrderInfo.
 */
public class ServiceCarSharingActivity extends BaseActivity implements AMapLocationListener, LocationSource,
        RouteSearch.OnRouteSearchListener {

    /**
     * Map taken from mapView in initData; route overlays and camera moves go to it.
     */
    private AMap mapInstance;
    /**
     * Built only after the cancel reasons load; it stays null if that request fails, and the
     * cancel buttons then do nothing.
     */
    private Dialog reasonDialog;
    private List<CancelInfo> cancelReasons;
    private View payArea;
    private View payButton;
    private View driverInfoView;
    private View promptLayout;
    private TextView dateTimeText;
    private TextView beginAddressText;
    private TextView lineText;
    private TextView passengerNumberText;
    private TextView messageText;
    private TextView totalFeeText;
    private TextView cancelCarText;
    private TextView endAddressText;
    /**
     * Name of the last reason tapped in the dialog; it is kept across openings, so a later confirm
     * reuses it if no new row is tapped.
     */
    private String selectedCancelReason;
    private String orderId;
    private TextView remarksText;
    private RatingBar ratingBar;
    private ImageView driverAvatarView;
    private TextView driverNameText;
    private TextView carDescText;
    private TextView statusText;
    private RelativeLayout cancelOrderLayout;
    private TextView callPhoneText;
    private LinearLayout passengerNumberLayout;
    private LinearLayout remarksLayout;
    private TextView feeText;
    /**
     * Latest order accepted by buildTransaction; the call button and the permission result read
     * the driver's phone from it and do nothing while it is null.
     */
    private OrderInfo orderInfo;
    /**
     * Start and end of the order, rebuilt from the order's coordinates on every showOrderInfo
     * call.
     */
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private MapView mapView;
    /**
     * Request code sent with the CALL_PHONE request and matched again in
     * onRequestPermissionsResult.
     */
    private final int requestCodeCall = 2;
    private AMapLocationClient locationClient2 = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Listener handed in by the map through activate; fixes from locationClient2 are pushed into
     * it so the map shows the user's position.
     */
    private OnLocationChangedListener locationListener = null;
    /**
     * True until the first successful driving route is drawn. onResume refetches the order and so
     * repeats the route search, and this flag keeps later results from stacking extra overlays.
     */
    private boolean firstRouteDrawn = true;

    @Override
    protected void onTitleBarReady(View titleBarView, TextView rightTextView, TextView titleTextView, TextView
            leftTextView) {
        // The title view doubles as the order status line, which updateOrderState writes to.
        statusText = titleTextView;
        titleTextView.setText("");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_sharing_service;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView must get onCreate with the saved state before getMap; its other lifecycle
        // calls follow in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapInstance = mapView.getMap();
        // My-location style refreshed every 2000 ms; the map takes its positions from this
        // activity as LocationSource instead of locating by itself.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(4);
        mapInstance.setMyLocationStyle(myLocationStyle);
        mapInstance.setMyLocationEnabled(true);
        mapInstance.setLocationSource(this);
        mapInstance.getUiSettings().setMyLocationButtonEnabled(true);

        // Separate client that produces the fixes forwarded to the map, in high accuracy mode with
        // mock locations and cached fixes turned off. It is started in onResume and stopped in
        // onPause.
        locationClient2 = new AMapLocationClient(this.getApplicationContext());
        locationClient2.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setMockEnable(false);
        locationOption.setLocationCacheEnable(false);
        locationClient2.setLocationOption(locationOption);

        // All view lookups happen here, so initViews and every later method rely on this having
        // run first.
        cancelCarText = (TextView) findViewById(R.id.tv_cancel_car);
        messageText = (TextView) findViewById(R.id.message);
        dateTimeText = (TextView) findViewById(R.id.date_time);
        beginAddressText = (TextView) findViewById(R.id.begin_address);
        endAddressText = (TextView) findViewById(R.id.end_address);
        lineText = (TextView) findViewById(R.id.line);
        passengerNumberText = (TextView) findViewById(R.id.passenger_number);
        remarksText = (TextView) findViewById(R.id.tv_remarks);
        totalFeeText = (TextView) findViewById(R.id.tv_total_fee);
        driverInfoView = findViewById(R.id.i_driver_info);
        promptLayout = findViewById(R.id.ll_prompt);
        cancelOrderLayout = (RelativeLayout) findViewById(R.id.rl_cancel_order);
        ratingBar = (RatingBar) findViewById(R.id.rb_sart);
        driverAvatarView = (ImageView) findViewById(R.id.iv_driver_avatar);
        driverNameText = (TextView) findViewById(R.id.tv_driver_name);
        carDescText = (TextView) findViewById(R.id.tv_car_desc);
        callPhoneText = (TextView) findViewById(R.id.tv_call_phone);
        passengerNumberLayout = (LinearLayout) findViewById(R.id.ll_passenger_number);
        remarksLayout = (LinearLayout) findViewById(R.id.ll_remarks);
        payArea = findViewById(R.id.pay_area);
        payButton = findViewById(R.id.tv_pay);
        feeText = (TextView) findViewById(R.id.tv_fee);


    }

    /**
     * Reads the order ID from the launching intent and shows or hides the passenger count row from
     * a boolean extra. It then starts loading cancel reasons so the dialog is ready before the
     * user taps cancel.
     */
    @Override
    protected void initEvents(Bundle savedInstanceState) {
        orderId = getIntent().getStringExtra("orderId");
        if (getIntent().getBooleanExtra("", false)) {
            passengerNumberLayout.setVisibility(View.VISIBLE);
        } else {
            passengerNumberLayout.setVisibility(View.GONE);
        }
        requestLocation();
    }

    /**
     * Both cancel views open the same reason dialog through onClick. Strings delivered by
     * LocationService are treated as order IDs and take the same path as the EventBus event.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        cancelOrderLayout.setOnClickListener(this);
        cancelCarText.setOnClickListener(this);
        callPhoneText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        LocationService.registerCallback(new Callback2<String>() {
            @Override
            public void onResult(String obj) {
                onBaseEvent(obj);
            }
        });
    }

    /**
     * Fills the screen from an order unless the appointment is already over. For state 1, the
     * appointment time plus 10 minutes is compared with now, and a past result cancels the order
     * and stops here.
     */
    private void showOrderInfo(OrderInfo info) {
        if (info != null) {
            try {
                // Example: an appointment at 09:00 becomes 09:10, so at 09:11 a state 1 order is
                // cancelled with the timeout reason. A date that does not parse is only printed,
                // and display goes on.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Calendar cal = Calendar.getInstance();
                cal.setTime(formatter.parse(info.getAppointDate()));
                cal.add(Calendar.MINUTE, 10);
                if (cal.getTimeInMillis() < System.currentTimeMillis() && info.getState() == 1) {
                    // cancelOrder finishes the activity when the server accepts, so the rest of
                    // the screen is never filled for an expired order.
                    cancelOrder(orderId, "订单超时自动取消!");
                    Toast.makeText(getBaseContext(), "订单信息已过时,请重新发布!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(info.getAppointDate())) {
                dateTimeText.setText("");
            } else {
                dateTimeText.setText(info.getAppointDate());
            }
            beginAddressText.setText(info.getSlocation());
            endAddressText.setText(info.getElocation());
            lineText.setText(info.getLineName());
            passengerNumberText.setText(info.getOrderPerson() + "");
            if (!TextUtils.isEmpty(info.getDescription())) {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText(info.getDescription());
            } else {
                remarksLayout.setVisibility(View.GONE);
            }
            totalFeeText.setText("" + info.getFee() + "");


            // A new RouteSearch is made on each call; its reply comes back asynchronously to
            // onDriveRouteSearched on this activity.
            RouteSearch search = new RouteSearch(this);
            search.setRouteSearchListener(this);
            startPoint = new LatLonPoint(info.getSlatitude(), info.getSlongitude());
            endPoint = new LatLonPoint(info.getElatitude(), info.getElongitude());
            RouteSearch.FromAndTo from2Arrive = new RouteSearch.FromAndTo(startPoint, endPoint);
            // Default driving strategy with no waypoints and no avoid areas.
            search.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(from2Arrive, RouteSearch
                    .DrivingDefault, null, null, ""));
            // Runs right after the route request is sent, not after its reply, so a state-driven
            // finish or a jump to another screen can happen before the route arrives.
            updateOrderState(info);

        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this once my-location display is enabled; the stored listener is where
        // onLocationChanged sends fixes.
        locationListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        // Clears the target when the map stops showing my-location.
        locationListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 reach the map; failed fixes are dropped without a message.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            locationListener.onLocationChanged(aMapLocation);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Refetching on every resume picks up state changes made while the screen was hidden.
        if (!TextUtils.isEmpty(orderId))
            buildTransaction(orderId);
        // The camera starts on the position kept by AppManager, before the newly started client
        // has produced a fix.
        LatLng target = new LatLng(AppManager.getInstance().getLocationInfo().getLatitude(), AppManager.getInstance()
                .getLocationInfo().getLongitude());
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(target);
        mapInstance.moveCamera(cameraUpdate);
        locationClient2.startLocation();


    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping here keeps the client idle while the activity is hidden; onResume starts it
        // again.
        locationClient2.stopLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The client is destroyed here after onPause has already stopped it.
        if (null != locationClient2) {
            locationClient2.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // Only a successful search with at least one path is used, and only its first path.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths()
                    .size() > 0) {
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                // The overlay is built once; results from later refetches skip this block.
                if (firstRouteDrawn) {
                    firstRouteDrawn = false;
                    // Anonymous subclass supplies the start and end marker icons and a green line
                    // colour.
                    DriveRouteOverlay drivingRouteOverlay = new DriveRouteOverlay(
                            this, mapInstance, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null) {
                        @Override
                        protected BitmapDescriptor getStartIcon() {
                            return BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_1);
                        }

                        @Override
                        protected int getRouteColor() {
                            return Color.GREEN;
                        }

                        @Override
                        protected BitmapDescriptor getEndIcon() {
                            return BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_2);
                        }
                    };
                    // Node icons and traffic colouring are turned off, then the overlay is added,
                    // the camera zooms to fit the route, and the width is set last.
                    drivingRouteOverlay.setNodeIconVisible(false);
                    drivingRouteOverlay.setTrafficVisible(false);
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    drivingRouteOverlay.refresh();
                    drivingRouteOverlay.setRouteWidth(5.0f);
                }
                int dis = (int) drivePath.getDistance();
                int dur = (int) drivePath.getDuration();

            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open reason dialog and leaves the activity only when no dialog is
        // showing.
        if (null != reasonDialog && reasonDialog.isShowing()) {
            reasonDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Posts the cancellation with the session token, the order ID and the chosen reason. A reply
     * with error 0 closes the screen; any other reply shows a toast and leaves the screen as it
     * was.
     */
    private void cancelOrder(String orderId, final String cancelReason) {

        OkHttpUtils.post().url("https://api.carpool.example/cancelOrder")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("", orderId)
                .addParams("cancelReason", cancelReason)
                .build().execute(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((HttpResponse) response, id);
            }

            public void handleResponse(HttpResponse response, int id) {
                if (response != null && response.getError() == 0) {
                    finish();
                } else {
                    Toast.makeText(ServiceCarSharingActivity.this, "", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }


    /**
     * Order IDs posted on the EventBus arrive on the main thread, replace the current ID and
     * trigger a refetch. The bus delivers them only between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(String orderId) {
        this.orderId = orderId;
        buildTransaction(orderId);
    }

    /**
     * Fetches the order detail and shows it only if it is not older than what was last shown.
     * Nothing is sent when the order ID or the token is empty, and a loading indicator spans the
     * request from onBefore to onAfter.
     */
    private void buildTransaction(final String orderId) {

        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(getToken())) {
            return;
        }
        OkHttpUtils.post().url("https://api.carpool.example/getOrderDetail")
                .addParams("token", getToken())
                .addParams("", orderId)
                .build().execute(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((HttpResponse<OrderInfo>) response, id);
            }

            public void handleResponse(HttpResponse<OrderInfo> response, int id) {
                if (response != null && response.getError() == 0) {
                    orderInfo = response.getData();
                    if (orderInfo != null) {
                        // This preferences file keeps the last shown order ID and its state, so a
                        // late reply carrying an earlier state cannot roll the screen back.
                        SharedPreferences sharedPreferences = getSharedPreferences("order", 0); //存入数据
                        String localOrderId = sharedPreferences.getString("orderId", null);
                        int state = sharedPreferences.getInt("state", 0);
                        // A reply is accepted when the order differs from the stored one, when its
                        // state has not gone down, or when StatusCodes marks its state as special.
                        // Example: with order A stored at state 4, a reply for A at state 3 is
                        // dropped, state 4 or 5 is shown, and any state for order B is shown.
                        if (!TextUtils.equals(orderId, localOrderId) || orderInfo.getState() >= state
                                || StatusCodes.isSpecialStatus(orderInfo.getState())) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The stored ID comes from the reply, while the check above compares
                            // the requested ID.
                            editor.putString("orderId", orderInfo.getId());
                            editor.putInt("state", orderInfo.getState());
                            editor.apply();
                            showOrderInfo(orderInfo);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoading();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideLoading();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_cancel_car:
            case R.id.rl_cancel_order:
                // Shows the cancel reason dialog if it has been built.
                initContentView();
                break;
            case R.id.tv_pay:
                // Payment hands the order ID to ServiceDetailActivity and closes this screen.
                if (!TextUtils.isEmpty(orderId)) {
                    Intent intent = new Intent(this, ServiceDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.tv_call_phone:
                // No call is placed until an order has loaded, since the phone number comes from
                // it.
                if (orderInfo != null) {
                    callPhone(orderInfo.getdPhoneNo());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sets the status line and panels by order state, then fills the driver card in every case.
     * This also happens for states that call finish, because finish does not stop this method.
     */
    private void updateOrderState(OrderInfo info) {
        if (info != null) {
            switch (info.getState()) {
                case 100:
                    statusText.setText("");
                    messageText.setText("");
                    break;
                // This state and the next close the screen without a message.
                case 8:
                    finish();
                    break;
                case 10:
                    finish();
                    break;
                // States 3 and 4 show the driver card and hide the prompt; state 5 also hides the
                // cancel and call controls.
                case 3:
                    statusText.setText("");
                    driverInfoView.setVisibility(View.VISIBLE);
                    promptLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    statusText.setText("");
                    driverInfoView.setVisibility(View.VISIBLE);
                    promptLayout.setVisibility(View.GONE);
                    break;
                case 5:
                    statusText.setText("");
                    driverInfoView.setVisibility(View.VISIBLE);
                    cancelOrderLayout.setVisibility(View.GONE);
                    callPhoneText.setVisibility(View.GONE);
                    promptLayout.setVisibility(View.GONE);
                    break;


                // Example: state 6 with an actual fee of 25 shows 25 in the pay area and hides the
                // driver card.
                case 6: //付款再评价
                    statusText.setText("");
                    driverInfoView.setVisibility(View.GONE);
                    payArea.setVisibility(View.VISIBLE);
                    cancelOrderLayout.setVisibility(View.GONE);
                    callPhoneText.setVisibility(View.GONE);
                    promptLayout.setVisibility(View.GONE);
                    feeText.setText("" + info.getActFee());
                    break;

                // Plays a sound, shows a long toast and closes the screen.
                case -1:
                    SoundManager.getInstance()
                            .play(this, R.raw.a);
                    Toast.makeText(getBaseContext(), "司机取消了该订单!", Toast.LENGTH_LONG).show();
                    finish();
                    break;

                // Opens the detail screen for the current order ID and closes this one.
                case 7:
                    Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, ServiceDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;

            }

            // The avatar URL is built from the driver ID, and the image is cropped round and
            // cached on disk. The default user icon shows while it loads or if it fails.
            Glide.with(getApplicationContext())
                    .load(AvatarUrlUtils.getAvatarUrl(String.valueOf(info.getDriverId())))
                    .transform(new CircleTransformation(getApplicationContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.icon_user)
                    .error(R.mipmap.icon_user)
                    .into(driverAvatarView);
            ratingBar.setRating(info.getdLevel());

            driverNameText.setText(info.getdRealName());
            // Plate number and car description joined by two tabs.
            carDescText.setText(info.getCarNo() + "\t\t" + info.getCarDesc());
        }
    }

    /**
     * Loads the cancel reason list with the session token and typeId 24 and builds the reason
     * dialog from the returned rows. On a failed reply reasonDialog stays null.
     */
    private void requestLocation() {
        OkHttpUtils.post().url("https://api.carpool.example/listCancelReason")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("typeId", "24").build().execute(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((HttpResponse) response, id);
            }

            public void handleResponse(HttpResponse<CancelInfo> response, int id) {
                if (response != null && response.getError() == 0) {
                    cancelReasons = response.getRows();
                    reasonDialog = createCancelReasonDialog(ServiceCarSharingActivity.this, cancelReasons);

                }

            }
        });
    }

    /**
     * Shows the dialog only when it exists and is not already open, so repeated taps do not stack
     * it.
     */
    private void initContentView() {
        if (null != reasonDialog && !reasonDialog.isShowing()) {
            reasonDialog.show();
        }
    }

    /**
     * Builds a dialog anchored to the bottom and as wide as the screen, holding the reason list
     * and a confirm button. Tapping a row marks it in the adapter and records its name. Confirm
     * always dismisses and posts cancelOrder only when a name has been recorded.
     */
    private Dialog createCancelReasonDialog(Activity context, final List<CancelInfo> reasons) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.get_cancle_reason);
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        CancelReasonAdapter adapter = new CancelReasonAdapter(context, reasons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CancelReasonAdapter adapter = (CancelReasonAdapter) parent.getAdapter();
                adapter.setSelectedPosition(position);
                selectedCancelReason = reasons.get(position).getName();
            }
        });
        Button btSure = (Button) dialog.findViewById(R.id.bt_sure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the field, which holds this dialog once requestLocation has
                // assigned it.
                reasonDialog.dismiss();
                if (!TextUtils.isEmpty(selectedCancelReason)) {
                    cancelOrder(orderId, selectedCancelReason);
                }
            }
        });

        // Width comes from the display size in pixels, for example 1080 on a screen 1080 pixels
        // wide.
        Point windowSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(windowSize);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = windowSize.x;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomPopupAnimation);
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the call request is handled here: a grant retries the call with the loaded order's
        // phone, and a denial does nothing.
        if (requestCode == requestCodeCall) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (orderInfo != null) {
                    callPhone(orderInfo.getdPhoneNo());
                }
            }
        }
    }

    /**
     * Without the permission, this requests it and returns, and the call happens later from
     * onRequestPermissionsResult. With the permission, an ACTION_CALL intent for the number is
     * started.
     */
    private void callPhone(String phoneNo) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    requestCodeCall);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNo + ""));
            startActivity(intent);
        }
    }

}
