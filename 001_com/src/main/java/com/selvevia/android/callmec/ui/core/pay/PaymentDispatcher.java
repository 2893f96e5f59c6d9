/*
 * Sends prepay info to a payment SDK chosen by a type code. Type 1 runs the Alipay PayTask on a
 * new thread and posts the result string to a lazily created Handler. The Handler reads the
 * status, then calls the listener or shows a toast. Type 2 parses the info as JSON into a WeChat
 * PayReq and reports whether sendReq accepted it. Type 3 only builds a local map. The handler is
 * shared by the worker thread and its own thread; release clears and nulls it, and a listener must
 * be set before pay or results are dropped.
 */
package com.selvevia.android.callmec.ui.core.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.PayResultInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 支付转发器
 */
public class PaymentDispatcher {

    private PayListener listener;
    private Activity activity;
    private IWXAPI wxApi;
    private Handler handler;

    public PaymentDispatcher(Activity activity, IWXAPI wxApi) {
        this.activity = activity;
        this.wxApi = wxApi;
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of whichever thread
     * first calls this. Later calls return the same instance until release nulls it.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {
                            // PayResultInfo parses the raw SDK result string; only resultStatus is
                            // used here.
                            PayResultInfo payResult = new PayResultInfo((String) msg.obj);
                            String resultStatus = payResult.resultStatus;
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // The 9000 status reaches the controller through onPayCancelled,
                                // which closes the dialog and asks the host to dismiss.
                                if (listener != null) {
                                    listener.onPayCancelled();
                                }
                            } else {
                                // Toasts need a live activity, so nothing is shown if it was
                                // destroyed while the SDK was open.
                                if (activity != null && !activity.isDestroyed()) {
                                    // 判断resultStatus 为非"9000"则代表可能支付失败 支付结果因为支付渠道原因或者系统原因还没有最终结果

                                    if (TextUtils.equals(resultStatus, "8000")) {
                                        ToastUtil.show(activity, R.string.paying_or_check_later);

                                    } else {
                                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                        if (TextUtils.equals(resultStatus, "6001")) {
                                            // The 6001 status shows the user-cancel message; any
                                            // other value, including a null status, shows the
                                            // general failure message.
                                            ToastUtil.show(activity, R.string.user_cancel);
                                        } else {
                                            ToastUtil.show(activity, R.string.failed_to_pay);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            };
        }
        return handler;
    }

    /**
     * Value of Message.what that marks an Alipay result for the handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 支付宝支付
     */
    private void payWithAlipay(final String orderInfo) {
        // Created on the calling thread before the worker starts, so the worker posts to a handler
        // bound to that thread.
        handler = getHandler();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Blocks until the Alipay SDK returns, which is why it runs on its own thread
                // rather than the caller's.
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The handler is null if release ran while the SDK was open. Then the message is
                // posted only if the activity is still alive, through a newly created handler.
                if (handler != null) {
                    handler.sendMessage(msg);
                } else if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    getHandler().sendMessage(msg);
                }
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * 只组装交易参数，不发送
     */
    private void recordTransaction(String code) {
        Map<String, String> map = new HashMap();
        map.put("PlatTransNo", code);
        map.put("mode", "00");
    }

    /**
     * 微信支付
     */
    private void payWithWechat(String orderInfo) {
        try {
            JSONObject jo = new JSONObject(orderInfo);
            PayReq payReq = new PayReq();
            // A missing or JSON-null appid falls back to the constant. The other fields use
            // optString, which gives an empty string when a key is absent.
            if (!jo.has("appid") || jo.isNull("appid")) {
                payReq.appId = "YOUR_WECHAT_APP_ID";
            } else {
                payReq.appId = jo.optString("appid");
            }
            payReq.nonceStr = jo.optString("noncestr");
            payReq.packageValue = jo.optString("package");
            payReq.partnerId = jo.optString("partnerid");
            payReq.prepayId = jo.optString("prepayid");
            payReq.sign = jo.optString("sign");
            payReq.timeStamp = jo.optString("timestamp");
            if (listener != null) {
                // Reports sendReq's return value, which shows whether the request was handed to
                // WeChat, not whether the payment finished.
                listener.onPayResult(wxApi.sendReq(payReq));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    /**
     * Drops pending messages so a late Alipay result is not handled after teardown. Nulling the
     * field sends the worker down its fallback path.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Type codes other than 1, 2 or 3 are ignored with no callback.
     */
    public void pay(String info, int type) {
        switch (type) {
            case 1://支付宝
                payWithAlipay(info);
                break;
            case 2://微信支付
                payWithWechat(info);
                break;
            case 3:
                recordTransaction(info);
                break;
        }
    }
}
