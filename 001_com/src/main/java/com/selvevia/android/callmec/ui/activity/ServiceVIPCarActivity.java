/*
 * Tracks one ride order on an AMap map while it is in progress. Order details are fetched every
 * ten seconds by id; the id comes from the launching intent or from EventBus and LocationService
 * messages. The last accepted order id and state are kept in SharedPreferences so that a response
 * with a lower state for the same order is dropped. Each accepted order fills the time and address
 * views, starts an asynchronous driving-route search and reacts to its state by hiding prompts,
 * closing the screen or opening a detail screen. The route result fills the driver card and draws
 * the route. A device location client feeds the map's location layer and supplies the device end
 * of later route queries, and cancel reasons loaded at start back a bottom dialog that sends the
 * cancel request.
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
import android.os.Handler;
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
import android.widget.ListView;
import android.widget.RatingBar;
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
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.CancelReasonAdapter;
import com.selvevia.android.callmec.bean.CancelInfo;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.callback.Callback2;
import com.selvevia.android.callmec.consts.StatusCodes;
import com.selvevia.android.callmec.overlay.DriveRouteOverlay;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.service.LocationService;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.selvevia.android.callmec.util.SoundManager;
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
 * The activity is its own map location source, the location client's listener and the route-search
 * listener, so all three callbacks below share its fields.
 */
public class ServiceVIPCarActivity extends BaseActivity implements AMapLocationListener, LocationSource, RouteSearch.OnRouteSearchListener {

