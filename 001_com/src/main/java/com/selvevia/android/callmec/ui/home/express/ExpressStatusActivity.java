/*
 * Shows the live status of one express ride order on a map screen and moves the screen through its
 * stages (waiting for a driver, accepted, driver at pickup, on board, travelling, arrived,
 * cancelled, completed) as the order's state changes. The order is fetched by id in
 * fetchOrderDetail on each resume, on matching pushes and on a five-minute poll. Each successful
 * fetch stores orderInfo and calls updateOrderState, which picks a stage method by state and
 * records the rendered state in lastState and shared preferences. Map drawing goes through
 * expressMapController, using padding that computeMapPadding derives once the bottom panel is laid
 * out. Timers and preference keys track driver lateness and the passenger wait countdown across
 * visits, and onDestroy stops the handlers, timers and push listeners.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.common.dialog.CustomDialog;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.NumberFormatUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.SpHelper;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.common.CommonDialog;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.EventPoster;
import com.selvevia.android.callmec.data.api.beans.CostBean;
import com.selvevia.android.callmec.data.api.beans.DriverBean;
import com.selvevia.android.callmec.data.api.beans.FineInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderDetailBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.data.info.PayResultInfo;
import com.selvevia.android.callmec.data.info.PushInfo;
import com.selvevia.android.callmec.data.info.SocketDriverInfo;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.data.remote.OrderApi2;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.data.remote.manager.OrderDetailManager;
import com.selvevia.android.callmec.listener.MessageListener;
import com.selvevia.android.callmec.listener.PushEventListener;
import com.selvevia.android.callmec.listener.ResultListener;
import com.selvevia.android.callmec.listener.ValueCallback;
import com.selvevia.android.callmec.push.service.PushRemoteService;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;
import com.selvevia.android.callmec.ui.core.CancelReasonActivity;
import com.selvevia.android.callmec.ui.core.CommentActivity;
import com.selvevia.android.callmec.ui.core.CommentDialog;
import com.selvevia.android.callmec.ui.core.PriceActivity;
import com.selvevia.android.callmec.ui.home.online.OrderInfoPanel;
import com.selvevia.android.callmec.ui.mine.trip.MyRouteActivity;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.ContinuousSmoothMoveMarker;
import com.selvevia.android.callmec.util.CountdownTimer;
import com.selvevia.android.callmec.util.MapUtil;
import com.selvevia.android.callmec.util.MarkerManager;
import com.selvevia.android.coremap.CTextureMapView;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 快车订单状态
 */
public class ExpressStatusActivity extends AppThemeActivity {

    @BindView(2131296864)
    CTextureMapView mapView;

    /**
     * Panel inflated from a ViewStub by showCancelNotice on first use; it stays null until then,
     * which isCancelNoticeShown treats as hidden.
     */
    View noticeView;

    /**
     * Set on the first showRouteInfo call so the stub is inflated only once; a ViewStub that has
     * already been inflated has no parent and cannot be inflated again.
     */
    ViewStub detailStub;

    @BindView(2131296352)
    TextView mCancelTip;

    @BindView(2131297388)
    TextView mWaitingDriverTv;

    /**
     * State handled by the last full pass of updateOrderState; starts at 0. It is compared with
     * the new state to skip repeat renders, compared with tripState in onDestroy, and read as the
     * previous state when state 4 checks whether the order came straight from -4.
     */
    private int lastState;

    /**
     * The sp_key_last_state read when the screen opens: the state an earlier visit last rendered,
     * when that visit was of this order; else -100.
     */
    private int savedState;

    /**
     * From the isPendingPay extra; when it is set and the fetched state is 100, fetchOrderDetail
     * shows a toast and returns before the cancel-confirm and late-tip steps.
     */
    private boolean pendingPay;

    /**
     * From the key_order_status extra. When true the passenger wait countdown starts fresh instead
     * of resuming, and initWeChatAndIntent pre-marks the in-car dialog as shown for this order.
     */
    private boolean fromOrderStatus;

    /**
     * TRIP_STATE from the intent, or 1000 when the extra is absent (see hasTripState). When
     * present it replaces savedState in the state 7/70 comparison, and onDestroy posts a local
     * event if the last rendered state differs from it.
     */
    private int tripState = 1000;

    /**
     * Keeps showInCarDialog from showing the dialog and writing preferences more than once per
     * activity instance; hideInCarDialog does not reset it.
     */
    private boolean inCarShown;

    /**
     * True only when the screen was opened after payment and not flagged as an express order of an
     * online order; showInCarTip then inflates the tip stub, and updateOrderState skips
     * showRouteInfo for states 1 and 2.
     */
    private boolean showOnlineTip = false;

    @BindView(2131296754)
    ImageView mCover;

    @BindView(2131296917)
    View mOrderingNew;

    /**
     * From the key_from_pay extra; when set, showOrdering leaves the right button text and the two
     * navigation links untouched.
     */
    private boolean fromPay;

    @BindView(2131296570)
    PartnerView mPartner;

    @BindView(2131296940)
    View mPartnerWrapper;

    @BindView(2131296572)
    TextView mTip1;

    @BindView(2131296573)
    TextView mTip2;

    @BindView(2131296574)
    View mTipsWrapper;

    @BindView(2131296571)
    TextView mCost;

    @BindView(2131296575)
    View mEndTrip;

    @BindView(2131296325)
    TextView mBlackHomePageTv;

    @BindView(2131296566)
    TextView mPay;

    @BindView(2131296991)
    TextView mPrepayTip;

    @BindView(2131296406)
    TextView mConfirmInCar;

    @BindView(2131296401)
    TextView mCommentTv;

    @BindView(2131296544)
    TextView mEstimate;

    @BindView(2131296333)
    LinearLayout mBottomLl;

    @BindView(2131296330)
    View mBottomBtnll;

    @BindView(2131297319)
    TextView mCancel;

    @BindView(2131296348)
    TextView mCancelPrice;

    @BindView(2131296349)
    View mCancelPriceLl;

    @BindView(2131296347)
    View mCancelWrapper;

    @BindView(2131296517)
    View mDriverInfo;

    @BindView(2131296726)
    View mInCarDialog;

    @BindView(2131297224)
    TextView mToMyTripTv;

    /**
     * Created lazily by showCommentDialog and reused for later presses, so its success callback
     * keeps writing to this activity's orderInfo.
     */
    private CommentDialog commentDialog;

    /**
     * startPoint and endPoint stay null until the first successful fetch, which uses that as a
     * once-only flag to place start and end on the map; startPoint also feeds
     * refreshDriverLocation.
     */
    private LatLonPoint startPoint;

    private LatLonPoint endPoint;

    private CustomDialog dialog;

    private AMap aMap;

    /**
     * Registered on the push service in onResume and cleared in onDestroy; each location it
     * receives reports the driver's phone and, at state -4, moves the controller's marker.
     */
    private ValueCallback<AMapLocation> locationListener;

    /**
     * Markers returned by expressMapController.updateDriverMarkers for nearby drivers while the
     * order waits for acceptance; stopped by stopDriverPush and destroyed in onDestroy.
     */
    private List<ContinuousSmoothMoveMarker> driverMarkers;

    /**
     * Fetched lazily from UserSession in several places because it may be null at first; every use
     * of this field checks for null.
     */
    private PushRemoteService pushService;

    /**
     * Server listener attached while the order waits for a driver (initListeners,
     * showOrderPicking) and detached by each later stage method.
     */
    private MessageListener driverPushListener;

    /**
     * Fires the driver-late tip. scheduleDateTimeout creates it only when null, so cancelTimer
     * must null it before a new one can be scheduled.
     */
    private Timer scheduleTimer;

    /**
     * Starts the passenger wait countdown relative to dateTo at state -4; it follows the same
     * create-only-when-null rule as scheduleTimer and is reset by cancelDelayTimer.
     */
    private Timer delayTimer;

    /**
     * Running wait countdown; set by startWaitTimer and nulled when it finishes, when state 4 is
     * reached, and in onDestroy.
     */
    private WaitCountdown countdownTimer;

    private ExpressOrderMapController expressMapController;

    /**
     * Four-slot array reused by computeMapPadding, so every caller receives the same instance.
     */
    private int[] mapPadding;

    private IWXAPI wxApi;

    private OrderInfoPanel orderHelper;

    /**
     * Cancellation fee rate stored by checkDriverLate and shown as a percentage by showFailure.
     */
    private int rate;

    private String orderId;

    /**
     * Latest order from fetchOrderDetail. onOrderCancelled and the comment dialog also change its
     * state locally before re-rendering.
     */
    private OrderInfoBean orderInfo;

    /**
     * Refund details from the same fetch; showCancelled uses them only when refundState is 1.
     */
    private OrderDetailBean.Refund refund;

    /**
     * ActivityHandler that drives the nearby-driver location loop on message 5; created in initMap
     * or restartPoll and nulled in onDestroy.
     */
    private Handler pollHandler;

    /**
     * Five-minute re-fetch loop that startPolling posts on mainHandler.
     */
    private Runnable pollRunnable;

