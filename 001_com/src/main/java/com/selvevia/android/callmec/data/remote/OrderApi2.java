/*
 * Static helpers for fare estimates, order creation, payment and penalty fees, each building a
 * PriceApi request and passing the Call to the HttpManager singleton together with the caller's
 * Context and callback. estimateFee copies an OrderInfoBean into an EstimateParam, and
 * estimateLineFee fills the same parameter type from separate arguments for a line trip; the other
 * methods send little more than an order id. Every method gets its PriceApi proxy from getService,
 * which builds it under a class lock on first use and keeps it through a WeakReference, rebuilding
 * it whenever that reference has been cleared.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;
import android.text.TextUtils;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.data.api.beans.FeeBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderResponsBean;
import com.selvevia.android.callmec.data.api.beans.PaymentBean;
import com.selvevia.android.callmec.data.api.beans.PunishFeeBean;
import com.selvevia.android.callmec.data.api.params.EstimateParam;
import com.selvevia.android.callmec.data.api.params.PaymentParam;
import com.selvevia.android.callmec.data.api.params.SyncPayState;
import com.selvevia.android.callmec.data.membership.PriceApi;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.util.CommonUtils;
import retrofit2.Call;

import java.lang.ref.WeakReference;

public class OrderApi2 {
    /**
     * 根据订单身份获取预估费
     */
    public static void estimateFee(Context context, OrderInfoBean orderInfo, String couponId,
                                   ResponseCallback callback) {
        // orderInfo must be non-null because its fields are read directly; its duration is sent as
        // calcTime.
        EstimateParam param = new EstimateParam();
        param.type = orderInfo.type;
        param.carType = orderInfo.carType;
        param.sLatitude = orderInfo.startLatitude;
        param.sLongitude = orderInfo.startLongitude;
        param.distance = orderInfo.distance;
        param.appoint = orderInfo.appoint;
        param.orderArea = orderInfo.orderArea;
        param.calcTime = orderInfo.duration;
        // The appointment date is sent only for an appointment order that has a non-empty date;
        // appoint false with date "x" still sends "".
        param.appointDate = orderInfo.appoint && !TextUtils.isEmpty
                (orderInfo.appointDate) ? orderInfo.appointDate : "";
        // A null or empty coupon id becomes "", so couponDetailId is never null.
        param.couponDetailId = TextUtils.isEmpty(couponId) ? "" : couponId;
        Call<ResultBean<FeeBean>> call = getService().calcEstimatePrice(param);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    /**
     * 获取线路预估费
     */
    public static void estimateLineFee(Context context, String area, int carType,
                                       String lineId, String startName, int orderPerson,
                                       String lng, String lat,
                                       final ResponseCallback callback) {
        EstimateParam param = new EstimateParam();
        // A line estimate is always type 2 and always marked as an appointment, whatever the
        // caller passes.
        param.type = 2;
        param.carType = carType;
        param.lineId = lineId;
        param.orderPerson = orderPerson;
        param.orderArea = area;
        param.sLatitude = CommonUtils.toDouble(lng);
        param.sLongitude = CommonUtils.toDouble(lat);
        param.appoint = true;
        Call<ResultBean<FeeBean>> call = getService().calcEstimatePrice(param);
        // The same calcEstimatePrice endpoint as estimateFee, but sent through requestWithFlags
        // with the fixed value 18.
        HttpManager.getInstance().requestWithFlags(context, 18, call,
                callback);
    }

    public static void syncPayState(Context context, String orderId,
                                    ResponseCallback callBack) {
        SyncPayState param = new SyncPayState();
        param.id = orderId;
        Call<ResultBean> call = getService().syncPayState(param);
        HttpManager.getInstance().requestDefault(context, call, callBack);
    }

    public static void createOrder(Context context, String orderId, String subOrderIds,
                                   String uuid, ResponseCallback callback) {
        // The request goes to calculatePcCoupon, whose arguments are ordered orderId, uuid,
        // subOrderIds rather than in this method's parameter order.
        Call<ResultBean<OrderResponsBean>> call = getService().calculatePcCoupon
                (orderId, uuid, subOrderIds);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void confirmPay(Context context, String orderId,
                                     ResponseCallback callBack) {
        PaymentParam param = new PaymentParam();
        param.orderId = orderId;
        Call<ResultBean> call = getService().payPcOrder(param);
        HttpManager.getInstance().requestDefault(context, call, callBack);
    }

    public static void getPunishFee(Context context, String orderId,
                                    ResponseCallback callback) {
        Call<ResultBean<PunishFeeBean>> call = getService().getPunishFee(orderId);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void payOrder(Context context, int payType, String orderId, String cmId,
                                ResponseCallback callback) {
        PaymentParam payParam = new PaymentParam();
        // Only the order id and payment type go into the payment request.
        payParam.orderId = orderId;
        payParam.payType = payType;
        Call<ResultBean<PaymentBean>> call = getService().createPayment(payParam);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    /**
     * Weak holder for the PriceApi proxy; it is null before the first getService call, and its
     * referent can be collected between calls.
     */
    private static WeakReference<PriceApi> serviceRef;

    protected static PriceApi getService() {
        PriceApi service;
        // Locking on the class keeps the check of serviceRef and its replacement together, so
        // parallel callers cannot interleave between them.
        synchronized (OrderApi2.class) {
            if (serviceRef != null) {
                service = serviceRef.get();
                // The referent was collected, so a new proxy is created and stored again.
                if (service == null) {
                    service = RetrofitFactory.createRetrofit().create(PriceApi.class);
                    serviceRef = new WeakReference<>(service);
                }
                return service;
            }
            // First call only: no reference has been stored yet.
            service = RetrofitFactory.createRetrofit().create(PriceApi.class);
            serviceRef = new WeakReference<>(service);
            return service;
        }
    }
}