    private View promptLayout;
    private TextView messageView;
    private MapView mapView;
    private AMap aMap;
    private TextView dateTimeView;
    private TextView cancelUseCarView;
    private TextView beginAddressView;
    private TextView endAddressView;
    private TextView primaryHintView;
    private TextView secondaryHintView;
    private TextView payView;
    private View orderStateView;
    private ImageView avatarView;
    private RatingBar ratingBar;
    private TextView carNumView;
    private TextView driverNameView;
    private TextView carTypeView;
    private TextView distanceView;
    private TextView timeView;
    private TextView carDescView;
    private TextView feeView;
    private View cancelCarView;
    /**
     * Stays null until the cancel-reason request succeeds; until then both cancel buttons do
     * nothing.
     */
    private Dialog cancelDialog;
    /**
     * Name of the last reason tapped in the dialog; it is not cleared, so a later confirm reuses
     * it without a new tap.
     */
    private String cancelReason;
    private List<CancelInfo> cancelReasons;
    private View cancelLayout;
    private View arrowLayout;
    private View callLayout;
    private View arrowIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_car_service;
    }

    @Override
    protected void onTitleBarReady(View titleBar, TextView title, TextView secondMessage, TextView firstMessage) {
        // The title bar's second message view becomes the primary hint, the one changed by
        // order-state handling; the first becomes the secondary hint, which only gets a click
        // listener.
        primaryHintView = secondMessage;
        secondaryHintView = firstMessage;
        primaryHintView.setText("");
        secondaryHintView.setText("");
    }
    /**
     * Rebuilt for every accepted order update in showOrder.
     */
    private RouteSearch routeSearch;
    /**
     * Latest successful device fix; null until the first one arrives, and only read when the next
     * order update builds a route query.
     */
    private LatLonPoint locationPoint;
    /**
     * Replaced by onBaseEvent, which switches the order that later polls fetch.
     */
    private String orderId;
    private Handler handler;
    private Runnable pollRunnable;

    @Override
    protected void initData(Bundle bundle) {
        // Sets up the map and location client that onResume, onPause and onDestroy use.
        initActivity(bundle);
        promptLayout = findViewById(R.id.ll_prompt);
        messageView = (TextView) findViewById(R.id.tv_message);
        dateTimeView = (TextView) findViewById(R.id.tv_date_time);
        cancelUseCarView = (TextView) findViewById(R.id.tv_cancel_use_car);
        beginAddressView = (TextView) findViewById(R.id.tv_begin_address);
        endAddressView = (TextView) findViewById(R.id.tv_end_address);
        payView = (TextView) findViewById(R.id.tv_pay);
        orderStateView = findViewById(R.id.i_order_state);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        ratingBar = (RatingBar) findViewById(R.id.rb_sart);
        carNumView = (TextView) findViewById(R.id.tv_car_num);
        driverNameView = (TextView) findViewById(R.id.tv_driver_name);
        carTypeView = (TextView) findViewById(R.id.tv_cartype);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        timeView = (TextView) findViewById(R.id.tv_time);
        carDescView = (TextView) findViewById(R.id.tv_cardesc);
        feeView = (TextView) findViewById(R.id.tv_about_fee);
        cancelLayout = findViewById(R.id.rl_cancel);
        arrowLayout = findViewById(R.id.ll_arrow);
        callLayout = findViewById(R.id.ll_call);
        arrowIcon = findViewById(R.id.iv_arrow);
        cancelCarView = ((TextView) findViewById(R.id.tv_cancel_car));
    }

    @Override
    protected void initEvents(Bundle bundle) {
        // May be null, in which case each poll returns early without a request but the polling
        // keeps running.
        orderId = getIntent().getStringExtra("orderId");
        // Fetches the cancel reasons that back the cancel dialog; it does not request a location.
        requestLocation();
        handler = new Handler();
        // 每10秒刷新一次订单详情
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // The request is fired and not awaited, so the next tick is scheduled at once and
                // responses can arrive in any order; the stored-state check in buildTransaction
                // drops stale ones.
                buildTransaction(orderId);
                handler.postDelayed(this, 1000 * 10);
            }
        };
        // A zero delay runs the first fetch on the next pass of the main looper, not inside
        // initEvents.
        handler.postDelayed(pollRunnable, 0);
    }

    private void initActivity(Bundle bundle) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(bundle);
        aMap = mapView.getMap();
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        // The location layer refreshes every 2000 ms; the display type set next is passed as
        // given.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(4);
        aMap.setMyLocationStyle(myLocationStyle);
        // With the activity as source, the map hands its listener to activate and every fix must
        // be pushed in from onLocationChanged.
        aMap.setLocationSource(this);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        locationClient3 = new AMapLocationClient(getApplicationContext());
        locationClient3.setLocationListener(this);
        clientOption = new AMapLocationClientOption();
        // High-accuracy mode, with mock locations and cached fixes both disabled; the client only
        // runs between onResume and onPause.
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setMockEnable(false);
        clientOption.setLocationCacheEnable(false);
        locationClient3.setLocationOption(clientOption);
    }

    @Override
    protected void initViews(Bundle bundle) {
        // All these views route to onClick, which switches on the view id.
        cancelUseCarView.setOnClickListener(this);
        payView.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        cancelCarView.setOnClickListener(this);
        secondaryHintView.setOnClickListener(this);
        // LocationService results take the same path as EventBus events: the string is treated as
        // an order id and fetched at once.
        LocationService.setCallback(new Callback2<String>() {
            @Override
            public void onResult(String s) {
                onBaseEvent(s);
            }
        });
    }

    private AMapLocationClientOption clientOption;
    private AMapLocationClient locationClient3;
    private OnLocationChangedListener locationChangedListener;
    /**
     * Request code for the CALL_PHONE permission, matched in onRequestPermissionsResult.
     */
    private final int requestMode = 2;

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map's listener is held only between activate and deactivate.
        locationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only fixes with error code 0 are used; each one moves the map's location marker and
            // replaces locationPoint.
            if (aMapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aMapLocation);
                locationPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            }
        }
    }

    /**
     * 存储开始点
     */
    private LatLonPoint startPoint = null;
    /**
     * 存储结束点
     */
    private LatLonPoint endPoint = null;
    /**
     * Set from every successful order response, even when the stored-state check then skips
     * showing it, so clicks and callbacks may see a newer order than the views.
     */
    private OrderInfo order;

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Only result code 1000 is handled; any other code leaves the driver card and map
        // unchanged.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first returned path is used.
                    final DrivePath drivePath = result.getPaths().get(0);
                    // The path distance is rounded to a whole number before formatting, and the
                    // duration is truncated to int.
                    String distance = "" + AvatarUrlUtils.formatDistance(Math.round(drivePath.getDistance()));
                    String duration = AvatarUrlUtils.formatDuration((int) drivePath.getDuration()) + "";
                    // States 1, 3 and 4 were queried from the driver's coordinates to the device,
                    // so the route is drawn only once and later polls just refresh the card text.
                    if (order != null && (order.getState() == 3 || order.getState() == 4 || order.getState() == 1)) {
                        showDriverInfo(order, distance, duration);
                        if (shouldDrawRoute) {
                            shouldDrawRoute = false;
                            drawRoute(aMap, result, drivePath, new int[]{R.mipmap.icon_0023, R.mipmap.icon_marker_1});
                        }
                    } else {
                        // Other states draw the pickup-to-destination route once after clearing
                        // all overlays. Example: a first poll in state 3 sets shouldDrawRoute
                        // false; when a later poll reports state 5, this branch still has
                        // shouldRedrawRoute true, clears the first route and draws the new one.
                        if (shouldRedrawRoute) {
                            shouldRedrawRoute = false;
                            aMap.clear();// 清理地图上的所有覆盖物
                            drawRoute(aMap, result, drivePath, new int[]{R.mipmap.icon_marker_1, R.mipmap.icon_marker_2});
                        }
                        showDriverInfo(order, distance, duration);
                    }
                }
            }
        }
    }

    /**
     * 初始化线路
     */
    private void drawRoute(AMap aMap, DriveRouteResult result, DrivePath drivePath, final int[] icon) {
        // The icon array needs a start icon at index 0 and an end icon at index 1; with fewer,
        // nothing is drawn.
        if (icon != null && icon.length >= 2) {
            // Anonymous overlay that supplies the chosen start and end icons and a green route
            // line.
            DriveRouteOverlay drivingRouteOverlay = new DriveRouteOverlay(
                    this, aMap, drivePath, result.getStartPos(),
                    result.getTargetPos(), null) {

                @Override
                protected BitmapDescriptor getStartIcon() {
                    return BitmapDescriptorFactory.fromResource(icon[0]);
                }

                @Override
                protected int getRouteColor() {
                    return Color.GREEN;
                }

                @Override
                protected BitmapDescriptor getEndIcon() {
                    return BitmapDescriptorFactory.fromResource(icon[1]);
                }
            };
            // Node icons and per-segment traffic colours are turned off, so only the plain line
            // and the two end markers appear.
            drivingRouteOverlay.setNodeIconVisibility(false);
            drivingRouteOverlay.setColorfulLine(false);
            drivingRouteOverlay.removeFromMap();
            drivingRouteOverlay.addToMap();
            // Moves the camera so the whole route fits on screen.
            drivingRouteOverlay.zoomToSpan();
            drivingRouteOverlay.setRouteWidth(5);
        }
    }

    /**
     * Only driving queries are issued, so the bus, walk and ride callbacks are left empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Centres the camera on the location stored in AppManager on each resume, before the
        // location client restarts and sends fresh fixes.
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(AppManager.getInstance().getLocationInfo().getLatitude(), AppManager.getInstance().getLocationInfo().getLongitude()));
        aMap.moveCamera(cameraUpdate);
        locationClient3.startLocation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both cancel views open the same reason dialog, and only once it has been built.
            case R.id.tv_cancel_car:
                initContentView();
                break;
            case R.id.ll_call:
                if (order != null)
                    callPhone(order.getdPhoneNo());
                break;
            case R.id.tv_cancel_use_car:
                initContentView();
                break;
            case R.id.iv_arrow:
                // The arrow toggles its own selected state, and the cancel area is shown only
                // while it is selected.
                view.setSelected(!view.isSelected());
                if (view.isSelected())
                    cancelLayout.setVisibility(View.VISIBLE);
                else cancelLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_bar_left:
                finish();
                break;
            case R.id.tv_bar_right:
                // Opens a web page built from the order's pickup coordinates, so it does nothing
                // before the first order arrives.
                if (order == null)
                    break;
                Intent intent = new Intent(getBaseContext(), CommonWebviewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", "https://api.ridehail.example/getArticle?id=" + 4 + "&" + "latitude=" + order.getSlatitude() + "&" + "longitude=" + order.getSlongitude() + "&" + "type=" + 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Pairs with startLocation in onResume, so fixes stop while the screen is hidden; order
        // polling keeps running until onDestroy.
        locationClient3.stopLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient3 != null) {
            locationClient3.onDestroy();
        }
        // Removing the runnable ends polling; it would otherwise keep rescheduling itself after
        // the activity is gone.
        if (handler != null) {
            if (pollRunnable != null)
                handler.removeCallbacks(pollRunnable);
            handler = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(String destination) {
        this.orderId = destination;
        buildTransaction(destination);
    }


    /**
     * Posts the token and order id, and an empty or null id sends no request. A response is shown
     * only if its id differs from the saved one, its state is at least the saved state, or
     * StatusCodes.isSpecialStatus accepts it. Example: with ("A", 4) saved, a reply for A in state
     * 3 is dropped, state 5 is shown and saved, and any state for order B is shown.
     */
    private void buildTransaction(final String orderId) {
        if (TextUtils.isEmpty(orderId))
            return;
        OkHttpUtils.post().url("https://api.ridehail.example/getOrderDetail")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("", orderId).build().execute(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((HttpResponse) response, id);
            }

            public void handleResponse(HttpResponse<OrderInfo> response, int id) {
                if (response != null && response.getError() == 0) {
                    order = response.getData();
                    if (order != null) {
                        SharedPreferences spf = getSharedPreferences("order", MODE_PRIVATE);
                        String savedOrderId = spf.getString("orderId", null);
                        int state = spf.getInt("state", 0);
                        // The saved id is compared with the requested id, but the id saved is the
                        // one the response returns.
                        if (!TextUtils.equals(savedOrderId, orderId) || order.getState() >= state
                                || StatusCodes.isSpecialStatus(order.getState())) {
                            SharedPreferences.Editor editor = spf.edit();
                            editor.putString("orderId", order.getId());
                            editor.putInt("state", order.getState());
                            editor.apply();
                            showOrder(order);
                        }
                    }
                }

            }

            // These handlers only delegate to HttpCallback; a failed poll leaves the screen
            // unchanged and the next tick tries again.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }
        });
    }

   /**
    * One-time guards for the two route-drawing branches in onDriveRouteSearched; they are never
    * reset, so each branch draws at most once per activity.
    */
   private boolean shouldDrawRoute = true;
    private boolean shouldRedrawRoute = true;
    private void showOrder(OrderInfo message) {
        if (message == null) {
            return;
        }
        // A date that fails to parse is caught and printed, so the rest of the update still runs.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Calendar ca = Calendar.getInstance();
            ca.setTime(sdf.parse(!TextUtils.isEmpty(message.getAppointDate()) ? message.getAppointDate() : message.getCreateDate()));
            ca.add(Calendar.MINUTE, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The appointment date is shown when present, otherwise the creation date.
        if (!TextUtils.isEmpty(message.getAppointDate()))
            dateTimeView.setText(message.getAppointDate());
        else
            dateTimeView.setText(message.getCreateDate());
        beginAddressView.setText(message.getSlocation());
        endAddressView.setText(message.getElocation());
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        LatLonPoint from;
        LatLonPoint to = null;
        // In states 1, 3 and 4 the route runs from the driver's coordinates to the device, and
        // needs a fix with positive latitude and longitude.
        if (message.getState() == 3 || message.getState() == 4 || message.getState() == 1) {
            if (locationPoint != null && locationPoint.getLatitude() > 0 && locationPoint.getLongitude() > 0) {
                from = new LatLonPoint(order.getdLatitude(), order.getdLongitude());
                to = locationPoint;
            } else {
                from = null;
            }
        } else {
            // In every other state the destination is the order's end point, and the origin is the
            // device fix, or the order's start point when there is no fix yet.
            startPoint = new LatLonPoint(message.getSlatitude(), message.getSlongitude());
            endPoint = new LatLonPoint(message.getElatitude(), message.getElongitude());
            from = locationPoint != null ? locationPoint : startPoint;
            to = endPoint;
        }
        calculateRoute(new RouteSearch.FromAndTo(from, to));
        // State handling runs right after the asynchronous route query is sent, so the route
        // result may arrive after the screen has started to close.
        handleOrderState(message);
    }


    private void calculateRoute(RouteSearch.FromAndTo fromAndTo) {
        // Driving query with strategy 0 and no waypoints or avoid areas; it is sent only when a
        // RouteSearch exists.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        if (routeSearch != null) {
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * 获取取消理由
     */
    private void requestLocation() {
        // Requests the cancel reasons for type id 24 with the user's token.
        OkHttpUtils.post().url("https://api.ridehail.example/listCancelReason")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("typeId", "24").build().execute(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((HttpResponse) response, id);
            }

            public void handleResponse(HttpResponse<CancelInfo> response, int id) {
                if (response != null && response.getError() == 0) {
                    // The dialog is built only on a successful response; on failure it stays null
                    // and the cancel buttons do nothing.
                    cancelReasons = response.getRows();
                    cancelDialog = createCancelDialog(ServiceVIPCarActivity.this, cancelReasons);
                }
            }
        });
    }

    /**
     * 显示取消理由界面
     */
    private void initContentView() {
        // Shows the dialog only if it exists and is not already on screen, so repeated taps do not
        // stack it.
        if (cancelDialog != null) {
            if (!cancelDialog.isShowing()) {
                cancelDialog.show();
            }
        }
    }

    /**
     * Builds a full-width dialog anchored at the bottom. Tapping a list row marks it in the
     * adapter and records its name, and the confirm button closes the dialog.
     */
    private Dialog createCancelDialog(Activity context, final List<CancelInfo> cancelReasons) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.get_cancle_reason);
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        final CancelReasonAdapter adapter = new CancelReasonAdapter((context), cancelReasons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // Stores the reason name, which is what the cancel request sends.
                cancelReason = cancelReasons.get(position).getName();
            }
        });
        Button button = (Button) dialog.findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                // Without a chosen reason the dialog just closes and no cancel request is sent.
                if (!TextUtils.isEmpty(cancelReason)) {
                    cancelOrder(orderId, cancelReason);
                }
            }
        });
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        Window dlgwin = dialog.getWindow();
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        // Width is taken from the display size, so the dialog spans the screen.
        lp.width = point.x;
        dlgwin.setGravity(Gravity.BOTTOM);
        dlgwin.setWindowAnimations(R.style.BottomPopupAnimation);
        return dialog;
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderId, String cancelReason) {
        // Sends the token, order id and reason; on success the screen closes, on failure a toast
        // is shown and the screen stays open.
        OkHttpUtils.post().url("https://api.ridehail.example/cancelOrder")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("", orderId).addParams("cancelReason", cancelReason)
                .build().execute(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((HttpResponse) response, id);
            }

            public void handleResponse(HttpResponse response, int id) {
                if (response != null && response.getError() == 0) {
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The driver card is shown only for states 3, 4 and 5, and is hidden for every other state,
     * including state 1, whose route is still drawn.
     */
    private void showDriverInfo(OrderInfo order, String distance, String duration) {
        if (order == null) {
            return;
        }
        int state = order.getState();
        if (state == 3 || state == 4 || state == 5) {
            orderStateView.setVisibility(View.VISIBLE);
        } else
            orderStateView.setVisibility(View.GONE);
        switch (order.getState()) {
            case 3:
            case 4:
            case 5:
                // In state 5 the expand arrow and cancel area are hidden, so the order can no
                // longer be cancelled from here.
                if (state == 5) {
                    arrowLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                }
                Glide.with(ServiceVIPCarActivity.this).load(AvatarUrlUtils.getAvatarUrl(String.valueOf(order.getDriverId())))
                        .transform(new CircleTransformation(ServiceVIPCarActivity.this))
                        .placeholder(R.mipmap.icon_user)
                        .error(R.mipmap.icon_user)
                        .into(avatarView);
                ratingBar.setRating(order.getdLevel());
                /*司机名字*/
                driverNameView.setText(order.getdRealName());
                carNumView.setText(order.getCarNo());
                // Car driver types 3, 4 and 5 each set their own left icon; any other type keeps
                // whatever icon and text the view already had.
                if (order.getCarDriverType() == 3) {
                    carTypeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_1004, 0, 0, 0);
                    carTypeView.setText("");
                } else if (order.getCarDriverType() == 4) {
                    carTypeView.setText("");
                    carTypeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_1005, 0, 0, 0);
                } else if (order.getCarDriverType() == 5) {
                    carTypeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_1006, 0, 0, 0);
                    carTypeView.setText("");
                }
                distanceView.setText(distance);
                timeView.setText(duration);
                carDescView.setText(order.getCarDesc());
                // The fee is shown as its plain string form, with no formatting.
                feeView.setText(order.getFee() + "");
                break;
        }
    }

    /**
     * Reacts to the order state after the views are filled. Each screen change here calls finish,
     * but polling continues until onDestroy removes the runnable.
     */
    private void handleOrderState(OrderInfo order) {
        if (order == null) {
            return;
        }
        switch (order.getState()) {
            case -1://-1：取消
                SoundManager.getInstance().play(this, R.raw.a);
                Toast.makeText(getBaseContext(), "司机取消了该订单!", Toast.LENGTH_LONG).show();
                finish();
                break;
            case 3:
                primaryHintView.setText("");
                promptLayout.setVisibility(View.GONE);
                break;
            case 4:
                primaryHintView.setText("");
                promptLayout.setVisibility(View.GONE);
                break;
            case 5:
                primaryHintView.setText("");
                promptLayout.setVisibility(View.GONE);
                break;
            case 6:
                // States 6 and 7 hand the current order id to ServiceDetailActivity and close this
                // screen; state 7 also shows a toast.
                Intent intent = new Intent(this, ServiceDetailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                finish();
                break;
            case 7:
                Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(this, ServiceDetailActivity.class);
                intent1.putExtra("orderId", orderId);
                startActivity(intent1);
                finish();
                break;
            case 8:
                finish();
                break;
            case 10:
                finish();
                break;
            // State 100 only clears the hint and message texts and leaves the prompt area visible.
            case 100:
                primaryHintView.setText("");
                messageView.setText("");
                break;
            // Any other state leaves the hints and prompt as they are.
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // When the call permission is granted, the call is retried with the current order's driver
        // number; a denial does nothing.
        if (requestCode == requestMode) {
            if (grantResult.length > 0
                    && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                if (order != null)
                    callPhone(order.getdPhoneNo());
            }
        }
    }

    private void callPhone(String phoneNumber) {
        String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
        // Without permission the request is only made here and no call is placed; the call happens
        // only from the permission result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, mPermissionList, requestMode);
        } else {
            Intent intent = new Intent("android.intent.action.CALL",
                    Uri.parse("" + phoneNumber));
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus events reach onBaseEvent only between onStart and onStop, while the
        // LocationService callback stays set and polling keeps running.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
