/*
 * Drives the order-detail screen for a booked car. It loads one order, keeps polling it, and
 * redraws the map, title, hint bar, price area and buttons to match the order's numeric state.
 * loadOrderDetail is the hub: resume, pushed events, payment results, the retry view and a
 * 30-second Handler poll all lead into it, and it passes the result to showStateUi and the map
 * controllers. A PushRemoteService from UserSession supplies the device location, the driver's
 * live position and nearby-driver lists, which are parsed from comma- and semicolon-separated text
 * into markers. orderState and lastState are shared by these paths and decide which UI branch,
 * route drawing and polling apply.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.bigman.wmzx.customcardview.library.CardView;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.NumberFormatUtils;
import com.evriza.platform.util.PhoneUtils;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.map.PassengerRouteOverlay;
import com.selvevia.android.callmec.consts.StatusCodes;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.listener.ActionCallback;
import com.selvevia.android.callmec.listener.Marker2;
import com.selvevia.android.callmec.listener.MessageListener;
import com.selvevia.android.callmec.listener.ResultListener;
import com.selvevia.android.callmec.listener.ValueCallback;
import com.selvevia.android.callmec.data.EventPoster;
import com.selvevia.android.callmec.data.api.beans.OrderDetailBean;
import com.selvevia.android.callmec.data.api.beans.OrderHotDataBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.data.info.PushInfo;
import com.selvevia.android.callmec.data.info.SocketDriverInfo;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.data.remote.OrderApi2;
import com.selvevia.android.callmec.data.remote.manager.OrderDetailManager;
import com.selvevia.android.callmec.push.service.PushRemoteService;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.core.pay.PayController;
import com.selvevia.android.callmec.ui.core.pay.PayNotiyBean;
import com.selvevia.android.callmec.ui.home.main.CarLoader;
import com.selvevia.android.callmec.ui.home.online.CountdownHandler;
import com.selvevia.android.callmec.ui.home.online.OrderInfoPanel;
import com.selvevia.android.callmec.ui.mine.trip.MyRouteActivity;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.ContinuousSmoothMoveMarker;
import com.selvevia.android.callmec.util.MapUtil;
import com.selvevia.android.callmec.util.MarkerManager;
import com.selvevia.android.coremap.CTextureMapView;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as OrderDialogManager's FineListener, so a fine or payment choice made in that
 * manager's dialogs comes back through onFineChanged.
 */
