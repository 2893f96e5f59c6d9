/*
 * Runs the prepayment screen for an order. It reads the order, the pricing response and entry
 * flags from the launching intent, picks one of two layouts, shows the price and discount, and
 * lets the user choose a payment channel and a coupon before paying. Payment goes through
 * OrderApi2.payOrder. Channel 1 passes the returned prepay string to the Alipay PayTask on a
 * worker thread, whose result comes back through payHandler. Channel 2 builds a WeChat PayReq and,
 * once it is sent, records the pending order in static fields of UserSession and ExpressUtils.
 * Coupon choices come back through onActivityResult and are re-priced by applyCoupon into
 * bindOrderPrice. onContentAdded must run first because it sets orderInfo, orderId and wxApi,
 * which later calls read.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.NumberFormatUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.SpHelper;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.TipsDialog;
import com.selvevia.android.callmec.common.CommonDialog;
import com.selvevia.android.callmec.common.view.SingleDialog;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.EventPoster;
import com.selvevia.android.callmec.data.api.beans.CouponInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderDetailBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderResponsBean;
import com.selvevia.android.callmec.data.api.beans.PaymentBean;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.data.info.PayResultInfo;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.data.remote.OrderApi2;
import com.selvevia.android.callmec.data.remote.manager.OrderDetailManager;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;
import com.selvevia.android.callmec.ui.core.CancelReasonActivity;
import com.selvevia.android.callmec.ui.mine.coupon.ChooseCouponActivity;
import com.selvevia.android.callmec.ui.mine.trip.MyRouteActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PrePayActivity extends AppThemeActivity {

    @BindView(2131296897)
    View mOldSv;
    @BindView(2131296879)
    View mNewSv;
    @BindView(2131297092)
    TextView mOldAli;
    @BindView(2131296953)
    ImageView mAli;
    @BindView(2131296955)
    ImageView mWx;
    @BindView(2131297102)
    TextView mOldWx;
    @BindView(2131296954)
    ImageView mSx;
    @BindView(2131296951)
    TextView mPayTv;
    @BindView(2131296990)
    TextView mPrePriceTv;
    @BindView(2131296427)
    TextView mCountDownTv;
    @BindView(2131297007)
    FrameLayout mPromptNewLl;
    @BindView(2131296740)
    View mIntervalV;
    @BindView(2131296960)
    LinearLayout mPaymentMethodLl;
    @BindView(2131296961)
    LinearLayout mPaymentMethodTipLl;
    @BindView(2131296878)
    View mNewConfirmLl;
    @BindView(2131296501)
    TextView mDiscount;
    @BindView(2131297242)
    TextView mTotal;
    @BindView(2131296988)
    TextView mPre;

    /**
     * Payment channel code, set only by selectPayMethod: 1 starts Alipay and 2 starts WeChat when
     * payment succeeds. 3 is sent to the server, but the success callback starts no client flow
     * for it.
     */
    private int payType;
    /**
     * Comes from orderInfo and falls back to the response id when empty. It is sent with the
     * payment, sync and status navigation calls.
     */
    private String orderId;
    // 是否从创建订单页面进入
    private boolean createOrderEntry = false;
    /**
     * Milliseconds left in the 15-minute pay window, computed in onContentAdded from the elapsed
     * time the caller passes in.
     */
    private long remainingTime;
    /**
     * Chooses the new layout with its countdown, where the coupon id comes from at payment time,
     * and how prices are formatted.
     */
    private boolean isExpressOnline;//是否是网约车

    /**
     * Required. onContentAdded finishes the activity when it is missing, and later methods
     * dereference it without checking.
     */
    private OrderInfoBean orderInfo;
    /**
     * Coupon from the latest pricing response. When it is null, the coupon button only shows a
     * toast and does not open the chooser.
     */
    private CouponInfoBean coupon;
    private OrderResponsBean orderResponse;
    /**
     * Created only in the online layout. onDestroy cancels it so that no timeout cancellation
     * fires after the screen is gone.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created at the end of onContentAdded. submitPayment reads it whenever payType is 2.
     */
    private IWXAPI wxApi;
    /**
     * Set only by onPayTimeout. It makes a successful cancellation go to the status page instead
     * of the cancel-reason page.
     */
    private boolean cancelOnTimeout;
    /**
     * When true, offline payment sends "-1" instead of the coupon's detail id. bindOrderPrice and
     * onActivityResult maintain it.
     */
    private boolean couponUnused;
    /**
     * Item-type code from the intent. It selects which string array the passenger notice lists.
     */
    private int pcType;

    /**
     * Receives the Alipay result string that the worker thread in pay posts as message 1. The
     * Handler is created with the activity on the main thread, so the toasts and confirmPayment
     * run on the UI thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResultInfo parses the raw SDK string, and its status is compared as text
                    // against the three known codes.
                    String resultStatus = new PayResultInfo((String) msg.obj).resultStatus;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PrePayActivity.this, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        confirmPayment();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 正在安全验证，订单状态得通过服务端异步通知回来之后才是准确的，客户端不要根据以下情况提示支付失败
                        Toast.makeText(PrePayActivity.this, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(PrePayActivity.this, "\u652f\u4ed8\u53d6\u6d88", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(PrePayActivity.this, "\u54ce\u5440\uff0c\u7cfb\u7edf\u51fa\u9519\u5566\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true when the remaining time is at most 15 minutes (900000 ms). For example, 600000
     * gives true and 960000 gives false.
     */
    public static boolean isWithinPayWindow(Context context, long remainingTime) {
        return remainingTime <= DateUtils.MINUTE_IN_MILLIS * 15;
    }

    /**
     * Builds the cancel confirmation dialog. isPayMore only changes the title, and the click
     * listener is attached after show.
     */
    private void showCancelOrderDialog(int type, boolean isPayMore) {
        final CommonDialog cancelDialog = new CommonDialog(this);
        cancelDialog.setTitleText(isPayMore ? getString(2131689892) : getString(2131689612));
        cancelDialog.setCancelRes(2131689608);
        cancelDialog.setMessageRes(2131689722);
        cancelDialog.setConfirmRes(2131689659);
        cancelDialog.show();

        cancelDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // One dialog button cancels the order through cancelOrder, and the other opens
                    // the cancellation rules page.
                    case 2131297349:
                        cancelOrder();
                        break;
                    case 2131296351:
                        openPrepayAgreement();
                        break;
                }
            }
        });
    }

    /**
     * Opens the cancellation-rule URL in the shared web view, with a resource string as its title.
     */
    private void openPrepayAgreement() {
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("title", getString(2131689608));
        intent.putExtra("url", WebUrls.cancelRuleCarType2Url);
        startActivity(intent);
    }

    /**
     * When the screen was entered from order creation, it also opens the trip list so the user
     * does not return to the creation screen. Otherwise it only closes.
     */
    private void exitPayPage() {
        if (createOrderEntry) {
            finish();
            Intent intent = new Intent(mContext, MyRouteActivity.class);
            mContext.startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Passes the order id and the online flag, plus two true flags that mark this entry as coming
     * from payment. It then closes this screen.
     */
    private void goToExpressStatus() {
        Intent intent = new Intent(this, ExpressStatusActivity.class);
        intent.putExtra("key_order_id", orderId);
        intent.putExtra("key_order_status", true);
        intent.putExtra("key_from_pay", true);
        intent.putExtra("key_is_express_of_online", isExpressOnline);
        startActivity(intent);
        finish();
    }

    /**
     * The coupon id starts as "-1" (no coupon). Online orders use orderInfo.couponId. Offline
     * orders use coupon.couponDetailId unless couponUnused is set. For example, offline with
     * coupon id "c1" and couponUnused false sends "c1", and after a zero-discount re-price it
     * sends "-1".
     */
    private void submitPayment() {
        // 检查微信是否安装
        if (payType == 2 && !wxApi.isWXAppInstalled()) {
            Toast.makeText(PrePayActivity.this, "\u8bf7\u68c0\u67e5\u5fae\u4fe1\u662f\u5426\u5b89\u88c5!", Toast.LENGTH_SHORT).show();
            return;
        }

        String s = "-1";
        if (isExpressOnline) {
            if (orderInfo != null) {
                s = orderInfo.couponId;
            }
        } else {
            if (!couponUnused && coupon != null) {
                s = coupon.couponDetailId;
            }
        }

        OrderApi2.payOrder(mContext, payType, orderId, s,
                new ResponseCallback<ResultBean<PaymentBean>>() {

                    @Override
                    public void onPreStart() {
                        showProgressDialog(true);
                    }

                    @Override
                    public void onSuccess(ResultBean<PaymentBean> data) {
                        // A response without data returns here, so neither channel is started.
                        PaymentBean paymentBean = data.data;
                        if (paymentBean == null)
                            return;
                        try {
                            // Code 0 starts the chosen channel, and code 1 shows the server
                            // message. Other codes do nothing.
                            switch (data.code) {
                                case 0: {
                                    if (payType == 1) {
                                        final String prepayInfo = paymentBean.prepayInfo;
                                        pay(prepayInfo);
                                    } else if (payType == 2) {
                                        // For WeChat, prepayInfo is a JSON object whose fields are
                                        // copied one by one into the PayReq. Missing fields become
                                        // empty strings through optString.
                                        JSONObject obj = new JSONObject(paymentBean.prepayInfo);
                                        PayReq request = new PayReq();
                                        // Uses the response's appid when present and not null,
                                        // otherwise the fixed id that wxApi was registered with.
                                        if (obj.has("appid") && !obj.isNull("appid")) {
                                            request.appId = obj.optString("appid");
                                        } else {
                                            request.appId = "YOUR_WECHAT_APP_ID";
                                        }
                                        request.nonceStr = obj.optString("noncestr");
                                        request.packageValue = obj.optString("package");
                                        request.partnerId = obj.optString("partnerid");
                                        request.prepayId = obj.optString("prepayid");
                                        request.sign = obj.optString("sign");
                                        request.timeStamp = obj.optString("timestamp");
                                        // The static flags are set only when sendReq reports that
                                        // the request was handed off. They record the order id,
                                        // the channel type and a pending state that outlive this
                                        // activity.
                                        if (wxApi.sendReq(request)) {
                                            UserSession.orderState = 2;
                                            ExpressUtils.scopeEnabled = true;
                                            ExpressUtils.cachedFlag = isExpressOnline;
                                            ExpressUtils.cachedText = orderId;
                                        }
                                    }
                                    break;
                                }
                                case 1:
                                    final String message = data.message;
                                    // Posts the toast with runOnUiThread, so it shows on the UI
                                    // thread whichever thread delivers the callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(PrePayActivity.this, message,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(PrePayActivity.this, "\u54ce\u5440\uff0c\u7cfb\u7edf\u51fa\u9519\u5566\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onPayTimeout() {
        // The flag must be set before cancelOrder, because its success callback reads it to choose
        // where to navigate.
        cancelOnTimeout = true;
        cancelOrder();
    }

    /**
     * Keeps the selection state of both layouts' views in step. Position 3 selects only mSx. Any
     * other value leaves the views unchanged but is still stored in payType.
     */
    private void selectPayMethod(int position) {
        if (position == 1) {
            mAli.setSelected(true);
            mWx.setSelected(false);
            mSx.setSelected(false);
            mOldWx.setSelected(false);
            mOldAli.setSelected(true);
        } else if (position == 2) {
            mAli.setSelected(false);
            mWx.setSelected(true);
            mSx.setSelected(false);
            mOldWx.setSelected(true);
            mOldAli.setSelected(false);
        } else if (position == 3) {
            mAli.setSelected(false);
            mWx.setSelected(false);
            mSx.setSelected(true);
            mOldWx.setSelected(false);
            mOldAli.setSelected(false);
        }
        payType = position;
    }

    /**
     * 如果是网约车，展示新的订单支付界面设计
     **/
    private void showPayLayout(boolean isExpressOnline) {
        // The online branch shows the new views and starts the countdown. The offline branch hides
        // the title and shows the old views without a timer.
        if (isExpressOnline) {
            setBaseBg(ResourceUtils.getColor(2131100192));
            mNewSv.setVisibility(View.VISIBLE);
            mNewConfirmLl.setVisibility(View.VISIBLE);
            mPromptNewLl.setVisibility(View.VISIBLE);
            mIntervalV.setVisibility(View.VISIBLE);
            mPaymentMethodLl.setBackgroundResource(2131100170);
            mPaymentMethodTipLl.setVisibility(View.VISIBLE);
            mPayTv.setText(ResourceUtils.getString(2131689661));
            // Shows the raw fee first. bindOrderPrice runs afterwards and replaces this text with
            // the formatted preFee when a response exists.
            mPrePriceTv.setText(orderInfo.fee);
            // The extra 900 ms lets the first tick land just above a whole second. Each tick
            // subtracts 1000 ms before dividing. For example, a tick at 600900 ms gives sec 599,
            // shown as 9 minutes 59 seconds.
            countDownTimer = new CountDownTimer(remainingTime + 900, DateUtils.SECOND_IN_MILLIS) {
                public void onTick(long millisUntilFinished) {
                    // Java integer division truncates toward zero, so any tick below 2000 ms,
                    // including values under 1000, shows 0 seconds rather than a negative number.
                    long sec = (millisUntilFinished - 1000) / 1000;
                    int second = (int) (sec % 60);
                    int minute = (int) (sec / 60);
                    // Shows minutes and seconds while a full minute remains, and only seconds in
                    // the last minute.
                    if (minute > 0) {
                        mCountDownTv.setText(Html.fromHtml(ResourceUtils.getFormattedString(2131689670, minute + "\u5206" + second + "\u79d2")));
                    } else {
                        mCountDownTv.setText(Html.fromHtml(ResourceUtils.getFormattedString(2131689670, second + "\u79d2")));
                    }
                }

                public void onFinish() {
                    // Cancels the timer and then treats the expiry as a timeout cancellation of
                    // the order.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    onPayTimeout();
                }
            }.start();
        } else {
            mTvTitle.setVisibility(View.GONE);
            mOldSv.setVisibility(View.VISIBLE);
            mNewSv.setVisibility(View.VISIBLE);
            mPromptNewLl.setVisibility(View.GONE);
            mNewConfirmLl.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only when entering from order creation, and only if more than 6 hours (21600000 ms)
     * have passed since the stored time. The default of 0 means a first visit always shows it.
     */
    private void showPassengerNotice() {
        if (!createOrderEntry) return;
        long promptTime = SpHelper.getInstance(mContext).getLong("key_passenger_notice_time", 0);
        long time = System.currentTimeMillis();

        if (time - promptTime > 1000 * 60 * 60 * 6) {
            final TipsDialog dialog = new TipsDialog();
            dialog.setTitleText(getString(2131689963));
            //设置大件物品类型
            switch (pcType) {
                case 1: {
                    dialog.setListItems(getResources().getStringArray(2130903040));
                    break;
                }
                case 2: {
                    dialog.setListItems(getResources().getStringArray(2130903046));
                    break;
                }
                case 3: {
                    dialog.setListItems(getResources().getStringArray(2130903043));
                    break;
                }
                default: {
                    dialog.setListItems(getResources().getStringArray(2130903040));
                    break;
                }
            }
            dialog.setCheckTip(false, getString(2131689964), 2131231175);
            dialog.showDialog(getSupportFragmentManager(), "passenger_notice");
            dialog.setConfirmText(getString(2131689787));
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case 2131296411: {
                            // The timestamp is saved only when the user ticks the check box and
                            // confirms, so without the tick the notice returns on the next
                            // qualifying visit.
                            if (dialog.isCheckTipSelected()) {
                                SpHelper.getInstance(mContext).putLong(
                                        "key_passenger_notice_time", System.currentTimeMillis());
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the discount text and couponUnused from the response. A real coupon always counts as
     * used. A "-1" coupon or no coupon counts as used only with a positive discount. With no
     * coupon and zero discount on first load, a different text is shown and couponUnused keeps its
     * value. For example, a null coupon, discount 0 and firstTime true leaves couponUnused false.
     */
    private void bindOrderPrice(OrderResponsBean responseBean, boolean firstTime) {
        if (responseBean != null) {
            this.orderResponse = responseBean;
            coupon = responseBean.coupon;
            if (coupon != null) {
                if ("-1".equals(coupon.couponDetailId)) {
                    int discount = responseBean.discount;
                    if (discount > 0) {
                        couponUnused = false;
                        mDiscount.setText(getString(2131689675, NumberFormatUtils.formatCents(discount, 2)));
                    } else {
                        couponUnused = true;
                        mDiscount.setText(2131689894);
                    }
                } else {
                    couponUnused = false;
                    mDiscount.setText(getString(2131689675, NumberFormatUtils.formatCents(responseBean.discount, 2)));
                }
            } else {
                int discount = responseBean.discount;
                if (discount > 0) {
                    couponUnused = false;
                    mDiscount.setText(getString(2131689675, NumberFormatUtils.formatCents(discount, 2)));
                } else {
                    if (firstTime) {
                        mDiscount.setText(2131689868);
                    } else {
                        couponUnused = true;
                        mDiscount.setText(2131689894);
                    }
                }
            }

            // Offline only: removes one resource string from the discount text and re-wraps the
            // rest in the price format used for the totals.
            if (!isExpressOnline) {
                String discountString = mDiscount.getText().toString();
                if (discountString.contains(ResourceUtils.getString(2131689844))) {
                    discountString = discountString.replace(ResourceUtils.getString(2131689844), "");
                    mDiscount.setText(ResourceUtils.getFormattedString(2131689849, discountString));
                }
            }

            // Prices arrive in cents and are formatted with two decimals before the totals are
            // filled in.
            mTotal.setText(ResourceUtils.getFormattedString(2131689849, NumberFormatUtils.formatCents(responseBean.fee, 2)));
            // The online layout wraps preFee in the price format, while the offline one shows the
            // bare formatted number.
            mPre.setText(isExpressOnline ? ResourceUtils.getFormattedString(2131689849, NumberFormatUtils.formatCents(responseBean.preFee, 2)) :
                    NumberFormatUtils.formatCents(responseBean.preFee, 2));
            mPrePriceTv.setText(ResourceUtils.getFormattedString(2131689849, NumberFormatUtils.formatCents(responseBean.preFee, 2)));
        } else {
            // A missing response shows a toast only offline. The online screen keeps the raw fee
            // that showPayLayout set.
            if (!isExpressOnline) {
                ToastUtil.showById(PrePayActivity.this, 2131690199);
            }
        }
    }

    /**
     * Asks the server to sync the payment state, then opens the status page on success and on
     * failure alike.
     */
    private void confirmPayment() {
        OrderApi2.syncPayState(mContext, orderId, new ResponseCallback<ResultBean>() {
            @Override
            public void onPreStart() {
                showProgressDialog(false);
            }

            @Override
            public void onSuccess(ResultBean data) {
                goToExpressStatus();
            }

            @Override
            public void onFailure(int code, String msg) {
                goToExpressStatus();
            }
        });
    }

    /**
     * Re-prices the order with the chosen coupon id, where "-1" means none. The result is bound
     * with firstTime false, so a zero discount marks the coupon as unused.
     */
    private void applyCoupon(String couponId) {
        OrderApi2.createOrder(mContext, orderInfo.orderId, UserSession.getUserInfo().id, couponId,
                new ResponseCallback<ResultBean<OrderResponsBean>>() {
                    @Override
                    public void onPreStart() {
                        super.onPreStart();
                        showProgressDialog(false);
                    }

                    @Override
                    public void onSuccess(ResultBean<OrderResponsBean> briefResultBean) {
                        PrePayActivity.this.bindOrderPrice(briefResultBean.data, false);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.showText(PrePayActivity.this, msg);
                    }
                });
    }

    private void cancelOrder() {
        // Requests the cancellation through getCancelFine. onError reports the failure with a
        // toast and returns false.
        OrderApi.getCancelFine(mContext, orderInfo.orderId, new ResponseCallback<ResultBean>() {
            @Override
            public boolean onError(int code, String msg) {
                Toast.makeText(PrePayActivity.this.getBaseContext(), "\u8ba2\u5355\u53d6\u6d88\u5931\u8d25!", Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean data) {
                // On timeout, the user is notified, a local event is posted and the status page is
                // opened for the same order.
                if (cancelOnTimeout) {
                    ToastUtil.showText(PrePayActivity.this, ResourceUtils.getString(2131689981));
                    EventPoster.postLocalEvent();
                    Intent intent = new Intent(PrePayActivity.this, ExpressStatusActivity.class);
                    intent.putExtra("key_order_id", orderInfo.orderId);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showById(PrePayActivity.this.getBaseContext(), 2131689932);
                    EventPoster.postLocalEvent();
                    // On a manual cancel, fresh order details are loaded to pass to the
                    // cancel-reason page. Either error path shows the message and closes this
                    // screen.
                    OrderDetailManager.getInstance().getOrderDetailById(PrePayActivity.this, orderInfo.orderId,
                            new ResponseCallback<OrderDetailBean>() {
                                @Override
                                public void onSuccess(OrderDetailBean data) {
                                    Intent intent = new Intent(PrePayActivity.this, CancelReasonActivity.class);
                                    intent.putExtra("passOrderInfo", data.orderInfo);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public boolean onError(int code, String msg) {
                                    ToastUtil.showText(PrePayActivity.this.getBaseContext(), msg);
                                    PrePayActivity.this.finish();
                                    return super.onError(code, msg);
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    ToastUtil.showText(PrePayActivity.this.getBaseContext(), msg);
                                    PrePayActivity.this.finish();
                                }
                            });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure code of 0 shows nothing. Any other code shows the server message in a
                // single-button dialog.
                if (code != 0) {
                    SingleDialog dialog = new SingleDialog(PrePayActivity.this);
                    dialog.setTitle(getString(2131690236));
                    dialog.setDesc(msg);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected View getContentView() {
        return inflate(2131492932);
    }

    @Override
    protected boolean needRegisterEventBus() {
        // Registers with the event bus, which is what lets onEvent receive local events.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 comes from the coupon chooser. Missing data or a null coupon re-prices
        // with "-1", and a chosen coupon resets couponUnused before its id is applied.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            if (data != null) {
                CouponInfoBean coupon = (CouponInfoBean) data.getSerializableExtra("data");
                if (coupon != null) {
                    couponUnused = false;
                    applyCoupon(coupon.couponDetailId);
                } else {
                    applyCoupon(String.valueOf(-1));
                }
            } else {
                applyCoupon(String.valueOf(-1));
            }
        }
    }

    @OnClick({2131296777, 2131296298, 2131297402, 2131297166, 2131296951, 2131296956,
            2131296989, 2131296379, 2131297047, 2131296952, 2131296957})
    public void onClick(View view) {
        // Several view ids share one action, so either id of a pair selects the same channel or
        // submits the payment.
        switch (view.getId()) {
            case 2131296777:
                exitPayPage();
                break;
            case 2131297047:
                showCancelOrderDialog(0, false);
                break;
            case 2131296298:
            case 2131296952:
                selectPayMethod(1);
                break;
            case 2131297402:
            case 2131296957:
                selectPayMethod(2);
                break;
            case 2131297166:
                selectPayMethod(3);
                break;
            case 2131296951:
            case 2131296956:
                submitPayment();
                break;
            case 2131296379:
                // Without a coupon from the pricing response, a toast is shown and the chooser is
                // not opened.
                if (coupon == null) {
                    ToastUtil.showById(PrePayActivity.this, 2131689905);
                    return;
                }
                Intent intent = new Intent(this, ChooseCouponActivity.class);
                Bundle bundle = new Bundle();
                // The chooser receives the order area, the line id as text and a choose mode of 2.
                // The result returns through onActivityResult with code 11.
                bundle.putString("order_area", orderInfo.orderArea);
                bundle.putString("order_area_line_id", String.valueOf(orderInfo.lineId));
                bundle.putInt("choose", 2);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 11);
                break;
            case 2131296989: { // 预付款协议
                Intent web = new Intent(getBaseContext(), CommonWebviewActivity.class);
                web.putExtra("title", "\u9884\u4ed8\u6b3e\u534f\u8bae");
                web.putExtra("url", WebUrls.mPrePayProtocolUrl);
                startActivity(web);
                break;
            }
        }
    }

    @Override
    public void onContentAdded() {
        setTitle(2131690039);
        // Defaults the selection to WeChat before the intent is read, so payType is 2 unless the
        // user changes it.
        selectPayMethod(2);
        Intent intent = getIntent();
        if (intent != null) {
            orderInfo = (OrderInfoBean) intent.getSerializableExtra("key_order_info");
            // A missing order closes the screen immediately, because every later step depends on
            // orderInfo.
            if (orderInfo == null) {
                showToast(2131690041);
                finish();
                return;
            }
            isExpressOnline = intent.getBooleanExtra("key_is_express_of_online", false);
            pcType = intent.getIntExtra("key_pc_type", 0);//获取大件类型
            createOrderEntry = intent.getBooleanExtra("key_create_order_page_entry", false);
            // The right-hand title action is shown only for online orders opened from somewhere
            // other than order creation.
            if (!createOrderEntry && isExpressOnline) {
                setRightTxt(2131689607);
            }
            orderId = orderInfo.orderId;
            orderResponse = (OrderResponsBean) intent.getSerializableExtra("key_order_response_bean");
            if (orderResponse != null) {
                coupon = orderResponse.coupon;
                if (TextUtils.isEmpty(orderId)) {
                    orderId = orderResponse.id;
                }
            }
            // Elapsed time is subtracted from 15 minutes. For example, 300000 ms elapsed leaves
            // 600000. A missing extra counts as 0 and gives the full 900000, and more than 15
            // minutes elapsed makes the result negative.
            remainingTime = DateUtils.MINUTE_IN_MILLIS * 15 - intent.getLongExtra("pay_remaining_time", 0);
            // The layout is set up before prices are bound, so the bound preFee text replaces the
            // raw fee set there.
            showPayLayout(isExpressOnline);
            bindOrderPrice(orderResponse, true);
        }
        // Created even when the intent is null, so submitPayment can still check for the WeChat
        // app.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        //是否展示乘客注意事项
        showPassengerNotice();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocalEventBusInfo local) {
        // Only event type 5 closes the screen. Null events and other types are ignored.
        if (local != null && local.type == 5) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same exit logic as the back button, including opening the trip list, and
        // then passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPayPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The parameter is the prepay string from the server, not the orderInfo field it shadows.
     * PayTask.pay blocks until the SDK returns, and its result reaches payHandler as message 1.
     */
    private void pay(final String orderInfo) {

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PrePayActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