    /**
     * Main-thread handler for payment results (what 1), the five-second padding refresh (what 2)
     * and pollRunnable. onDestroy sets it to null, which ends both loops because each checks it
     * before re-posting.
     */
    private Handler mainHandler;

    {
        // Built in an instance initializer, so it runs during construction; the no-argument
        // Handler binds to the constructing thread's Looper, which for an activity is the main
        // thread.
        mainHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case 1: {
                        // msg.obj must be the raw payment result string; PayResultInfo wraps it
                        // and exposes resultStatus.
                        PayResultInfo payResult = new PayResultInfo((String) msg.obj);
                        String result = payResult.resultStatus;
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(result, "9000")) {
                            // Success is confirmed with the server through queryPayResult, which
                            // refetches the order when that call succeeds.
                            queryPayResult(orderInfo.orderId);
                        } else {
                            // Every other status only shows a toast; the order is not refetched.
                            if (TextUtils.equals(result, "8000")) {
                                Toast.makeText(ExpressStatusActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
                                        .show();
                            } else if (TextUtils.equals(result, "6001")) {
                                Toast.makeText(ExpressStatusActivity.this, "支付取消", Toast.LENGTH_SHORT).show();

                            } else
                                Toast.makeText(ExpressStatusActivity.this, "哎呀，系统出错啦，请稍后再试",
                                        Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }

                    case 2:
                        if (expressMapController != null && mainHandler != null) {
                            // Re-applies the map padding every five seconds while travelling and
                            // re-posts itself. The loop ends when stopPollRunnable clears all
                            // mainHandler messages or onDestroy nulls mainHandler.
                            expressMapController.applyInfoWindowPadding(computeMapPadding());
                            mainHandler.sendEmptyMessageDelayed(2, 5000);
                        }
                        break;
                }
            }
        };
    }

    private boolean hasTripState() {
        // 1000 is the default used when the TRIP_STATE extra is missing.
        return tripState != 1000;
    }

    private boolean isOnlineOrder() {
        // Any non-zero pcType counts as online; with no order loaded yet the result is false.
        return orderInfo == null?false:orderInfo.pcType !=0;
    }

    private void backToRoute() {
        // Opens the trip list only when no TRIP_STATE was passed; otherwise the screen just
        // finishes.
        if (tripState == 1000) {
            Intent intent = new Intent();
            intent.setClass(mContext, MyRouteActivity.class);
            startActivity(intent);

        }
        finish();
    }

    private void initMap(Bundle savedInstanceState) {
        // The map view must get onCreate with the saved state before getMap is called and before
        // the controller is built on it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        expressMapController = new ExpressOrderMapController(this, aMap);

        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setZoomPosition(1);
        settings.setScrollGesturesEnabled(true);
        CommonUtils.setupMap(this, aMap);

        // The poll handler is created here because later state methods send messages to it.
        initPollHandler();
    }

    private void showOrdering() {
        // Online orders waiting for a match only start the five-minute re-fetch; the nearby-driver
        // loop and the driver markers used by showOrderPicking are not started here.
        startPolling();
        setTitle(2131690231);
        if (!fromPay) {
            setRightTxt(2131689607);
            mToMyTripTv.setVisibility(View.GONE);
            mBlackHomePageTv.setVisibility(View.GONE);
        }
        mOrderingNew.setVisibility(View.VISIBLE);
    }

    private void initPollHandler() {
        if (pollHandler == null) {
            pollHandler = new ActivityHandler(this);
        }
    }

    private void refreshDriverLocation() {
        // Sends the passenger start point through the push service, then schedules the next run 6
        // seconds later. The loop continues until stopPoll removes message 5 or onDestroy clears
        // the handler.
        requestDriverNearby(MapUtil.toLatLng(startPoint), 3000);
        pollHandler.sendEmptyMessageDelayed(5, 6000);
    }

    /**
     * 打开费用明细
     */
    private void showDriverWaiting() {
        // Builds the fare summary handed to PriceActivity from the actual fee, the detail list and
        // the coupon total, which is parsed to an int before formatting.
        CostBean tmp = new CostBean();
        tmp.costP = CommonUtils.formatPrice(orderInfo.actFeeP);
        tmp.detailsP = orderInfo.orderDetails;
        tmp.discount = CommonUtils.formatPrice(CommonUtils.parseIntOrZero(orderInfo.couponFeeTotal));
        Intent i = new Intent(this, PriceActivity.class);
        // Orders with a positive pcType also get the pricing web page URL; a lineId that cannot be
        // parsed leaves 0 in the URL.
        if (orderInfo.pcType > 0) {
            i.putExtra("key_type_online", 2);
            long lineId = 0L;
            try{
                lineId = Long.parseLong(orderInfo.lineId);
            }catch (Exception e){
                e.printStackTrace();
            }
            String url = WebUrls.buildPricingUrl(orderInfo.pcType, lineId, UserSession.getToken());
            i.putExtra("key_online_url", url);
        }
        i.putExtra("key_type", 1);
        i.putExtra("cost", tmp);
        i.putExtra("sLatitude", orderInfo.getStartLatitude());
        i.putExtra("sLongitude", orderInfo.getStartLongitude());
        i.putExtra("state", orderInfo.state);
        startActivity(i);
    }

    /**
     * 订单状态已取消
     *
     * @param toConfirmPayment 是否为系统取消
     */
    public void showCancelled(boolean toConfirmPayment) {
        // Like the other stage methods, it begins by stopping driver marker movement, the
        // five-minute poll and the location loop, and by detaching the server push listener;
        // showOrderPicking is the stage that reattaches it.
        stopDriverPush();
        stopPollRunnable();
        stopPoll();
        if (pushService != null) {
            pushService.setServerListener(null);

        }
        expressMapController.clearSubOrderMarkers();

        mPartnerWrapper.setVisibility(View.GONE);
        mTipsWrapper.setVisibility(View.GONE);

        // Without an assigned driver the driver card is hidden and the map origin is not moved to
        // the driver.
        if (TextUtils.isEmpty(orderInfo.driverId)) {
            mDriverInfo.setVisibility(View.GONE);
        } else {
            mDriverInfo.setVisibility(View.VISIBLE);
            expressMapController.setOriginPoint(new LatLonPoint(orderInfo.dLatitude, orderInfo.dLongitude));
        }
        mEndTrip.setVisibility(View.GONE);
        mCancelWrapper.setVisibility(View.VISIBLE);
        // updateOrderState passes true for state 100 and false for -1, -2, -21 and -22, and a
        // driver-cancel push also passes false. Only the false path shows the cancellation fee,
        // the refund text and who cancelled.
        if (toConfirmPayment) {
            mCancel.setText(ResourceUtils.getString(2131689935));
        } else {
            mCancel.setText(ResourceUtils.getString(2131689932));
            // 取消费
            mCancelPrice.setText(NumberFormatUtils.formatCents(orderInfo.actFeeP, 2));
            // Refund and deducted amounts appear only when refundState is 1; otherwise a generic
            // tip is used.
            if (refund != null && refund.refundState == 1) {
                mCancelTip.setText(getString(2131689942,
                        NumberFormatUtils.formatDecimal(refund.refundFee, 2), NumberFormatUtils.formatDecimal(refund.deductFee, 2)));
            } else {
                mCancelTip.setText(2131689941);
            }
            mCancelPriceLl.setVisibility(View.VISIBLE);
            mCancelTip.setVisibility(View.VISIBLE);

            // cancelUserType 1 selects one tip text, and any other value selects the second.
            if (orderInfo.cancelUserType == 1) {
                mTip1.setText(2131689962);
            } else {
                mTip1.setText(2131689716);

            }
            mTip1.setTextColor(ResourceUtils.getColor(2131099700));
            mTipsWrapper.setVisibility(View.VISIBLE);
        }

        // State 100 gets its own title; every other cancelled state shares one.
        setTitle(orderInfo.state != 100
                ? 2131689932
                : 2131689935);
        // Waits until the bottom panel has a real height, so computeMapPadding measures it instead
        // of using its 350dp fallback. The listener removes itself, so the map is framed once.
        mBottomLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mBottomLl.getHeight() > 0) {
                    mBottomLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    expressMapController.showCompletedState(computeMapPadding());
                }
            }
        });
    }

    /**
     * 订单状态已到达目的地
     *
     * @param shouldPayment 是否显示费用
     */
    public void showArrivedAtDestination(boolean shouldPayment) {
        stopDriverPush();
        stopPollRunnable();
        stopPoll();
        if (pushService != null) {
            pushService.setServerListener(null);
        }
        expressMapController.clearSubOrderMarkers();

        mPartnerWrapper.setVisibility(View.GONE);
        mTipsWrapper.setVisibility(View.GONE);
        mEndTrip.setVisibility(View.GONE);
        mDriverInfo.setVisibility(View.VISIBLE);

        // The fare panel appears only when shouldPayment is true; updateOrderState's 6/60 branch
        // passes false.
        if (shouldPayment) {
            ExpressUtils.emptyAction("车辆已到达目的地");
            mEndTrip.setVisibility(View.VISIBLE);
            mCost.setText(NumberFormatUtils.formatCents(orderInfo.actFeeP, 2));
        }

        setTitle(2131689728);
        expressMapController.setOriginPoint(new LatLonPoint(orderInfo.dLatitude, orderInfo.dLongitude));
        mBottomLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mBottomLl.getHeight() > 0) {
                    mBottomLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    expressMapController.showCompletedState(computeMapPadding());
                }
            }
        });

    }

    /**
     * 行程已结束, 停止监听与轮询
     */
    public void showTripCompleted() {
        stopDriverPush();
        stopPollRunnable();
        stopPoll();
        if (pushService != null) {
            pushService.setServerListener(null);
        }
        expressMapController.clearSubOrderMarkers();

        mPartnerWrapper.setVisibility(View.GONE);
        mTipsWrapper.setVisibility(View.GONE);
        mCommentTv.setVisibility(View.VISIBLE);
        // State 8 is the value the comment dialog's success sets locally; the button then gets a
        // different text and an empty tag.
        if(8 == orderInfo.state) {
            mCommentTv.setText(ResourceUtils.getString(2131689743));
            mCommentTv.setTag("");
        }
        mDriverInfo.setVisibility(View.VISIBLE);
        mEndTrip.setVisibility(View.VISIBLE);
        mPay.setVisibility(View.GONE);
        mPrepayTip.setVisibility(View.GONE);
        mCost.setText(NumberFormatUtils.formatCents(orderInfo.actFeeP, 2));

        setTitle(2131689728);
        // Applies the info window padding and then frames the completed trip, both from freshly
        // measured padding.
        mBottomLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mBottomLl.getHeight() > 0) {
                    mBottomLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    expressMapController.applyInfoWindowPadding(computeMapPadding());
                    expressMapController.showCompletedState(computeMapPadding());
                }
            }
        });

    }

    /**
     * 行程进行中
     */
    public void showTravelling() {
        stopDriverPush();
        stopPollRunnable();
        stopPoll();
        if (pushService != null) {
            pushService.setServerListener(null);
        }
        expressMapController.clearSubOrderMarkers();

        mPartnerWrapper.setVisibility(View.GONE);
        mEndTrip.setVisibility(View.GONE);
        mDriverInfo.setVisibility(View.VISIBLE);
        setTitle(2131689913);
        mTipsWrapper.setVisibility(View.VISIBLE);
        showBookingTime();
        mTip1.setText(getString(2131689915));
        mTip1.setTextColor(ResourceUtils.getColor(2131099700));
        mTip2.setVisibility(View.GONE);
        // Starts the five-second padding loop (mainHandler what 2); any later stage method's
        // stopPollRunnable ends it.
        if (mainHandler != null) {
            mainHandler.sendEmptyMessageDelayed(2, 5000);
        }
        expressMapController.setOriginPoint(new LatLonPoint(orderInfo.dLatitude, orderInfo.dLongitude));
        mBottomLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mBottomLl.getHeight() > 0) {
                    mBottomLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    expressMapController.applyInfoWindowPadding(computeMapPadding());
                    // Unlike the finished stages, this restores the pickup-state camera instead of
                    // framing a completed trip.
                    expressMapController.restorePickupState();
                }
            }
        });
    }

    /**
     * Central renderer that maps orderInfo.state to a stage method and then records the state. It
     * returns early when the state has not changed since the last render, except for state 4,
     * which re-runs on each refresh so the on-board view and in-car dialog follow it.
     */
    private void updateOrderState() {
        if (orderInfo == null) {
            return;
        }
        if (orderInfo.state == lastState && orderInfo.state != 4) {
            return;
        }

        // States 1 and 2 only show the cancel text and, for a non-online order without the paid
        // tip, the route details. They return before lastState and the preferences are written, so
        // each later refresh in these states comes through here again.
        if (orderInfo.state == 1
                || orderInfo.state == 2) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(2131689607);
            if (!showOnlineTip&&!isOnlineOrder()) {
                showRouteInfo();
            }
            return;
        }

        // Hides two views by id for every other state; the null checks cover layouts in which
        // these views are absent.
        View v = findViewById(2131296958);
        if (v != null) {

            v.setVisibility(View.GONE);
        }
        v = findViewById(2131297389);
        if (v != null) {

            v.setVisibility(View.GONE);
        }
        // A pending countdown on the map controller is cancelled once the state is not 3, provided
        // dateFrom is set.
        if (orderInfo.state != 3 && !TextUtils.isEmpty(orderInfo.dateFrom) && expressMapController != null) {
            expressMapController.cancelCountdown();
        }

        expressMapController.setCarType(orderInfo.startLocation);
        expressMapController.setRemark(orderInfo.endLocation);

        orderHelper.bindOrder(orderInfo);

        int state = orderInfo.state;

        // The top-right action is visible for states 1 through 4 and for -4; for example, state 5
        // hides it.
        if ((state >= 1 && state < 5)
                || state == -4) {
            mRightTv.setVisibility(View.VISIBLE);
        } else {
            mRightTv.setVisibility(View.GONE);
        }

        // Bottom buttons appear for states above 5 or below 0 other than -4; for example, 7 or -1
        // shows them, while 4 and -4 leave them unchanged.
        if (state != -4 && (state > 5 || state < 0)) {
            mBottomBtnll.setVisibility(View.VISIBLE);
        }

        // The waiting tip is set before the stage view, so computeMapPadding, which checks its
        // visibility, sees the new value.
        updateWaitingTip(state, orderInfo.isCarPool);
        mOrderingNew.setVisibility(View.GONE);

        switch (state) {
            // State -61 shows an error toast and closes the screen, returning the order as the
            // result.
            case -61:
                dismissDialog();
                ToastUtil.show(this, "支付出现异常");
                finishWithResult();
                break;

            case -60:
            case 1:
            case 2:
                if (isOnlineOrder()) {
                    showOrdering();
                } else {
                    showOrderPicking();
                }
                break;

            // Cancelled states; -1 additionally dismisses any open dialog.
            case -22:
            case -21:
            case -2:
                hideInCarDialog();
                showCancelled(false);
                break;

            case -1:
                dismissDialog();
                hideInCarDialog();
                showCancelled(false);
                break;

            case 100:
                dismissDialog();
                hideInCarDialog();
                showCancelled(true);
                break;

            case 3:
                dismissDialog();
                showDriverAccepted();
                break;

            case 4:
                setTitle(2131690223);
                dismissDialog();

                // Reaching state 4 ends any passenger wait countdown and clears its saved start
                // time and order key, so a later order does not resume it.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    clearOrderPrefs();
                    countdownTimer = null;
                }

                // pickType 2 shows the on-board view with fellow riders. The in-car dialog appears
                // only when subId equals orderId and either the screen came from order status or
                // the dialog was shown on an earlier visit; the break skips the -4 check below.
                if (orderInfo.pickType == 2) {
                    showOnBoard(true);
                    if (TextUtils.equals(orderInfo.subId, orderInfo.orderId)) {
                        mTip2.setVisibility(View.GONE);
                        if (fromOrderStatus) {
                            showInCarDialog();
                        } else if (wasInCarShown()) {
                            showInCarDialog();
                        }
                    }
                    break;
                } else {
                    showOnBoard(false);
                }

                // For other pick types the dialog appears when the previous render was -4, or when
                // reopening if the preferences say it was already shown for this order.
                if (lastState == -4) {
                    showInCarDialog();
                } else if (!fromOrderStatus && wasInCarShown()) {
                    showInCarDialog();
                }
                break;

            case -4:
                // 司机已到达上车点, 等用户上车
                dismissDialog();
                showDriverAtPickup();

                // pickType 2 starts the wait countdown at once: fresh when opened from order
                // status, resumed when a count exists for this order. Other pick types time it
                // against dateTo through scheduleLateTimer.
                if (orderInfo.pickType == 2) {
                    if (fromOrderStatus) {
                        startWaitTimer(false);
                    } else if (hasOrderCount()) {
                        startWaitTimer(true);
                    }
                } else {
                    scheduleLateTimer();
                }
                break;

            case 5:
                dismissDialog();
                hideInCarDialog();
                showTravelling();
                break;

            case 6:
            case 60:
                dismissDialog();
                hideInCarDialog();
                showArrivedAtDestination(false);
                break;

            case 7:
            case 70:
                dismissDialog();
                hideInCarDialog();
                int tState;
                // A TRIP_STATE passed in the intent takes precedence over savedState. The comment
                // page opens only when the state actually changed, so reopening a finished order
                // does not prompt again.
                if (tripState != 1000) { // 从订单总览过来
                    tState = tripState;
                } else {
                    tState = savedState;
                }
                // For example, savedState -100 with state 7 opens the comment page, while
                // savedState 7 does not.
                if (tState != orderInfo.state) {
                    ExpressUtils.emptyAction("车辆已到达目的地");
                    CommentActivity.start(this, orderInfo.state, orderId);
                }

                //行程结束, 订单完成
                showTripCompleted();
                break;

            case 8:
                dismissDialog();
                hideInCarDialog();
                showTripCompleted();
                break;

            default:
                break;
        }

        // Runs after every render that reaches the switch. If the stored order differs from this
        // one, the state just written is overwritten with -100 before the order id is saved, so
        // the first render of a new order stores -100 and later renders store the real state,
        // which savedState reads on the next open.
        lastState = orderInfo.state;
        SpHelper.getInstance(this).putInt("sp_key_last_state", lastState);
        if (!TextUtils.equals(SpHelper.getInstance(this).getString("sp_key_last_order", ""), orderInfo.orderId)) {
            SpHelper.getInstance(this).putInt("sp_key_last_state", -100);
        }
        SpHelper.getInstance(this).putString("sp_key_last_order", orderInfo.orderId);
    }

    public void showDriverAccepted() {
        ExpressUtils.emptyAction("您的快车订单已经有司机接单，请您尽快到达约定上车点");
        stopDriverPush();
        stopPollRunnable();
        stopPoll();
        if (pushService != null) {
            pushService.setServerListener(null);
        }
        expressMapController.clearSubOrderMarkers();

        mPartnerWrapper.setVisibility(View.GONE);
        mEndTrip.setVisibility(View.GONE);
        mDriverInfo.setVisibility(View.VISIBLE);
        mTipsWrapper.setVisibility(View.VISIBLE);
        mRightTv.setText(2131689607);

        showBookingTime();

        // 地图聚焦到司机的当前位置
        expressMapController.setOriginPoint(new LatLonPoint(orderInfo.dLatitude, orderInfo.dLongitude));

        // 地图聚焦到 司机当前位置和上车点
        mBottomLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mBottomLl.getHeight() > 0) {
                    mBottomLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    expressMapController.applyInfoWindowPadding(computeMapPadding());
                    expressMapController.showOrderState(orderInfo);
                }
            }
        });
        // pickType 1 shows a title without the fellow-rider tip; any other type shows the tip and
        // loads the other sub-orders onto the map.
        if (orderInfo.pickType == 1) {
            setTitle(2131690224);
            mTip2.setVisibility(View.GONE);
        } else {
            setTitle(2131690228);
            mTip2.setVisibility(View.VISIBLE);

            mTip2.setTextColor(getResources().getColor(2131099700));
            mTip2.setText(2131690229);

            expressMapController.setOriginPoint(new LatLonPoint(orderInfo.dLatitude, orderInfo.dLongitude));
            expressMapController.loadSubOrders(orderInfo, true, false, null, null);
        }

        // Schedules the driver-late tip at a time derived from dateTo; it only takes effect while
        // the state is still 3.
        scheduleDateTimeout();
    }

    private void showBookingTime() {
        // Requires startLimitDate to be set even though the text is built from dateFrom and
        // dateTo; without it mTip1 keeps its previous text.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.startLimitDate)) {
            return;
        }
        StringBuilder time = new StringBuilder();
        // The text is dateFrom plus an optional "-dateTo", placed between a fixed prefix and
        // suffix.
        time.append("预计" + orderInfo.dateFrom);
        if (!TextUtils.isEmpty(orderInfo.dateTo)) {
            time.append('-');
            time.append(orderInfo.dateTo);
        }
        time.append("出发");
        mTip1.setText(time);
        mTip1.setTextColor(ResourceUtils.getColor(2131100178));
    }

    /**
     * 司机已到达上车点, 等待用户上车
     */
    public void showDriverAtPickup() {
        ExpressUtils.emptyAction("司机已到达上车点，请您及时上车");
        stopDriverPush();
        stopPollRunnable();
        stopPoll();
        expressMapController.clearSubOrderMarkers();
        if (pushService != null) {
            pushService.setServerListener(null);
        }

        expressMapController.clearSubOrderMarkers();

        mPartnerWrapper.setVisibility(View.GONE);
        mEndTrip.setVisibility(View.GONE);
        mDriverInfo.setVisibility(View.VISIBLE);
        setTitle(2131689713);
        setRightTxt(2131689607);
        mTipsWrapper.setVisibility(View.VISIBLE);
        showBookingTime();

        // 地图聚焦到司机的当前位置
        expressMapController.setOriginPoint(new LatLonPoint(orderInfo.dLatitude, orderInfo.dLongitude));

        // pickType 2 shows the wait notice in the second tip; other types hide it.
        if (orderInfo.pickType == 2) {
            mTip2.setVisibility(View.VISIBLE);
            mTip2.setTextColor(getResources().getColor(2131100020));
            mTip2.setText(2131690010);
        } else {
            mTip2.setVisibility(View.GONE);
        }

        // Padding is applied at once instead of after layout, so computeMapPadding falls back to
        // 350dp if the bottom panel has not been measured yet.
        expressMapController.applyInfoWindowPadding(computeMapPadding());
        expressMapController.centerOnLocation();
    }

    /**
     * 用户已上车
     * @param partSharingOn 是否显示同行乘车人
     */
    public void showOnBoard(boolean partSharingOn) {
        stopDriverPush();
        stopPollRunnable();
        stopPoll();
        if (pushService != null) {
            pushService.setServerListener(null);
        }

        expressMapController.clearSubOrderMarkers();

        mPartnerWrapper.setVisibility(View.GONE);
        mEndTrip.setVisibility(View.GONE);
        mDriverInfo.setVisibility(View.VISIBLE);
        mTipsWrapper.setVisibility(View.VISIBLE);
        mRightTv.setText(2131689607);

        showBookingTime();

        mTip2.setTextColor(getResources().getColor(2131100020));

        // 地图聚焦到司机的当前位置
        expressMapController.setOriginPoint(new LatLonPoint(orderInfo.dLatitude, orderInfo.dLongitude));

        mBottomLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mBottomLl.getHeight() > 0) {
                    mBottomLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    expressMapController.applyInfoWindowPadding(computeMapPadding());
                    expressMapController.showPickupState();
                }
            }
        });
        // The title and second tip views are passed in so the controller can write to them;
        // partSharingOn is true for pickType 2.
        expressMapController.loadSubOrders(orderInfo, false, partSharingOn, mTvTitle, mTip2);
    }

    /**
     * 等待司机接单
     */
    private void showOrderPicking() {

        // Both the five-minute re-fetch and the 6-second nearby-driver loop start here, and the
        // push listener is reattached so the nearby driver markers keep updating.
        startPolling();
        restartPoll();

        if (pushService != null) {
            pushService.setServerListener(driverPushListener);
        }
        expressMapController.clearSubOrderMarkers();

        mPartnerWrapper.setVisibility(View.VISIBLE);

        setTitle(2131689946);
        setRightTxt(2131689607);

        expressMapController.showServingState(orderInfo, fromOrderStatus);

        if (orderInfo != null) {
            // carType 4 caps the partner seat view at 4 and other car types at 6; carPoolNum sets
            // the current count.
            if (orderInfo.carType == 4) {
                mPartner.setMax(4);
            } else {
                mPartner.setMax(6);
            }

            mPartner.setCurrency(orderInfo.carPoolNum);
        }
    }

    private void showLateTip(int type) {

        // Passing notFound false would pick a title from whether the order is still at state 1 or
        // 2, but type 1 replaces it with the rate text.
        showFailure(type, false);
    }

    /**
     * Removing any pending message 5 before sending keeps a single location loop even when this is
     * called repeatedly.
     */
    private void restartPoll() {
        initPollHandler();
        pollHandler.removeMessages(5);
        pollHandler.sendEmptyMessage(5);
    }

    private void startPolling() {
        // Created once and reused. Each run refetches the order with the cancel-confirm flag,
        // clears every pending mainHandler callback and message (including its own copies and the
        // padding loop), then re-posts itself five minutes later.
        if (pollRunnable == null) {
            pollRunnable = new Runnable() {
                @Override
                public void run() {
                    AppLogger.logWarn(getClass().getName(), "检测订单是否配单成功");
                    if (mainHandler != null) {
                        fetchOrderDetail(true, false);
                        mainHandler.removeCallbacks(pollRunnable);
                        mainHandler.removeCallbacksAndMessages(null);
                        mainHandler.postDelayed(this, 1000*60*5);
                    }
                }
            };
        }
        if (mainHandler != null) {
            // The first run comes five minutes after the call. Repeated calls add extra posts,
            // which collapse when the first run removes pending copies.
            mainHandler.postDelayed(pollRunnable, 1000*60*5);
        }
    }

    private void stopPollRunnable() {
        if (mainHandler != null) {
            // removeCallbacksAndMessages(null) also drops any queued payment-result and padding
            // messages.
            mainHandler.removeCallbacks(pollRunnable);
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * pollHandler is created in initMap and nulled in onDestroy, so nothing is removed after that.
     */
    private void stopPoll() {
        if (pollHandler != null) {
            pollHandler.removeMessages(5);
        }
    }

    private void stopDriverPush() {
        MarkerManager.stopMarkers(driverMarkers, true);
    }

    /**
     * Cancels, purges and nulls the timer so scheduleLateTimer can create a fresh one; a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private void cancelDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer.purge();
            delayTimer = null;
        }
    }

    private void cancelTimer() {
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
            scheduleTimer.purge();
            scheduleTimer = null;
        }
    }

    /**
     * 司机超过预约时间仍未到达时提醒
     */
    private void scheduleDateTimeout() {
        if (orderInfo != null) {
            int state = orderInfo.state;
            // Only for states 1 to 3 and only when no timer is already pending.
            if (state > 0 && state < 4 && scheduleTimer == null) {
                scheduleTimer = new Timer();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date date = format.parse(orderInfo.dateTo);
                    // Non-appointment orders warn 20 minutes after dateTo and appointment orders
                    // 10 minutes before it; for a dateTo of 08:30 that is 08:50 or 08:20.
                    int offset = !orderInfo.appoint ? 1000 * 60 * 20 : -1000 * 60 * 10;
                    date.setTime(date.getTime() + offset);
                    scheduleTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The Timer thread cannot touch views, so the check runs on
                                    // the UI thread; when the timer fires, any state other than 3
                                    // just cancels the timer.
                                    if (orderInfo != null && orderInfo.state == 3) {
                                        mTip2.setVisibility(View.VISIBLE);
                                        mTip2.setTextColor(getResources().getColor(2131099700));
                                        mTip2.setText(2131689719);
                                        ExpressUtils.emptyAction("司机已迟到，请您耐心等待，并联系司机");
                                    } else {
                                        cancelTimer();
                                    }
                                }
                            });
                        }
                    }, date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 司机到达后按预约时间开始等待计时
     */
    private void scheduleLateTimer() {
        // Only at state -4 and only when no delay timer exists.
        if (orderInfo != null && orderInfo.state == -4 && delayTimer == null) {
            delayTimer = new Timer();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date = format.parse(orderInfo.dateTo);
                // Already past ten minutes before dateTo: the late-charge tip shows at once. For a
                // dateTo of 09:00 this applies from 08:50 on.
                if (System.currentTimeMillis() - (date.getTime() - 600000L) > 0L) {
                    showLateCharge();
                    return;
                }
                // Otherwise the wait countdown is scheduled for 20 minutes before dateTo (08:40
                // for 09:00); java.util.Timer runs a task whose time has already passed
                // immediately.
                date.setTime(date.getTime() - 1200000L);
                delayTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Starts the countdown only if the state is still -4; otherwise
                                // the timer is dropped.
                                if (orderInfo != null && orderInfo.state == -4) {
                                    if (fromOrderStatus) {
                                        startWaitTimer(false);
                                    } else if (hasOrderCount()) {
                                        startWaitTimer(true);
                                    }
                                } else {
                                    cancelDelayTimer();
                                }
                            }
                        });
                    }
                }, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始等待乘客上车计时
     */
    private void startWaitTimer(boolean waitchecked) {
        // The window is 5 minutes for pickType 2 and 10 minutes for other types.
        int time;
        if (orderInfo != null && orderInfo.pickType == 2) {
            time = 1000 * 60 * 5;
        } else {
            time = 1000 * 60 * 10;
        }
        if (waitchecked) {
            // Resume path that subtracts the time elapsed since the saved start. For example, a
            // 10-minute window started 4 minutes ago leaves 6 minutes; once the elapsed time
            // reaches the window, the late-charge tip shows instead. A missing start time (0)
            // keeps the full window.
            long temp = SpHelper.getInstance(this).getLong("sp_key_time", 0L);
            if (temp > 0) {
                long now = System.currentTimeMillis();
                time = (int) (time - (now - temp));
                if (time <= 0) {
                    showLateCharge();
                    return;
                }
            }
        } else {
            // Fresh start that records the start time and the order, so a later visit can resume
            // the same countdown through hasOrderCount.
            SpHelper.getInstance(this).putBoolean("sp_key_has_count", true);
            SpHelper.getInstance(this).putLong("sp_key_time", System.currentTimeMillis());
            SpHelper.getInstance(this).putString("sp_key_order", orderInfo.orderId);
        }
        // Ticks once per minute.
        countdownTimer = new WaitCountdown(time, 1000 * 60L);
        countdownTimer.start();
    }

    /**
     * Countdown for the passenger wait window; onTick and onFinish check that the activity is
     * still alive before touching views.
     */
    class WaitCountdown extends CountdownTimer {

        public WaitCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            if (orderInfo != null) {
                int pickType = orderInfo.pickType;
            }
        }

        @Override
        public void onFinish() {
            if (!isDestroyed() && !isFinishing()) {
                showLateCharge();
            }

            // Cleared so that later code sees no running countdown.
            countdownTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isDestroyed() && !isFinishing()) {
                // Integer minutes plus one: 359000 ms left shows 6, and 60000 ms shows 2.
                showCountdownTip((int) (millisUntilFinished / 60000) + 1);
            }
        }
    }

    /**
     * 已计费的提醒
     */
    private void showLateCharge() {
        ExpressUtils.emptyAction("您已迟到，现在开始计算超时费");
        // Replaces the countdown text in the second tip.
        mTip2.setText("您已迟到，现在开始计算超时费");
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void hideInCarDialog() {
        mInCarDialog.setVisibility(View.GONE);
        mBottomLl.setVisibility(View.VISIBLE);
        // Clears the shown flag whatever order sp_key_order currently names.
        SpHelper.getInstance(this).putBoolean("sp_key_shown", false);
    }

    private void showInCarDialog() {
        if (!inCarShown) {
            // Tying the flag to the order id lets wasInCarShown ignore flags left by other orders.
            SpHelper.getInstance(this).putString("sp_key_order", orderInfo.orderId);
            SpHelper.getInstance(this).putBoolean("sp_key_shown", true);
            mInCarDialog.setVisibility(View.VISIBLE);
            mBottomLl.setVisibility(View.GONE);
            inCarShown = true;
        }
    }

    /**
     * True only when the saved order key matches this order and the shown flag is set.
     */
    private boolean wasInCarShown() {
        if (orderInfo != null) {
            String temp = SpHelper.getInstance(this).getString("sp_key_order", "");
            if (TextUtils.equals(orderInfo.orderId, temp)) {
                return SpHelper.getInstance(this).getBoolean("sp_key_shown", false);
            }
        }
        return false;

    }

    /**
     * Same order-key check as wasInCarShown, applied to the countdown-started flag. Both share
     * sp_key_order, which startWaitTimer, showInCarDialog and initWeChatAndIntent overwrite.
     */
    private boolean hasOrderCount() {
        if (orderInfo != null) {
            String temp = SpHelper.getInstance(this).getString("sp_key_order", "");
            if (TextUtils.equals(orderInfo.orderId, temp)) {
                return SpHelper.getInstance(this).getBoolean("sp_key_has_count", false);
            }

        }
        return false;
    }

    private void showCountdownTip(int minutes) {
        if (orderInfo != null && mTip2 != null) {
            mTip2.setVisibility(View.VISIBLE);
            mTip2.setTextColor(getResources().getColor(2131100020));
            // pickType 2 and other types use different texts around the minute count.
            if (orderInfo.pickType == 2) {
                mTip2.setText(getString(2131690011,
                        String.valueOf(minutes)));
            } else {
                mTip2.setText(getString(2131689858,
                        String.valueOf(minutes)));
            }
        }
    }

    private void showRouteInfo() {
        if (detailStub == null) {
            // Inflated once; later calls find the same views by id.
            detailStub = findViewById(2131296898);
            detailStub.inflate();
        }

        TextView tvTip = findViewById(2131297390);
        tvTip.setText(Html.fromHtml(ResourceUtils.getString(2131690232)));

        TextView endBtn = findViewById(2131296537);
        TextView startBtn = findViewById(2131297154);

        startBtn.setText(orderInfo.startLocation);
        endBtn.setText(orderInfo.endLocation);

        TextView dateTo = findViewById(2131296303);

        // The date text comes from buildTimeText, placed into a formatted HTML resource.
        dateTo.setText(Html.fromHtml(ResourceUtils.getFormattedString(2131689569, buildTimeText(orderInfo))));

        TextView partCount = findViewById(2131296963);
        partCount.setText(ResourceUtils.getFormattedString(2131689834, Integer.valueOf(orderInfo.carPoolNum)));
    }

    private void showInCarTip() {
        if (showOnlineTip) {
            // Inflates the stub on each call; this runs once, from onContentAdded.
            ViewStub stub = findViewById(2131296895);
            stub.inflate();
            TextView tvTip = findViewById(2131296959);
            tvTip.setText(Html.fromHtml(ResourceUtils.getString(2131690232)));
        }
    }

    private void showFailure(int type, boolean notFound) {

        String title = "";
        boolean beforeConfirm = false;
        // beforeConfirm means the order is still at state 1 or 2.
        if (orderInfo != null && (orderInfo.state == 1 || orderInfo.state == 2)) {
            beforeConfirm = true;
        }

        if (notFound) {
            title = getString(2131689892);
        } else {
            if (beforeConfirm) {
                title = getString(2131689612);
            } else {
                title = getString(2131689891);
            }
        }


        // Type 1 discards the title above and uses the fee rate instead. A negative rate is
        // clamped to 0; rate 20 gives a text formatted with "20%", while 0 uses a different fixed
        // text. The result goes to the notice panel.
        if (type == 1) {

            if (rate < 0) {
                rate = 0;
            }

            if (rate > 0) {
                title = getString(2131690086, rate + "%");
            } else {
                title = getString(2131690088);
            }


            this.showCancelNotice(title);
        } else {
            // Other types show a dialog whose click handler sends one button to cancelOrder and
            // the other to dismiss.
            CommonDialog cancelDialog = new CommonDialog(this);
            cancelDialog.setMessageText(title);
            cancelDialog.show();

            cancelDialog.setOnButtonClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            switch (id) {
                                case 2131297349:
                                    cancelOrder();
                                    break;
                                case 2131296351:
                                    cancelDialog.dismiss();
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Entry point for the cancel action. Without an order it just finishes; with the cancel notice
     * open it shows the cancel rules page; in pre-trip states it first asks the server about a
     * cancellation fee; otherwise it finishes and returns the order.
     */
    private void handleBackAction() {
        if (orderInfo == null) {
            finishWithResult();
            return;
        }

        if (isCancelNoticeShown()) {
            openWebview();
            return;
        }

        switch (orderInfo.state) {
            case -60:
            case -4:
            case 1:
            case 2:
            case 3:
            case 4:
                checkDriverLate();
                break;
            default:
                finishWithResult();
                break;
        }
    }

    private void openWebview() {

        Intent intent = new Intent(this, CommonWebviewActivity.class);

        intent.putExtra("title", getString(2131689608));

        intent.putExtra("url", WebUrls.cancelRuleCarType2Url);

        startActivity(intent);
    }

    /**
     * Rebuilds the padding from the current state and measured views. Slots 0 and 1 are 60dp in
     * states 4 and 5, else 34dp. Slot 2 is 80dp in states 3, -4 and 4, plus 40dp when the tips
     * panel is measured or 10dp when not. Slot 3 is the bottom panel height (350dp if unmeasured)
     * plus 50dp when the waiting tip shows, else 10dp. For example, state 3 with the tips panel
     * measured gives 120dp in slot 2. orderInfo must be non-null.
     */
    private synchronized int[] computeMapPadding() {

        if (mapPadding == null || mapPadding.length != 4) {
            mapPadding = new int[4];
        }

        int topPadding = 0;
        int bottomPadding = 0;
        if (orderInfo.state == 4 || orderInfo.state == 5) {
            topPadding = DeviceUtils.dp2px(this, 60);
        } else {
            topPadding = DeviceUtils.dp2px(this, 34);
        }
        mapPadding[0] = topPadding;
        mapPadding[1] = mapPadding[0];

        int topPadding2 = 0;

        if (orderInfo.state == 3 || orderInfo.state == -4 || orderInfo.state == 4) {
            topPadding2 = DeviceUtils.dp2px(this, 80f);
        }

        if (mTipsWrapper.getMeasuredHeight() == 0) {
            topPadding2 += DeviceUtils.dp2px(this, 10f);
        } else {
            topPadding2 += DeviceUtils.dp2px(this, 40f);
        }

        mapPadding[2] = topPadding2;

        bottomPadding = mBottomLl.getMeasuredHeight();
        if (bottomPadding == 0) {
            bottomPadding = DeviceUtils.dp2px(this, 350f);
        }

        if(mWaitingDriverTv.getVisibility() == View.VISIBLE){
            bottomPadding += DeviceUtils.dp2px(this, 50);
        }else{
            bottomPadding += DeviceUtils.dp2px(this, 10);
        }
        mapPadding[3] = bottomPadding;

        return mapPadding;
    }

    /**
     * Reverses showCancelNotice by restoring the title, hiding the panel and resetting the right
     * text.
     */
    private void hideCancelNotice() {
        mTvTitle.setVisibility(View.VISIBLE);
        noticeView.setVisibility(View.GONE);
        mRightTv.setText(ResourceUtils.getString(2131689607));
    }

    private boolean isCancelNoticeShown() {
        return noticeView != null && noticeView.getVisibility() == View.VISIBLE;
    }

    /**
     * Inflates the stub once and wires its two buttons, one hiding the notice and the other
     * cancelling the order. While the notice is visible the title is hidden and the right text
     * changes.
     */
    private void showCancelNotice(String tip) {
        if (noticeView == null) {
            ViewStub stub = findViewById(2131296344);
            stub.inflate();

            noticeView = findViewById(2131296346);
            findViewById(2131296885).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCancelNotice();
                }
            });

            findViewById(2131296409).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrder();
                }
            });

        }
        TextView noticeTv = findViewById(2131296353);
        noticeTv.setText(tip);

        mRightTv.setText(ResourceUtils.getString(2131689608));

        noticeView.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Reached from the five-minute refetch. States 1, -60 and 2 get a confirm dialog that differs
     * only in its message, and its confirm button goes through handleBackAction; any other state
     * stops the five-minute poll.
     */
    private void showCancelConfirm() {
        if (orderInfo == null) {
            return;
        }

        if (isFinishing()) {
            return;
        }
        int state = orderInfo.state;
        if (state == 1 || state == -60) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Any previous dialog is dismissed first so only one is on screen; stage changes also
            // close it through dismissDialog.
            dialog = new CustomDialog(this, 2131690226, 0);
            dialog.setRightButton(
                    2131689607, new CustomDialog.DialogClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            handleBackAction();
                        }
                    });
            dialog.setLeftButton(
                    2131690221, new CustomDialog.DialogClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else if (state == 2) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new CustomDialog(this, 2131690227, 0);
            dialog.setRightButton(
                    2131689607, new CustomDialog.DialogClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            handleBackAction();
                        }
                    });
            dialog.setLeftButton(
                    2131690221, new CustomDialog.DialogClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            stopPollRunnable();
        }
    }

    /**
     * Built lazily. On success the state is set to 8 locally and re-rendered, so the completed
     * view and the button change without a fetch. The dialog is read-only when the state is
     * already 8.
     */
    private void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this, orderId) {
                @Override
                public void onCommentSuccess() {
                    commentDialog.dismiss();
                    //update bottom view
                    orderInfo.state = 8;
                    mCommentTv.setText(ResourceUtils.getString(2131689743));
                    mCommentTv.setTag("");
                    updateOrderState();
                    setOrderResult(false);
                }
            };


        }
        commentDialog.setReadOnly(orderInfo.state == 8);
        commentDialog.show();
    }

    private void checkDriverLate() {

        OrderApi.getCancelFineWithReason(mContext, String.valueOf(orderId), "",
                new ResponseCallback<ResultBean<FineInfoBean>>() {
                    @Override
                    public void onFailure(int code, String message) {
                        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                        // Error code 1 closes the screen after the toast.
                        if (code == 1) {
                            finishWithResult();
                        }
                    }

                    @Override
                    public void onPreStart() {
                        showProgressDialog(true);
                    }

                    @Override
                    public void onSuccess(ResultBean<FineInfoBean> data) {
                        FineInfoBean fine = data.data;
                        if (fine != null) {

                            // Fine state 1 stores the rate. States 1 and 2 refetch first, and
                            // fetchOrderDetail then shows the rate notice whether the fetch
                            // succeeds or fails; other states show it at once.
                            if (fine.state == 1) {
                                rate = fine.rate;
                                // 弹出取消提示之前先更新一下订单信息
                                if (orderInfo != null && (orderInfo.state == 1 || orderInfo.state == 2)) {

                                    fetchOrderDetail(false, true);
                                } else {

                                    showLateTip(1);
                                }
                            } else {

                                // Other fine states show the confirm dialog, titled by whether the
                                // driver is reported late.
                                showFailure(0, fine.driverLate);
                            }
                        }
                    }
                });
    }

    private void cancelOrder() {
        // Success opens the reason page with the order and closes this screen; a failure with a
        // non-zero code shows the server message in a one-button dialog.
        OrderApi.getCancelFine(mContext, String.valueOf(orderId), new ResponseCallback<ResultBean>() {

            @Override
            public boolean onError(int code, String msg) {
                showToast(2131689933);
                return false;
            }

            @Override
            public void onFailure(int code, final String message) {
                if (code != 0) {

                    CustomDialog customDialog = new CustomDialog(mContext, message, 0);
                    final CustomDialog.DialogClickListener listener = new CustomDialog.DialogClickListener() {
                        @Override
                        public void onClick() {
                            customDialog.dismiss();
                        }
                    };
                    customDialog.setLeftButton(2131689786, listener);
                    customDialog.show();
                }
            }

            @Override
            public void onSuccess(ResultBean data) {
                showToast(2131689932);
                EventPoster.postLocalEvent();
                Intent intent = new Intent(ExpressStatusActivity.this, CancelReasonActivity.class);
                intent.putExtra("passOrderInfo", orderInfo);
                startActivity(intent);


                finishWithResult();
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }
        });
    }

    /**
     * Returns orderInfo to the caller when it is available and finishes in either case.
     */
    private void finishWithResult() {
        if (orderInfo != null) {
            Intent data = new Intent();
            data.putExtra("orderInfo", orderInfo);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Sets the same result as finishWithResult but only finishes when asked; the comment dialog
     * uses it to publish the new state without leaving.
     */
    private void setOrderResult(boolean finish) {
        if (orderInfo != null) {
            Intent data = new Intent();
            data.putExtra("orderInfo", orderInfo);
            setResult(RESULT_OK, data);
        }
        if (finish) {
            finish();
        }
    }

    private void clearOrderPrefs() {
        SpHelper.getInstance(this).putBoolean("sp_key_has_count", false);
        SpHelper.getInstance(this).putLong("sp_key_time", 0L);
        SpHelper.getInstance(this).putString("sp_key_order", "");
    }

    /**
     * Skips empty phone numbers and fetches the push service on demand.
     */
    private void pushDriverPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (pushService == null) {
            pushService = UserSession.getPushService(this);
        }
        if (pushService != null) {
            pushService.sendReport(phone);

        }
    }

    /**
     * Uses dateFrom, then dateTo, then appointDate, and needs a space between day and time, else
     * returns "". Days matching today, tomorrow or the day after get a label followed by the time
     * part; other days show the full dateFrom. A non-empty dateTo adds "-" and its time part. For
     * example, "<today> 08:00" and "<today> 08:30" give the today label plus " 08:00-08:30".
     */
    private String buildTimeText(OrderInfoBean orderInfo) {
        String order_time = "";
        order_time = orderInfo.dateFrom;

        if (TextUtils.isEmpty(order_time)) {
            if (!TextUtils.isEmpty(orderInfo.dateTo)) {
                order_time = orderInfo.dateTo;
            } else {
                order_time = orderInfo.appointDate;
            }
        }

        int position = -1;
        if (order_time != null) {
            position = order_time.indexOf(" ");
        }
        if (position < 0) {
            return "";
        }

        Calendar now = Calendar.getInstance();
        String today = DateFormatUtil.format(now, "yyyy-MM-dd");
        StringBuilder time = new StringBuilder();
        // Days are matched by the yyyy-MM-dd text contained in the order time.
        if (order_time.contains(today)) {// today
            time.append(ResourceUtils.getString(2131689906));
        }
        now.add(Calendar.DATE, 1);
        String tomorrow = DateFormatUtil.format(now, "yyyy-MM-dd");
        if (order_time.contains(tomorrow)) {// tomorrow
            time.append(ResourceUtils.getString(2131690200));
        }

        now.add(Calendar.DATE, 1);
        String thedayat = DateFormatUtil.format(now, "yyyy-MM-dd");
        if (order_time.contains(thedayat)) {// day after tomorrow
            time.append(ResourceUtils.getString(2131689576));
        }

        if (time.length() == 0) {
            time.append(orderInfo.dateFrom);

        } else {

            time.append(order_time.substring(position));

        }
        if (!TextUtils.isEmpty(orderInfo.dateTo)) {

            time.append("-");
            position = orderInfo.dateTo.indexOf(" ") + 1;
            if (position > 0) {
                time.append(orderInfo.dateTo.substring(position));
            }
        }
        return time.toString();
    }

    /**
     * On success shows the completed view and opens the comment page.
     */
    private void payOrder() {
        OrderApi2.confirmPay(mContext, orderId, new ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(int code, String message) {
                ToastUtil.show(ExpressStatusActivity.this, message);
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean data) {
                ToastUtil.show(ExpressStatusActivity.this, data.message);
                showTripCompleted();
                EventPoster.postLocalEvent();
                CommentActivity.start(ExpressStatusActivity.this, orderInfo.state, orderId);
            }
        });
    }

    //查询订单支付是否成功
    private void queryPayResult(String orderNo) {
        //未登录则不查询
        if (!UserSession.isLoggedIn()) {
            return;
        }
        //查询支付结果
        OrderApi2.syncPayState(mContext, orderNo, new ResponseCallback<ResultBean>() {
            // Failures are ignored; success refetches the order so the paid state renders.
            @Override
            public void onSuccess(ResultBean data) {
                Toast.makeText(getApplicationContext(), "支付成功，谢谢您", Toast.LENGTH_SHORT).show();
                fetchOrderDetail(false, false);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Expects comma-separated text with at least four fields, where field 1 is the longitude and
     * field 2 the latitude. For example, "a,10.5,20.25,b" gives latitude 20.25 and longitude 10.5;
     * empty text or fewer fields give null.
     */
    private LatLonPoint parseLatLon(String args) {

        if (TextUtils.isEmpty(args)) {
            return null;
        }

        String[] args2 = args.split(",");
        if (args2.length > 3) {

            return new LatLonPoint(Double.parseDouble(args2[2]), Double.parseDouble(args2[1]));
        }

        return null;
    }

    @Override
    protected boolean needRegisterEventBus() {
        return true;
    }

    @Override
    protected void onContentAdded() {

        // Intent extras are read before the listeners and map setup below.
        tripState = getIntent().getIntExtra("TRIP_STATE", 1000);
        fromPay = getIntent().getBooleanExtra("key_from_pay", false);

        // initListeners only creates callbacks; expressMapController, which they use, is created
        // by initMap inside initWeChatAndIntent.
        initListeners();
        initWeChatAndIntent();

        showOnlineTip = fromPay && !getIntent().getBooleanExtra("key_is_express_of_online", false);
        showInCarTip();
    }

    @Override
    protected View getContentView() {
        return inflate(2131492912);
    }

    private void initWeChatAndIntent() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        initMap(mSavedInstanceState);
        // OrderInfoPanel needs aMap, so initMap must run first.
        orderHelper = new OrderInfoPanel(this, aMap, mCover, wxApi);

        pushService = UserSession.getPushService(this);
        orderId = getIntent().getStringExtra("key_order_id");
        fromOrderStatus = getIntent().getBooleanExtra("key_order_status", false);
        pendingPay = getIntent().getBooleanExtra("isPendingPay", false);
        savedState = TextUtils.equals(SpHelper.getInstance(this).getString("sp_key_last_order", ""), orderId)
                ? SpHelper.getInstance(this).getInt("sp_key_last_state", -100) : -100;

        // Opening from order status marks the in-car dialog as already shown for this order, so
        // wasInCarShown returns true afterwards.
        if (fromOrderStatus && !TextUtils.isEmpty(orderId)) {
            SpHelper.getInstance(this).putString("sp_key_order", orderId);
            SpHelper.getInstance(this).putBoolean("sp_key_shown", true);
        }
    }

    private void initListeners() {
        locationListener = new ValueCallback<AMapLocation>() {
            @Override
            public void onResult(AMapLocation data) {

                if (orderInfo == null) {
                    return;
                }
                DriverBean driver = orderInfo.driver;
                String phone = null;
                if (driver != null) {

                    phone = driver.driverPhoneNo;
                }

                pushDriverPhone(phone);
                // Only at state -4 does the device location move the controller's marker.
                if (data != null && orderInfo.state == -4) {

                    LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                    expressMapController.onMarkerDragged(latLng);
                }
            }
        };

        if (pushService == null) {
            pushService = UserSession.getPushService(this);
        }
        if (pushService != null) {
            pushService.onEvent(new PushEventListener() {
            });
            // Driver position pushes are parsed by parseLatLon and passed to the moving marker
            // together with the current state.
            pushService.setMessageListener(new ResultListener() {
                @Override
                public void onText(String text) {
                    AppLogger.logWarn("司机位置回调--", text);
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }

                    if (orderInfo == null) {
                        return;
                    }

                    LatLonPoint point = parseLatLon(text);

                    expressMapController.updateMovingMarker(MapUtil.toLatLng(point), orderInfo.state);
                }
            });
        }

        driverPushListener = new MessageListener() {
            @Override
            public void onMessage(String text) {
                if (orderInfo == null || TextUtils.isEmpty(text)) {
                    stopDriverPush();
                    return;
                }
                //等待服务接单
                if (orderInfo.state == -60
                        || orderInfo.state == 1
                        || orderInfo.state == 2) {

                    // Nearby drivers are parsed and drawn, and the controller's current marker id,
                    // when present, is passed along in linePoints.
                    List<SocketDriverInfo> driverInfoList =
                            ExpressUtils.parseDriverInfos(text);

                    List<String> linePoints = new ArrayList<>();

                    if (!TextUtils.isEmpty(expressMapController.getMarkerId())) {
                        linePoints.add(expressMapController.getMarkerId());
                    }

                    driverMarkers = expressMapController.updateDriverMarkers(driverInfoList,
                                    linePoints);

                } else {
                    // Any state past waiting for acceptance stops marker movement.
                    stopDriverPush();
                }
            }
        };

        if (pushService != null) {
            pushService.setServerListener(driverPushListener);
        }
    }

    @Override
    public void onBackPressed() {

        // The result is set before super finishes the activity.
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Holds the activity weakly so pending location messages do not keep it alive. Every message
     * calls refreshDriverLocation, which sends message 5 again.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<ExpressStatusActivity> activityRef;

        public ActivityHandler(ExpressStatusActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExpressStatusActivity activity = activityRef.get();
            if (activity != null
                        && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.refreshDriverLocation();
            }
        }
    }

    /**
     * Single click handler for the bound views, dispatched by view id.
     */
    @OnClick({2131296777, 2131297047, 2131296544, 2131296566, 2131296406, 2131296401, 2131297224, 2131296325,
            2131296341, 2131296671})
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296325:
                if (hasTripState()) {
                    // Result code -3 is set only when a TRIP_STATE was passed in.
                    setResult(-3);
                }
                finish();
                break;
            case 2131296341:
                orderHelper.callService();
                break;
            case 2131296401:
                showCommentDialog();
                break;
            case 2131296406:
                // Confirms boarding with type 1 and hides the dialog at once, without waiting for
                // the server.
                confirmOnBoard(1);
                hideInCarDialog();
                break;
            case 2131296544: // 预估费
                showDriverWaiting();
                break;
            case 2131296566:
                payOrder();
                break;
            //返回首页
            case 2131296671:
                // Closes the trip list and posts local event 4 before finishing.
                ActivityCollector.getInstance().finishActivity(MyRouteActivity.class);
                EventBus.getDefault().post(LocalEventBusInfo.create(4));
                finish();
                break;
            case 2131296777:
                // The first press closes the cancel notice; a later press finishes the screen.
                if (isCancelNoticeShown()) {
                    hideCancelNotice();
                    return;
                }
                finishWithResult();
                break;
            case 2131297047:
                if (orderInfo != null) {
                    handleBackAction();
                }
                break;
            //转到我的行程
            case 2131297224:
                backToRoute();
                break;
            default:
                break;
        }



    }

    /**
     * 请求附近司机
     */
    private void requestDriverNearby(LatLng location, int type) {

        // Needs a location and a non-empty token; the longitude is passed before the latitude.
        if (location != null && !TextUtils.isEmpty(UserSession.getToken())) {
            if (UserSession.getPushService(this) != null) {
                UserSession.getPushService(this).sendLocation(location.longitude, location.latitude,
                        type, 2, 1);
            }
        }
    }

    /**
     * 确认上车
     */
    public void confirmOnBoard(int pickType) {
        // onFailure and onSuccess run the same steps: the on-board view (with fellow riders when
        // pickType is not 1) and the boarding message.
        TripApi.pickTrip(mContext, orderId, pickType, new ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(int code, String message) {
                if(orderInfo!=null) {
                    if (orderInfo.pickType == 1) {
                        showOnBoard(false);
                    } else {
                        showOnBoard(true);
                    }

                    ExpressUtils.emptyAction("您已上车，为了您的安全，请系好安全带");
                }
            }

            @Override
            public void onSuccess(ResultBean data) {
                if(orderInfo!=null) {
                    if (orderInfo.pickType == 1) {
                        showOnBoard(false);
                    } else {
                        showOnBoard(true);
                    }

                    ExpressUtils.emptyAction("您已上车，为了您的安全，请系好安全带");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        if (pushService == null) {
            pushService = UserSession.getPushService(this);
        }
        if (pushService != null) {
            // The location callback is registered on each resume and removed only in onDestroy.
            pushService.setLocationCallback(locationListener);
        }

        PushManager pushManager = PushManager.getInstance();
        if (!pushManager.isPushTurnedOn(this)) {

            pushManager.turnOnPush(this);
        }

        // Refetches on every resume so changes made while the screen was in the background get
        // rendered.
        fetchOrderDetail(false, false);

        // Uses orderInfo as it stands when this line runs, from an earlier fetch.
        if (orderInfo != null && orderInfo.driver != null) {
            pushDriverPhone(orderInfo.driver.driverPhoneNo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        orderHelper.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {

        if (expressMapController != null) {
            expressMapController.cancelCountdown();
        }
        // Posts a local event if the order ended in a different state from the TRIP_STATE passed
        // in.
        if (hasTripState() && lastState != tripState) {

            EventPoster.postLocalEvent();
        }

        if (mapView != null) {
            mapView.onDestroy();
        }
        // Handlers and timers stop before mainHandler and pollRunnable are nulled, so nothing
        // re-posts afterwards.
        stopPollRunnable();
        stopPoll();
        cancelTimer();
        cancelDelayTimer();
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }

        mainHandler = null;
        pollRunnable = null;

        MarkerManager.destroyMarkers(driverMarkers);

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        // Clears all four push callbacks set by this screen.
        if (pushService != null) {
            pushService.setMessageListener(null);
            pushService.setServerListener(null);
            pushService.onEvent(null);
            pushService.setLocationCallback(null);
        }
        super.onDestroy();
    }

    /**
     * Receives PushInfo events through EventBus on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(PushInfo pushInfo) {
        String orderId = pushInfo.id;
        AppLogger.logWarn("ssssssssssss", orderId);
        // Pushes for other orders are ignored.
        if (!TextUtils.equals(orderId, String.valueOf(this.orderId))) {
            return;
        }

        if (pushInfo != null) {

            // The waiting tip updates straight from the push, with type 305 counted as pooling.
            updateWaitingTip(pushInfo.state, pushInfo.type == 305);
        }

        // Type 16 renders the cancelled view locally, type 39 with dType 1 removes a passenger
        // marker, and any other type refetches the order.
        if (pushInfo != null && pushInfo.type == 16) {
            onOrderCancelled();
        } else if (pushInfo != null && pushInfo.type == 39) {
            if (pushInfo.dType == 1) {
                expressMapController.removePassenger(pushInfo.subId);
            }
        } else {
            fetchOrderDetail(false, false);
        }
    }

    /**
     * showCancel makes a successful fetch end with showCancelConfirm, and showInconvenience makes
     * both success and failure end with the rate notice. Failures that arrive after the screen is
     * finishing are dropped.
     */
    private void fetchOrderDetail(boolean showCancel, final boolean showInconvenience) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        OrderDetailManager.getInstance().getOrderDetailWithFlag(mContext, orderId, true, new ResponseCallback<OrderDetailBean>() {
            @Override
            public void onFailure(int code, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (showInconvenience) {
                    showLateTip(1);
                } else if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(ExpressStatusActivity.this, message);
                }
            }

            @Override
            public void onPreStart() {
                showProgressDialog(false);
            }

            @Override
            public void onSuccess(OrderDetailBean data) {
                orderInfo = data.orderInfo;
                refund = data.refund;

                // 首次获取订单时在地图上显示起点和终点
                if (startPoint == null && endPoint == null && orderInfo != null) {
                    startPoint = new LatLonPoint(orderInfo.getStartLatitude(),
                            orderInfo.getStartLongitude());
                    endPoint = new LatLonPoint(orderInfo.getEndLatitude(),
                            orderInfo.getEndLongitude());
                    expressMapController.setLocationPoint(startPoint);
                    expressMapController.setTargetPoint(endPoint);
                    expressMapController.restorePickupState();

                }
                updateOrderState();

                // A pending-pay order at state 100 ends with a toast and skips the remaining
                // steps, including hiding the failed view.
                if (orderInfo != null && pendingPay && orderInfo.state == 100) {
                    Toast.makeText(ExpressStatusActivity.this, 2131689934, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (showCancel) {
                    showCancelConfirm();
                }

                if (showInconvenience) {
                    showLateTip(1);
                }

                mFailedView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shown only for states 3 and -4; pooled orders with pcType 2 get an extra leading text, and
     * orderInfo is read only when isPooling is true.
     */
    private void updateWaitingTip(int state, boolean isPooling) {
        if (state == 3 || state == -4) {
            mWaitingDriverTv.setVisibility(View.VISIBLE);
            if (isPooling && orderInfo.pcType == 2) {
                mWaitingDriverTv.setText(Html.fromHtml(ResourceUtils.getString(2131690180) + ResourceUtils.getString(2131690230)));
            } else {
                mWaitingDriverTv.setText(Html.fromHtml(ResourceUtils.getString(2131690230)));
            }
        } else {
            mWaitingDriverTv.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the state -1 locally without a fetch, then shows the cancelled view and a notice that
     * cannot be dismissed, and posts a local event.
     */
    private void onOrderCancelled() {
        if (orderInfo != null) {
            orderInfo.state = -1;
        }
        mRightTv.setVisibility(View.GONE);
        ExpressUtils.emptyAction("司机取消了您的订单，请您重新下单");
        showCancelled(false);
        final CustomDialog remindDialog = new CustomDialog(ExpressStatusActivity.this, ResourceUtils.getString(2131689715), 0);
        remindDialog.setDismissible(false);
        remindDialog.setLeftButton(2131689659,
                new CustomDialog.DialogClickListener() {
                    @Override
                    public void onClick() {
                        remindDialog.dismiss();

                    }
                }
        );
        remindDialog.show();
        EventPoster.postLocalEvent();
    }
}