public class ServiceVIPCarActivity extends AppThemeActivity implements View.OnClickListener, OrderDialogManager.FineListener {
    @BindView(R.id.mRootLl)
    ViewGroup mRootLl;
    @BindView(R.id.mInfoCv)
    CardView mInfoCv;
    @BindView(R.id.textCostBreakdown)
    TextView textCostBreakdown;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.iv_zoom_1)
    ImageView iv_zoom_1;
    @BindView(R.id.iv_zoom_2)
    ImageView iv_zoom_2;
    @BindView(R.id.iv_location)
    ImageView iv_location;
    @BindView(R.id.ll_top_hint)
    View ll_top_hint;
    @BindView(R.id.tv_top_hint)
    TextView tv_top_hint;
    @BindView(R.id.rl_content)
    View rl_content;
    @BindView(R.id.ll_down_content)
    View ll_down_content;
    @BindView(R.id.mMoneyLl)
    View mMoneyLl;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.tv_normal_money)
    TextView tv_normal_money;
    @BindView(R.id.tv_order_cancel_state)
    TextView tv_order_cancel_state;
    @BindView(R.id.mWaitingDriverLl)
    View mWaitingDriverLl;
    @BindView(R.id.tv_confirm_pay)
    TextView tv_confirm_pay;
    @BindView(R.id.mBottomBtnLl)
    View mBottomBtnLl;
    @BindView(R.id.mOccupancyV)
    View mOccupancyV;
    @BindView(R.id.mPaidReminderTv)
    View mPaidReminderTv;
    @BindView(R.id.mMoneyUnitTv)
    TextView mMoneyUnitTv;
    @BindView(R.id.mHeightOccupancyV)
    View mHeightOccupancyV;

    /**
     * Created in addMapView. Its lifecycle is forwarded from onResume, onPause,
     * onSaveInstanceState and onDestroy, and initMap needs it to exist already.
     */
    private CTextureMapView mapView;
    private ValueCallback locationListener;
    /**
     * Set to true only by onFineChanged. The pay listener reads it to decide whether a finished
     * payment closes the screen or goes through submitComment first.
     */
    private boolean responded;
    /**
     * Holds the state from the last successful detail load and is 0 before that. It gates polling,
     * nearby-driver display, route refresh and the unchanged-state check.
     */
    private int orderState;
    /**
     * Fetched from UserSession in several places. Where a path finds it null, that path only
     * fetches it and skips its own work for that round.
     */
    private PushRemoteService pushService;

    private PassengerRouteOverlay mapHelper;
    private int orderType;
    private AMap aMap;

    /**
     * Markers for nearby drivers. They are replaced on each server list and cleared once a
     * location update sees the order outside states 0 and 1.
     */
    private List<ContinuousSmoothMoveMarker> driverMarkers;

    private String orderId;
    /**
     * Any message on this handler triggers pollOrderHot. Every poster first removes queued
     * messages, so at most one delayed poll waits at a time.
     */
    private Handler handler;
    private PayController payHelper;
    /**
     * Starts at 1000, so the first successful load differs from it and the UI is drawn at least
     * once, unless the server itself reports 1000.
     */
    private int lastState = 1000;
    private OrderInfoBean order;
    private BaseOrderMapController routePresenter;
    /**
     * Replaced by onFineChanged and passed to PayController.showPayDialog.
     */
    private String payMethod = "0";
    private IWXAPI wxApi;
    private OrderInfoPanel onlineMapHelper;
    /**
     * Taken from the launching intent. When it is true and the loaded state is 100, the
     * hint_pending_pay toast is shown.
     */
    private boolean pendingPay;
    private ConfirmDialogHelper pendingDialog;
    /**
     * Launch-time state from the intent, or 1000 when absent. onDestroy compares it with the final
     * orderState.
     */
    private int tripState;
    private int pushType;
    /**
     * Set when a payment fails or the pay-state sync fails. The next render of state 7 or 70 then
     * opens CommentActivity instead of showing the comment label.
     */
    private boolean commentPending = false;
    private OrderDialogManager orderPresenter;

    /**
     * Four-slot array reused on every call to computePaddings.
     */
    private int[] paddings;
    private MarkerManager markerHelper;
    private CountdownHandler countdownTimer;

    @Override
    protected boolean needRegisterEventBus() {
        return true;
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_vip_car);
    }

    /**
     * Centres the camera on the last known user position at zoom 16 with no tilt or bearing, and
     * uses a fixed point when UserSession has no position. The map is inserted at child index 0 of
     * mRootLl, so the other children draw over it.
     */
    private void addMapView() {
        LatLng curLocation = UserSession.getLatLng();
        if (curLocation == null) {
            curLocation = new LatLng(39.904989, 116.405285); // 默认北京天安门广场位置
        } else {
            curLocation = UserSession.getLatLng();
        }
        AMapOptions mapOptions = new AMapOptions();
        mapOptions.camera(new CameraPosition(curLocation, 16, 0, 0));
        mapView=new CTextureMapView(this, mapOptions);
        mRootLl.addView(mapView, 0);

    }

    /**
     * The info card and content area start invisible. They become visible once a detail load
     * succeeds or fails. onlineMapHelper is built after initMap because it needs aMap.
     */
    protected void initViews(Bundle bundle) {
        // 微信支付
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        initMap(bundle);
        mInfoCv.setVisibility(View.INVISIBLE);
        rl_content.setVisibility(View.INVISIBLE);
        bindClickListeners();

        onlineMapHelper = new OrderInfoPanel(this, aMap, iv_cover, wxApi);
    }

    protected void bindClickListeners() {
        tv_confirm_pay.setOnClickListener(this);
        textCostBreakdown.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        iv_zoom_1.setOnClickListener(this);
        iv_zoom_2.setOnClickListener(this);
        iv_location.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_call).setOnClickListener(this);

        // Runs on each location update after onResume attaches it to the push service. States that
        // StatusCodes treats as out of range skip all of the work below.
        locationListener = new ValueCallback<AMapLocation>() {
            @Override
            public void onResult(AMapLocation aMapLocation) {
                if (StatusCodes.isOutOfRangeStatus(orderState)) {
                    return;
                }
                if (routePresenter.passengerMode) {
                    LatLng position = new LatLng(aMapLocation.getLatitude(),
                            aMapLocation.getLongitude());
                    mapHelper.setPassengerPosition(position);
                }
                routePresenter.updateCarIcon();
                updatePushService();
                refreshDriverLocation();

                // In state 0 or 1, the order's start point is sent to query nearby drivers within
                // the radius for this order type. If no service is held, this update only fetches
                // one, so the first query goes out on the next update. In other states the nearby
                // markers are cleared.
                if (order != null && (order.state == 0 || order.state == 1)) {
                    if (pushService == null) {
                        pushService = UserSession.getPushService(ServiceVIPCarActivity.this);
                    } else {
                        LatLng mStartPoint = new LatLng(order.startLatitude, order.startLongitude);
                        pushService.sendLocation(mStartPoint.longitude, mStartPoint.latitude,
                                CarLoader.getRadiusForType(orderType), orderType, 1);
                    }
                }else{
                    MarkerManager.clearMarkers(driverMarkers);
                }
            }
        };

        initPushListeners();
    }

    /**
     * Attaches the driver-position and nearby-driver listeners. If no service is held yet, it only
     * fetches one and returns, so neither listener is attached on that call.
     */
    private void initPushListeners() {
        if (pushService == null) {
            pushService = UserSession.getPushService(this);
            return;
        }
        pushService.onEvent(new Marker2() {
        });
        pushService.setMessageListener(new ResultListener() {
            @Override
            public void onText(String text) {
                AppLogger.logWarn("司机位置回调--", text);
                // An empty driver message falls back to the user's own position. A message with
                // fewer than four fields gives a null point.
                if (TextUtils.isEmpty(text)) {
                    routePresenter.currentPoint = MapUtil.toLatLonPoint(UserSession.getLatLng());
                } else {
                    routePresenter.currentPoint = parseLatLonPoint(text);
                }
                if (routePresenter.passengerMode) {
                    // In passenger mode the driver position is shown when there is no appointment
                    // countdown or the appointment is within half an hour. Otherwise it is cleared
                    // by passing null.
                    if (countdownTimer == null || countdownTimer.isWithinHalfHour()) {
                        mapHelper.setStartPosition(routePresenter.currentPoint);
                    } else {
                        mapHelper.setStartPosition(null);
                    }
                }
                routePresenter.updateDriverMarker();
            }
        });
        pushService.setServerListener(new MessageListener() {
            @Override
            public void onMessage(String message) {
                AppLogger.logWarn("ServieVipCarActivity--", "查询指定位置周围车辆返回:" + message);
                //非乘客模式，或乘客模式且订单状态为1、2时，才显示周围司机
                if ((routePresenter.passengerMode && orderState > 0 && orderState < 3)
                        || !routePresenter.passengerMode) {
                    updateDriverMarkers(message);
                }
            }
        });
    }

    /**
     * An empty message removes the existing markers. Otherwise the parsed list goes to a
     * MarkerManager created on first use, and its returned markers are kept for later clearing.
     */
    private void updateDriverMarkers(String message) {
        if (!TextUtils.isEmpty(message)) {
            List<SocketDriverInfo> driverList = parseDriverList(message);
            if (markerHelper == null) {
                markerHelper = MarkerManager.newInstance();
            }
            driverMarkers = markerHelper.updateDrivers(driverList, aMap, CommonUtils.getCarIconRes(orderType));
        } else {
            MarkerManager.clearMarkers(driverMarkers);
        }
    }

    /**
     * Records are split on ';' and fields on ','. A record is kept only if it has at least six
     * fields and its first field ends in 'd' and is a phone number once that letter is removed.
     * For example, '<phone>d,116.4,39.9,0,90,30' gives longitude 116.4, latitude 39.9, altitude 0,
     * head 90 and speed 30. An empty message returns null, and an empty list comes back when no
     * record qualifies.
     */
    private List<SocketDriverInfo> parseDriverList(String message) {
        if (!TextUtils.isEmpty(message)) {
            String[] driverInfos = message.split(";");
            List<SocketDriverInfo> driverList = new ArrayList<SocketDriverInfo>();
            if (driverInfos.length > 0) {
                for (int i = 0; i < driverInfos.length; i++) {
                    String info = driverInfos[i];
                    String[] infos = info.split(",");
                    if (infos.length > 5) {
                        String phoneNo = infos[0];
                        if (phoneNo.charAt(phoneNo.length() - 1) == 'd') {
                            String realPhone = phoneNo.substring(0, phoneNo.length() - 1);
                            if (PhoneUtils.isPhoneNumber(realPhone)) {
                                SocketDriverInfo driverInfo = new SocketDriverInfo();
                                int index = 0;
                                driverInfo.phoneNo = realPhone;
                                driverInfo.longitude = infos[index + 1];
                                driverInfo.latitude = infos[index + 2];
                                driverInfo.altitude = infos[index + 3];
                                driverInfo.head = infos[index + 4];
                                driverInfo.speed = infos[index + 5];
                                driverList.add(driverInfo);
                            }
                        }
                    }
                }
            }
            return driverList;
        }
        return null;
    }

    private void refreshDriverLocation() {
        if (needsDriverRefresh()) {
            routePresenter.refreshRoute();
        }
    }

    /**
     * True for states 6, 60, 7, 70, 8 and -2 in any mode. True for states 3, 4 and 5 only outside
     * passenger mode.
     */
    private boolean needsDriverRefresh() {
        return orderState == 6 || orderState == 60 || orderState == 7 || orderState == 70 || orderState == 8 || orderState == -2
                || ((orderState == 3 || orderState == 4 || orderState == 5)
                && !routePresenter.passengerMode);
    }

    /**
     * Needs at least four comma-separated fields. Field 2 is read as latitude and field 1 as
     * longitude, so 'x,116.4,39.9,y' gives latitude 39.9 and longitude 116.4. An empty or shorter
     * message returns null.
     */
    private LatLonPoint parseLatLonPoint(String message) {
        if (!TextUtils.isEmpty(message)) {
            String[] infos = message.split(",");
            if (infos.length > 3) {
                return new LatLonPoint(Double.parseDouble(infos[2]), Double.parseDouble(infos[1]));
            }
        }
        return null;
    }

    /**
     * Fills four pixel values for the passenger route overlay. Slots 0 and 2 are 60dp. Slot 1 is
     * the hint bar's measured height when the bar is visible, else 60dp, and 20dp if that comes
     * out as zero, for example before the bar is measured. Slot 3 is the info card's height plus
     * 20dp, or 60dp while the card is unmeasured; a 300px card at density 2 gives 340.
     */
    private synchronized int[] computePaddings() {
        if (paddings == null || paddings.length == 0) {
            paddings = new int[4];
        }
        int horizontalPadding = 0;
        if (ll_top_hint != null) {
            if (ll_top_hint.getVisibility() == View.VISIBLE) {
                horizontalPadding = ll_top_hint.getMeasuredHeight();
            } else {
                horizontalPadding = ResourceUtils.dpToPxWithContext(this, 60f);
            }
        }
        if (horizontalPadding <= 0) {
            horizontalPadding = ResourceUtils.dpToPxWithContext(this, 20f);
        }
        int verticalPadding = 0;
        if (mInfoCv != null) {
            verticalPadding = mInfoCv.getMeasuredHeight();
        }
        paddings[0] = ResourceUtils.dpToPxWithContext(this, 60f);
        paddings[2] = paddings[0];
        paddings[1] = horizontalPadding;
        paddings[3] = verticalPadding > 0 ? verticalPadding + ResourceUtils.dpToPxWithContext(this, 20f) : ResourceUtils.dpToPxWithContext(this, 60f);
        return paddings;
    }

    /**
     * Reports the assigned driver's phone number to the push service whenever one is set. With no
     * service held, this call only fetches it.
     */
    private void updatePushService() {
        if (order != null && order.driver != null && !TextUtils.isEmpty(order.driver.driverPhoneNo)) {
            if (pushService != null) {
                pushService.sendReport(order.driver.driverPhoneNo);
            } else {
                pushService = UserSession.getPushService(this);
            }
        }
    }

    /**
     * Reads the launch extras and creates the map view. When no OrderInfoBean was passed, a stub
     * holding only the id and type is used, so OrderDialogManager has an order before the first
     * load.
     */
    @Override
    protected void onContentAdded() {
        addMapView();
        mRightTv.setOnClickListener(this);
        orderType = getIntent().getIntExtra("order_type", 1);
        pushService = UserSession.getPushService(this);
        orderId = getIntent().getStringExtra("orderId");
        order = (OrderInfoBean) getIntent().getSerializableExtra("orderInfo");
        pendingPay = getIntent().getBooleanExtra("isPendingPay", false);
        tripState = getIntent().getIntExtra("TRIP_STATE", 1000);
        orderPresenter = new OrderDialogManager(this);
        orderPresenter.setListener(this);
        if (order == null) {
            order = new OrderInfoBean();
            order.orderId = orderId;
            order.type = orderType;
        }
        orderPresenter.setOrder(order);
        orderPresenter.fetchCredit();

        // Each message handled here runs one poll. The delays themselves are queued by
        // pollOrderHot and loadOrderDetail.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                pollOrderHot();
            }
        };
    }

    /**
     * Polls only while orderState is 1 to 4. A failure, or an unchanged state, queues the next
     * poll in 30 seconds. A changed state calls loadOrderDetail, which queues its own poll. A null
     * payload returns without queueing, so polling waits for another load.
     */
    private void pollOrderHot() {
        if (orderState >= 1 && orderState <= 4) {
            OrderApi.queryOrderHotData(mContext, orderId, order != null ? order.driverId : "", new ResponseCallback<ResultBean<OrderHotDataBean>>() {

                @Override
                public void onFailure(int statusCode, String message) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(0, 1000 * 30);
                    }
                }

                @Override
                public void onSuccess(ResultBean<OrderHotDataBean> data) {
                    if (data.data == null) return;

                    if (order != null && (order.state != data.data.state)) {
                        loadOrderDetail(orderId);
                    } else {
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessageDelayed(0, 1000 * 30);
                        }
                    }
                }
            });
        }
    }

    private void finishWithResult() {
        setResultAndFinish(true);
    }

    /**
     * Puts the held order into the result with RESULT_OK. With finish false the screen stays open,
     * which cancelOrder relies on.
     */
    private void setResultAndFinish(boolean finish) {
        if (order != null) {
            Intent result = new Intent();
            result.putExtra("orderInfo", order);
            setResult(RESULT_OK, result);
        }
        if(finish){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return for request code 4369 closes the info panel's dialog.
        if (requestCode == 4369 && resultCode == RESULT_OK) {
            if (onlineMapHelper != null) {
                onlineMapHelper.dismissDialog();
            }
        }
    }

    /**
     * Skips an empty id and finishes the screen when the user is logged out. Queued polls are
     * cleared when the request starts, and a fresh 30-second poll is queued on each response that
     * carries an order.
     */
    private synchronized void loadOrderDetail(String orderId) {
        if (TextUtils.isEmpty(orderId)) return;
        if (!UserSession.isLoggedIn()) {
            finish();
            return;
        }
        OrderDetailManager.getInstance().getOrderDetailWithDriver(this, 7000, orderId, true, new ResponseCallback<OrderDetailBean>() {

            @Override
            public void onPreStart() {
                showProgressDialog(false);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onSuccess(OrderDetailBean data) {
                // The response replaces the held order outright. A null orderInfo shows the retry
                // view instead.
                order = data.orderInfo;
                if (order != null) {
                    orderPresenter.recordStartTime(data.ts);
                    orderState = order.state;
                    if (order != null && pendingPay && orderState == 100) {
                        showToast(R.string.hint_pending_pay);
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(0, 1000 * 30);
                    }
                    // Redrawing is skipped when the state is unchanged and the retry view is
                    // hidden; two polls that both report state 3 draw only once. A visible retry
                    // view forces a redraw, so the error screen gets replaced.
                    if (lastState == orderState && mFailedView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    orderPresenter.setOrder(order);
                    routePresenter.bindOrder(order);

                    // States that need a driver refresh drop the passenger overlay's drawing and
                    // ask the route controller to refresh. Other passenger-mode states, apart from
                    // 1 and 2, draw the route with paddings from the current layout and update the
                    // appointment countdown.
                    if (needsDriverRefresh()) {
                        if (mapHelper != null) {
                            mapHelper.destroy();
                        }
                        refreshDriverLocation();
                    } else if (routePresenter.passengerMode && orderState != 1 && orderState != 2) {
                        LatLonPoint mStartPoint = new LatLonPoint(order.getStartLatitude(), order.getStartLongitude());
                        LatLonPoint mEndPoint = new LatLonPoint(order.getEndLatitude(), order.getEndLongitude());
                        LatLonPoint mTargetPoint = orderState == 6 || orderState == 60 ? new LatLonPoint(order.getEndLatitude(), order.getEndLongitude()) : mEndPoint;
                        mapHelper.setPadding(computePaddings());
                        mapHelper.setOrderRoute(order.orderId, mStartPoint, mStartPoint, mTargetPoint, order.driver == null ? "" : order.driver.driverPhoneNo);

                        updateCountdown();
                    }
                    // lastState is updated only after the UI shows the new state, so the next
                    // unchanged-state check compares against what is on screen.
                    showStateUi(order);
                    lastState = orderState;
                    mFailedView.setVisibility(View.GONE);
                } else {
                    showFailedState();
                    mInfoCv.setVisibility(View.VISIBLE);
                }

                // Several children of rl_content may have changed visibility above, so a layout
                // pass is requested.
                rl_content.requestLayout();
                rl_content.invalidate();
            }

            @Override
            public boolean onError(int errorCode, String message) {
                // The retry view is skipped once the activity is finishing or destroyed. The card
                // is shown whenever an order is held, so its earlier details stay visible.
                if (!isFinishing()&& !isDestroyed()) {
                    showFailedState();
                }
                if (order != null) {
                    mInfoCv.setVisibility(View.VISIBLE);
                }
                return super.onError(errorCode, message);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                showFailedState();
                if (order != null) {
                    mInfoCv.setVisibility(View.VISIBLE);
                }
                showToast(message);
            }
        });
    }

    /**
     * A countdown applies only to appointment orders in state 3 that have a date. The date is
     * parsed as yyyy-MM-dd HH:mm and measured against the server timestamp ts, and an existing
     * timer is updated rather than replaced. Every other case stops and drops the timer and sets
     * the overlay state directly.
     */
    private void updateCountdown() {
        if (order.appoint && !TextUtils.isEmpty(order.appointDate)&& orderState==3) {
            long appointTime = DateFormatUtil.parseToMillis(order.appointDate, "yyyy-MM-dd HH:mm");
            if(countdownTimer==null){
                countdownTimer = new CountdownHandler(order.ts, appointTime) {
                    @Override
                    public void onStateChanged(boolean isWithinHalfHour) {
                        mapHelper.applyState(order.state, isWithinHalfHour);
                    }
                };
            }else{
                countdownTimer.updateCountdown(order.ts, appointTime);
            }

        } else {
            if(countdownTimer!=null){
                countdownTimer.removeCallbacksAndMessages(null);
                countdownTimer=null;
            }
            mapHelper.setState(order.state);
        }
    }

    /**
     * PayController and its listener are created once and reused for later dialogs. The callbacks
     * read responded when they fire, not when the listener is made.
     */
    private void showPayDialog() {
        if (order == null) return;
        if (payHelper == null) {
            payHelper = new PayController(this, wxApi);
            payHelper.setStateListener(new PayController.PayStateListener() {
                @Override
                public void onPayPrepare() {
                    showProgressDialog(false);
                }

                @Override
                public void onPaySucceeded() {
                    // Copies responded onto the session's current order before deciding whether to
                    // finish.
                    UserSession.currentOrder.haveResponse = responded;
                    if (responded) {
                        finishWithResult();
                    }
                }

                @Override
                public void dismissAfter(long delayed) {
                    if (responded) {
                        orderPresenter.getFineHelper().loadFine(order.orderId);
                        finishWithResult();
                    } else {
                        submitComment(order.orderId);
                    }
                }
            });
        }
        payHelper.showPayDialog(responded, payMethod, order);
    }

    /**
     * First resets the shared views to a default (waiting panel hidden, card and content shown,
     * lower area hidden). The switch then turns parts back on, so each case sets only what
     * differs. The right title button is hidden for orderSource 40040001 and for states below 1 or
     * at 5 and above. The bottom buttons are hidden for states 1 to 6.
     */
    private void showStateUi(OrderInfoBean mOrderInfo) {
        routePresenter.updateDriverMarker();
        mWaitingDriverLl.setVisibility(View.GONE);
        int mOrderState = mOrderInfo.state;
        rl_content.setVisibility(View.VISIBLE);
        mInfoCv.setVisibility(View.VISIBLE);
        ll_down_content.setVisibility(View.GONE);
        onlineMapHelper.bindOrder(mOrderInfo);

        if (mOrderInfo.orderSource == 40040001 || mOrderState < 1 || mOrderState >= 5) {
            mRightTv.setVisibility(View.GONE);
        } else {
            mRightTv.setVisibility(View.VISIBLE);
        }

        mBottomBtnLl.setVisibility((mOrderState > 0 && mOrderState <= 6) ? View.GONE : View.VISIBLE);

        switch (mOrderState) {
            case 60:
                setTitle(R.string.order_detail_normal_title);
                showPriceInfo(mOrderInfo);
                break;

            case 70:
                setTitle(R.string.order_detail_normal_title);
                showOrderState(order);
                break;

            case 100:
            case -1:
                if (pendingDialog != null) {
                    pendingDialog.dismissDialog();
                }
                // 订单取消或现金单支付成功
                showCancelledState(mOrderInfo);
                setTitle(mOrderState == 100 ? R.string.order_payed : R.string.order_canceled);
                break;
            // Uses the same screen as -1: the pending confirm dialog is closed and the cancelled
            // layout is shown.
            case -22:
                if (pendingDialog != null) {
                    pendingDialog.dismissDialog();
                }
                // 订单取消或现金单支付成功
                showCancelledState(mOrderInfo);
                setTitle(mOrderState == 100 ? R.string.order_payed : R.string.order_canceled);

                break;
            // Waiting for a driver. The content area is hidden, and the waiting panel appears only
            // for type 1 orders.
            case 1:
                setTitle(R.string.wait_assign_driver);
                mRightTv.setText(ResourceUtils.getString(R.string.cancel_order));
                rl_content.setVisibility(View.GONE);
                if (mOrderInfo.type == 1) {
                    mWaitingDriverLl.setVisibility(View.VISIBLE);
                }
                break;

            // Cancelled with a possible penalty, so OrderDialogManager fetches the punish fee.
            case -2:
                setTitle(R.string.order_canceled);
                ll_top_hint.setVisibility(View.GONE);
                orderPresenter.fetchPunishFee();
                break;

            case 6:
                setTitle(R.string.order_detail_normal_title);
                ll_top_hint.setVisibility(View.GONE);
                break;

            case 8:
            case 7:
                setTitle(R.string.order_detail_normal_title);
                showOrderState(order);
                break;

            case 5:
                setTitle(R.string.order_detail_boarding_title);
                routePresenter.resetMapState();

                tv_top_hint.setText(ResourceUtils.getString(R.string.hint_order_in_progress));
                ll_top_hint.setVisibility(View.VISIBLE);
                break;

            case 4:
                setTitle(R.string.order_detail_on_service_title);
                mRightTv.setText(ResourceUtils.getString(R.string.cancel_order));
                tv_top_hint.setText(ResourceUtils.getString(R.string.driver_waiting_hint));
                ll_top_hint.setVisibility(View.VISIBLE);
                routePresenter.showWaitingState();
                break;

            // Pending state. The hint bar shows the appointment text from OrderDialogManager as
            // HTML, or is hidden when that text is empty.
            case 3:
                routePresenter.hideStatusViews();
                setTitle(R.string.order_detail_pending_title);
                mRightTv.setText(ResourceUtils.getString(R.string.cancel_order));
                String hintStr = orderPresenter.buildAppointText();

                if (!TextUtils.isEmpty(hintStr)) {
                    tv_top_hint.setText(Html.fromHtml(hintStr));
                    ll_top_hint.setVisibility(View.VISIBLE);
                } else {
                    ll_top_hint.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Used for states 7, 8 and 70. State 8 gets the ticked comment button. Other states either go
     * straight to CommentActivity and finish this screen when a comment is pending, or show the
     * plain comment label.
     */
    private void showOrderState(OrderInfoBean orderInfo) {
        showPriceInfo(orderInfo);
        mInfoCv.setVisibility(View.VISIBLE);
        tv_comment.setVisibility(View.VISIBLE);
        tv_confirm_pay.setVisibility(View.GONE);
        if (orderInfo.state == 8) {
            showCommentButton();
            tv_comment.setTag("");
        } else {
            if (commentPending) {
                commentPending = false;
                CommentActivity.start(this, order.state, orderId);
                finish();
            } else {
                tv_comment.setText(ResourceUtils.getString(R.string.hint_label_comment));
            }
        }
    }

    private void showCommentButton() {
        tv_comment.setText(ResourceUtils.getString(R.string.order_comment));
        tv_comment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_pressed, 0, 0, 0);
        tv_comment.setTextColor(ResourceUtils.getColor(R.color.hint_color));
    }

    /**
     * When OrderDialogManager's dialog is confirmed, the local order is marked state 8 and
     * returned as the result without closing the screen. tv_comment then switches to its ticked
     * form.
     */
    private void cancelOrder() {
        orderPresenter.showCancelDialog(new ActionCallback() {
            @Override
            public void execute() {
                order.state = 8;
                setResultAndFinish(false);
                showCommentButton();
                tv_comment.setTag("");
                tv_comment.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The retry button reloads the same order id.
     */
    private void showFailedState() {
        showFailedView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetail(orderId);
            }
        });
    }

    /**
     * Layout for a cancelled or paid order. The status text reads paid for state 100 and cancelled
     * otherwise, and every price view is hidden.
     */
    private void showCancelledState(OrderInfoBean mOrderInfo) {
        setTitle(R.string.order_detail_normal_title);
        tv_order_cancel_state.setVisibility(View.VISIBLE);
        ll_down_content.setVisibility(View.VISIBLE);
        ll_top_hint.setVisibility(View.GONE);
        tv_confirm_pay.setVisibility(View.GONE);
        tv_comment.setVisibility(View.GONE);
        tv_order_cancel_state.setText(ResourceUtils.getString(mOrderInfo.state == 100 ? R.string.order_payed : R.string.order_canceled));
        hideMoneyViews();
    }

    /**
     * Shows the unpaid price area, with the pay button only in state 60. Type 5 orders with
     * strIsCash '1' show the card-pay text with no unit and no breakdown link. Others show actFeeP
     * formatted by NumberFormatUtils, together with the unit.
     */
    private void showPriceInfo(OrderInfoBean mOrderInfo) {
        ll_top_hint.setVisibility(View.GONE);
        rl_content.setVisibility(View.VISIBLE);
        ll_down_content.setVisibility(View.VISIBLE);
        setPriceVisibility(false);
        tv_confirm_pay.setVisibility(mOrderInfo.state == 60 ? View.VISIBLE : View.GONE);
        if (mOrderInfo.type == 5 && mOrderInfo.strIsCash.equals("1")) {
            // 现金支付的订单不显示金额明细
            tv_normal_money.setText(ResourceUtils.getString(R.string.money_pay_card));
            tv_normal_money.setTextColor(ResourceUtils.getColor(R.color.hint_color));
            tv_normal_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.text_size_big));
            mMoneyUnitTv.setVisibility(View.GONE);

            textCostBreakdown.setVisibility(View.GONE);
            mHeightOccupancyV.setVisibility(View.VISIBLE);
        } else {
            mHeightOccupancyV.setVisibility(View.GONE);
            textCostBreakdown.setVisibility(View.VISIBLE);
            tv_normal_money.setText(NumberFormatUtils.formatCents(mOrderInfo.actFeeP,2));
            mMoneyUnitTv.setVisibility(View.VISIBLE);
        }

    }

    private void hideMoneyViews() {
        mOccupancyV.setVisibility(View.GONE);
        mPaidReminderTv.setVisibility(View.GONE);
        mMoneyLl.setVisibility(View.GONE);
        mHeightOccupancyV.setVisibility(View.GONE);
        textCostBreakdown.setVisibility(View.GONE);
    }

    /**
     * The spacer and money row are shown in both cases. paid also shows the reminder and hides the
     * breakdown link and height spacer; unpaid leaves those two for the caller to set.
     */
    private void setPriceVisibility(boolean paid) {
        mOccupancyV.setVisibility(View.VISIBLE);
        mPaidReminderTv.setVisibility(paid ? View.VISIBLE : View.GONE);
        mMoneyLl.setVisibility(View.VISIBLE);
        if (paid) {
            mHeightOccupancyV.setVisibility(View.GONE);
            textCostBreakdown.setVisibility(View.GONE);
        }
    }

    /**
     * Shown right after a fine choice. The money field displays the payMethod string itself, and
     * the right title button is hidden.
     */
    private void showPaidState(String payMethod) {
        setTitle(R.string.title_payment_confirm);
        rl_content.setVisibility(View.VISIBLE);
        ll_top_hint.setVisibility(View.GONE);
        ll_down_content.setVisibility(View.VISIBLE);
        mPaidReminderTv.setVisibility(View.VISIBLE);
        setPriceVisibility(true);
        tv_normal_money.setText(payMethod);

        textCostBreakdown.setVisibility(View.GONE);
        mHeightOccupancyV.setVisibility(View.VISIBLE);
        tv_confirm_pay.setVisibility(View.VISIBLE);
        mRightTv.setVisibility(View.GONE);
    }

    /**
     * Syncs the pay state before opening CommentActivity with state 7. On failure the comment is
     * deferred through commentPending and the order is reloaded, so showOrderState opens the
     * comment screen if the reload lands on state 7 or 70.
     */
    private void submitComment(final String orderId) {
        OrderApi2.syncPayState(this, orderId, new ResponseCallback<ResultBean>() {

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean data) {
                // The reply can arrive after the screen is gone, so navigation happens only while
                // the activity is alive.
                if (!isDestroyed()) {
                    CommentActivity.start(ServiceVIPCarActivity.this, 7, orderId);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                showToast(message);
                commentPending = true;
                loadOrderDetail(orderId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                // 关闭行程列表页并发送本地事件
                ActivityCollector.getInstance().finishActivity(MyRouteActivity.class);
                EventBus.getDefault().post(LocalEventBusInfo.create(4));
                finish();
                break;
            }
            case R.id.iv_zoom_1: {
                if (aMap != null) {
                    // Each zoom button moves one level from the current camera zoom.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;
            }
            case R.id.iv_zoom_2: {
                if (aMap != null) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;
            }
            case R.id.iv_location: {
                if (aMap != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(UserSession.getLatLng()));
                }
                break;
            }
            case R.id.ll_call: {
                onlineMapHelper.callService();
                break;
            }
            case R.id.tv_confirm_pay: {
                showPayDialog();
                break;

            }
            // Opens the fine dialog for this order and sets result code -2.
            case R.id.right_text:
                orderPresenter.showFine(orderId);
                setResult(-2);
                break;
            case R.id.textCostBreakdown:
                Intent intent = new Intent(this, PriceActivity.class);
                intent.putExtra("title", ResourceUtils.getString(R.string.title_cost_details));
                intent.putExtra("orderInfo", order);
                startActivity(intent);
                break;
            // The comment button runs the dialog flow in cancelOrder.
            case R.id.tv_comment:
                cancelOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMap, run inside initViews, dereferences mapView, so addMapView must have run before
        // this point.
        initViews(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The location callback is attached only when a service is already held; otherwise this
        // resume just fetches the service.
        if (pushService != null) {
            pushService.setLocationCallback(locationListener);
        } else {
            pushService = UserSession.getPushService(this);
        }
        if (!PushManager.getInstance().isPushTurnedOn(this)) {
            PushManager.getInstance().turnOnPush(this);
        }
        // Each resume reloads the order, which also restarts polling, unless StatusCodes marks the
        // current state as special.
        if (!StatusCodes.isSpecialStatus(orderState)) {
            loadOrderDetail(orderId);
        }
        routePresenter.onAttach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marker animation is paused before the map view itself pauses.
        routePresenter.pauseMarkerMove();
        mapView.onPause();
    }

    /**
     * Creates the route controller. Its getRouteColors returns four pixel values: 60dp, 60dp, 60dp
     * plus the hint bar height when that bar is visible, and the info card height plus 20dp. The
     * passenger overlay is created only in passenger mode.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        routePresenter = new BaseOrderMapController(this, aMap) {
            int basePadding = DeviceUtils.dp2px(ServiceVIPCarActivity.this,60f);
            int extraPad = DeviceUtils.dp2px(ServiceVIPCarActivity.this,20f);

            @Override
            public int[] getRouteColors() {
                int topPadding = ll_top_hint.getVisibility() == View.VISIBLE
                        ? ll_top_hint.getMeasuredHeight() + basePadding : basePadding;
                int bottomPadding = mInfoCv.getMeasuredHeight() + extraPad;
                return new int[]{basePadding,basePadding,topPadding,bottomPadding};
            }
        };
        if (routePresenter.passengerMode) {
            mapHelper = new PassengerRouteOverlay(this, aMap, CommonUtils.getCarIconRes(orderType));
        }
    }

    /**
     * Pushes for other orders are dropped. Type 106 puts the postponement text and fee on the
     * overlay's address line. Type 114 shows the push through OrderDialogManager. Type 100 while
     * still in state 1 opens the confirm dialog. Any other push reloads the order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(final PushInfo pushInfo) {
        String targetOrderId = pushInfo.id;
        if (!targetOrderId.equals(orderId)) {
            return;
        }
        orderId = targetOrderId;
        pushType = pushInfo.type;
        final int STATE_MAINTAIN = 106;
        final int PUNISH_FEE = 114;

        //根据推送信息类型做主要操作
        if (pushType == STATE_MAINTAIN) {
            if (routePresenter.passengerMode && mapHelper != null) {
                mapHelper.setAddress(ResourceUtils.getFormattedString(R.string.push_order_postpone_hint, pushInfo.actFee));
            }
        } else if (pushType == PUNISH_FEE) {
            orderPresenter.showPush(pushInfo);
        } else if (pushType == 100 && orderState == 1) {
            pushType = 0;
            if (pendingDialog == null) {
                pendingDialog = new ConfirmDialogHelper(this);
            }
            pendingDialog.showDialog(targetOrderId);
        } else {
            loadOrderDetail(targetOrderId);
        }
        handlePushType(pushInfo);
    }

    private void handlePushType(PushInfo pushInfo) {
        int type = pushInfo.type;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayNotiyBean info) {
        if (info.pay) {
            commentPending = false;
            CommentActivity.start(mContext, 7, orderId);
            finish();
        } else {
            commentPending = true;
        }
    }

    @Override
    public void onDestroy() {
        // The countdown is stopped before the overlay is destroyed, because the countdown's
        // callback calls mapHelper.
        if(countdownTimer!=null){
            countdownTimer.removeCallbacksAndMessages(null);
            countdownTimer=null;
        }
        // When the screen was launched with a trip state and the order ended in a different one, a
        // local event is posted.
        if (tripState != 1000 && orderState != tripState) {
            EventPoster.postLocalEvent();
        }
        routePresenter.release();
        mapView.onDestroy();

        if (routePresenter.passengerMode) {
            if (mapHelper != null) {
                mapHelper.destroy();
            }
        }
        // The push service's listeners are cleared so it stops calling into this activity.
        if (pushService != null) {
            pushService.setLocationCallback(null);
            pushService.setServerListener(null);
            pushService.setMessageListener(null);
            pushService.onEvent(null);
        }
        if (orderPresenter != null) {
            orderPresenter.hidePush();
        }
        if (payHelper != null) {
            payHelper.destroy();
        }

        MarkerManager.destroyMarkers(driverMarkers);
        // The poll handler is set to null, so late network callbacks skip queueing another poll.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state is saved alongside the activity state.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onFineChanged(String payMethod) {
        responded = true;
        this.payMethod = payMethod;
        showPaidState(payMethod);
        loadOrderDetail(orderId);
    }

    @Override
    public void onBackPressed() {
        // The order result is set before the back press is handled. finishWithResult already calls
        // finish, and super then handles the press as usual.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the info panel.
        onlineMapHelper.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchCar(SwitchCarBean switchCarBean) {
        loadOrderDetail(this.orderId);
    }
}
