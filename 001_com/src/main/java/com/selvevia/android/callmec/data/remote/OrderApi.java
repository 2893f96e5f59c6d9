/*
 * Wraps the order endpoints over one OrderService cached for the class: creation, cancellation and
 * its fine, comments, trip lists, order detail and order heat data. Most methods build a param
 * object, create the Call and pass it to HttpManager with the caller's callback. A few methods
 * return early without making a request. The cache accessor is protected, so subclasses such as
 * SubOrderApi share the same service instance.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;
import android.text.TextUtils;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CancelInfoBean;
import com.selvevia.android.callmec.data.api.beans.CommentBean;
import com.selvevia.android.callmec.data.api.beans.FineInfoBean;
import com.selvevia.android.callmec.data.api.beans.NoFinishOrderBean;
import com.selvevia.android.callmec.data.api.beans.OrderDetailBean;
import com.selvevia.android.callmec.data.api.beans.OrderHotDataBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderResponsBean;
import com.selvevia.android.callmec.data.api.beans.OtherRequirementBean;
import com.selvevia.android.callmec.data.api.beans.ScheduleBean;
import com.selvevia.android.callmec.data.api.params.CancelOrderParam;
import com.selvevia.android.callmec.data.api.params.CommentParam;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.data.remote.service.OrderService;
import com.selvevia.android.callmec.ui.home.main.HomeMainHelper;
import com.selvevia.android.callmec.ui.home.online.OnlineCreateOrder;
import com.selvevia.android.callmec.ui.home.online.OnlineCreateOrderResp;

import java.lang.ref.WeakReference;
import java.util.List;
import retrofit2.Call;

public class OrderApi {
    /**
     * Weak reference to the shared service, read and replaced only under the OrderApi.class lock;
     * subclasses reach the same field through getOrderService.
     */
    private static WeakReference serviceRef;

    /**
     * Sends only the order id to cancelTrip and expects fine information back;
     * getCancelFineWithReason sends the reason to preCancelTrip instead.
     */
    public static void getCancelFine(Context context, String orderIdStr, ResponseCallback callback) {
        CancelOrderParam param = new CancelOrderParam();
        param.id = orderIdStr;
        Call<ResultBean<FineInfoBean>> apiCall = getOrderService().cancelTrip(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void cancelOrder(Context context, String orderIdStr, String cancelReason, ResponseCallback callback) {
        CancelOrderParam param = new CancelOrderParam();
        param.id = orderIdStr;
        param.cancelReason = cancelReason;
        Call<ResultBean> apiCall = getOrderService().cancelTripReason(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * appName is accepted but not placed in the request, and score is sent as a float level.
     */
    public static void commentOrder(Context context, String appName, String orderId, float score, String content, ResponseCallback callback) {
        CommentParam param = new CommentParam();
        param.id = orderId;
        param.level = score;
        param.description = content;
        Call<ResultBean> apiCall = getOrderService().submitComment(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void createOrder(Context context, OrderInfoBean orderInfo, ResponseCallback callback) {
        // When the car-area check is on, a message is shown and the method returns without a
        // request, so the callback is never invoked.
        if (HomeMainHelper.isCarAreaEnabled()) {
            HomeMainHelper.showDecodedMessage(context, HomeMainHelper.orderCreateFailText);
            return;
        }

        if (orderInfo != null) {
            // An empty membership id falls back to the logged-in user's id.
            if (TextUtils.isEmpty(orderInfo.membershipId)) {
                orderInfo.membershipId = UserSession.getUserId();
            }
            // Copies the start and end fields into the s- and e-prefixed fields of the same
            // object, which changes the caller's bean. A null orderInfo skips this and is passed
            // to the service as is.
            orderInfo.sLatitude = orderInfo.startLatitude;
            orderInfo.sLongitude = orderInfo.startLongitude;
            orderInfo.sLocation = orderInfo.startLocation;
            orderInfo.eLatitude = orderInfo.endLatitude;
            orderInfo.eLongitude = orderInfo.endLongitude;
            orderInfo.eLocation = orderInfo.endLocation;
        }
        Call<ResultBean<OrderResponsBean>> apiCall = getOrderService().createH5Order(orderInfo);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void createOnlineOrder(Context context, OnlineCreateOrder createOrder, ResponseCallback callback) {
        Call<ResultBean<OnlineCreateOrderResp>> apiCall = getOrderService().createTripOrder(createOrder);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * appName is not used, and flag value 16 is passed to HttpManager.
     */
    public static void queryCancelInfo(Context context, String appName, String cancelType, ResponseCallback callback) {
        Call<ResultBean<List<CancelInfoBean>>> apiCall = getOrderService().listCancelReasons(cancelType);
        HttpManager.getInstance().requestWithFlags(context, 16, apiCall, callback);
    }

    public static void queryComment(Context context, String orderSource, ResponseCallback callback) {
        Call<ResultBean<CommentBean>> apiCall = getOrderService().getComment(orderSource);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void querySchedule(Context context, String orderSource, int pageNo, int pageSize, int tPass, ResponseCallback callback) {
        // The second and fourth service arguments are always sent as null.
        Call<ResultBean<List<ScheduleBean>>> apiCall = getOrderService().getTripList(orderSource, null, pageNo, null, pageSize, tPass);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void queryNoFinishOrder(Context context, ResponseCallback callback) {
        // When no user is logged in, nothing is sent and the callback is never called.
        if (UserSession.isLoggedIn()) {
            Call<ResultBean<NoFinishOrderBean>> apiCall = getOrderService().getNotFinishedOrder();
            HttpManager.getInstance().requestDefault(context, apiCall, callback);
        }
    }

    public static void queryOrderDetail(Context context, int callType, String orderSource, ResponseCallback callback) {
        Call<ResultBean<OrderDetailBean>> apiCall;
        // A positive callType builds a new, uncached service from createRetrofitWithTimeout on
        // every call, so callType 2 gives a fresh client each time. Zero or a negative value uses
        // the cached service. Both paths pass flag value 18.
        if (callType > 0) {
            apiCall = getOrderServiceByEnv(callType).getPasOrderInfo(orderSource);
        } else {
            apiCall = getOrderService().getPasOrderInfo(orderSource);
        }
        HttpManager.getInstance().requestWithFlags(context, 18, apiCall, callback);
    }

    public static void queryOrderHotData(Context context, String startTime, String endTime, ResponseCallback callback) {
        Call<ResultBean<OrderHotDataBean>> apiCall = getOrderService().getOrderHotData(startTime, endTime);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void queryOtherRequirement(Context context, ResponseCallback callback) {
        Call<ResultBean<OtherRequirementBean>> apiCall = getOrderService().findOtherRequirement(75);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * Creates the service on first use and again whenever the collector has cleared the weak
     * reference, always from the default Retrofit client.
     */
    protected static OrderService getOrderService() {
        synchronized (OrderApi.class) {
            if (null == serviceRef) {
                OrderService instance = RetrofitFactory.createRetrofit().create(OrderService.class);
                serviceRef = new WeakReference(instance);
                return instance;
            }

            OrderService instance = (OrderService) serviceRef.get();
            if (null == instance) {
                instance = RetrofitFactory.createRetrofit().create(OrderService.class);
                serviceRef = new WeakReference(instance);
            }
            return instance;
        }
    }

    /**
     * As a static synchronized method it locks OrderApi.class, the same monitor as
     * getOrderService, so the two never run at once. The service it returns is never cached.
     */
    protected static synchronized OrderService getOrderServiceByEnv(int apiEnv) {
        return RetrofitFactory.createRetrofitWithTimeout(apiEnv).create(OrderService.class);
    }

    public static void getCancelFineWithReason(Context context, String orderId, String cancelReason, ResponseCallback callback) {
        CancelOrderParam param = new CancelOrderParam();
        param.id = orderId;
        param.cancelReason = cancelReason;
        // Unlike getCancelFine, this sends the cancel reason along with the id, to preCancelTrip.
        Call<ResultBean<FineInfoBean>> apiCall = getOrderService().preCancelTrip(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }
}
