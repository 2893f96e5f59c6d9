/*
 * Builds one order-detail result through a chain of up to three asynchronous requests: the order
 * itself, optionally the driver's live position from the order's hot data, then the driver's
 * profile. Every chain forwards errors and failures of the order request and the driver request to
 * the caller's callback. A missing hot-data reply does not stop the chain, which still goes on to
 * the driver lookup. Each chain works on its own manager instance created in the success handler,
 * so the shared singleton's orderDetail field is not used by getOrderDetailWithDriver.
 */
package com.selvevia.android.callmec.data.remote.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.data.api.beans.DriverBean;
import com.selvevia.android.callmec.data.api.beans.OrderDetailBean;
import com.selvevia.android.callmec.data.api.beans.OrderHotDataBean;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.data.remote.OrderApi;

/**
 * Loads an order's detail and, when a driver is assigned, adds the driver's info and optionally
 * the driver's live position before handing it to the caller. Each request's order is kept in
 * orderDetail of its own holder instance, and the driver steps write into that same object.
 */
public class OrderDetailManager {

    /**
     * This is the shared instance handed out by getInstance. It is created lazily on first use.
     */
    private static OrderDetailManager instance;

    private OrderDetailManager() {}

    /**
     * Checks for null both before and inside the class lock, so two threads racing on first use
     * still create only one manager.
     */
    public static OrderDetailManager getInstance() {
        if (instance == null) {
            synchronized (OrderDetailManager.class) {
                if (instance == null) {
                    instance = new OrderDetailManager();
                }
            }
        }
        return instance;
    }

    /**
     * This holds the order being filled for one request. It is set once per per-request holder
     * before any driver step reads it.
     */
    private OrderDetailBean orderDetail;

    /**
     * Replaces the placeholder driver on the stored order with the fetched DriverBean, then
     * reports the whole order once. This step is always the last in the chain.
     */
    private void fetchDriverInfo(Context context, String driverId, ResponseCallback<OrderDetailBean> callback) {
        MemberRepository.queryDriverInfo(context, driverId, new ResponseCallback<ResultBean<DriverBean>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) callback.onFailure(code, msg);
            }

            @Override
            public boolean onError(int code, String msg) {
                if (callback != null) callback.onError(code, msg);
                // The parent's return value is kept so its default error handling still runs after
                // the caller is told.
                return super.onError(code, msg);
            }

            @Override
            public void onSuccess(ResultBean<DriverBean> result) {
                // 数据已经获取到，直接返回
                orderDetail.orderInfo.driver = result.data;
                if (callback != null) callback.onSuccess(orderDetail);
            }
        });
    }

    /**
     * Runs the optional position step before the profile step, so the final callback sees both the
     * coordinates and the driver. The driverId argument is used only for the hot-data query. The
     * profile lookup reads the id from the stored order, which is the same value when called from
     * getOrderDetailWithDriver.
     */
    private void fetchDriverOrder(final Context context, String orderId, String driverId, boolean needHotData, final ResponseCallback<OrderDetailBean> callback) {
        // Without hot data, the chain goes straight to the driver profile and the position fields
        // keep whatever the order detail returned.
        if (!needHotData) {
            fetchDriverInfo(context, orderDetail.orderInfo.driverId, callback);
            return;
        }
        // 获取订单热数据中的司机位置
        OrderApi.queryOrderHotData(context, orderId, driverId, new ResponseCallback<ResultBean<OrderHotDataBean>>() {
            @Override
            public void onFailure(int code, String msg) {
                // If the hot-data request fails, the caller is not told. The chain goes on to the
                // profile with the order's own coordinates.
                fetchDriverInfo(context, orderDetail.orderInfo.driverId, callback);
            }

            @Override
            public void onSuccess(ResultBean<OrderHotDataBean> result) {
                // Only the two coordinates are copied into the order. If orderInfo were missing
                // the copy is skipped, but the next line still dereferences it.
                if (orderDetail != null && orderDetail.orderInfo != null) {
                    orderDetail.orderInfo.dLatitude = result.data.driverLatitude;
                    orderDetail.orderInfo.dLongitude = result.data.driverLongitude;
                }
                fetchDriverInfo(context, orderDetail.orderInfo.driverId, callback);
            }
        });
    }

    /**
     * Same as getOrderDetail with tripSource 0.
     */
    public void getOrderDetailById(Context context, String orderId, ResponseCallback<OrderDetailBean> callback){
        getOrderDetail(context, 0, orderId, callback);
    }

    /**
     * This entry point never fetches hot data, so the driver's live position is not refreshed.
     */
    public void getOrderDetail(Context context, int tripSource, String orderId, ResponseCallback<OrderDetailBean> callback) {
        getOrderDetailWithDriver(context, tripSource, orderId, false, callback);
    }

    /**
     * This entry point uses tripSource 0, and the caller decides whether the driver position is
     * refreshed.
     */
    public void getOrderDetailWithFlag(Context context, String orderId, boolean needHotData, ResponseCallback<OrderDetailBean> callback) {
        getOrderDetailWithDriver(context, 0, orderId, needHotData, callback);
    }

    /**
     * Control flows order detail, then hot data if needHotData, then driver profile, and the
     * callback's onSuccess fires once at the end. For example, with a driverId and needHotData
     * true, three requests run before the caller hears back.
     */
    public void getOrderDetailWithDriver(final Context context, int tripSource, final String orderId, final boolean needHotData, final ResponseCallback<OrderDetailBean> callback){
        // 获取订单信息
        OrderApi.queryOrderDetail(context, tripSource, orderId, new ResponseCallback<ResultBean<OrderDetailBean>>() {
            @Override
            public boolean onError(int errorCode, String errMsg) {
                if (callback != null) callback.onError(errorCode, errMsg);
                return super.onError(errorCode, errMsg);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) callback.onFailure(code, msg);
            }

            @Override
            public void onSuccess(ResultBean<OrderDetailBean> result) {
                // Stored on a holder for this request only because the later driver steps read and
                // fill this same object.
                final OrderDetailManager request = new OrderDetailManager();
                final OrderDetailBean orderDetail = request.orderDetail = result.data;

                // When the response has no data or no orderInfo, the method returns here without
                // invoking any method of the caller's callback.
                if (orderDetail == null || orderDetail.orderInfo == null) return;

                // The response timestamp is copied onto the detail so callers get it with the
                // order.
                orderDetail.ts = result.ts;
                // Installing an empty DriverBean first means callers never see a null driver, even
                // when no driver is assigned.
                orderDetail.orderInfo.driver = new DriverBean();
                // With no driver assigned, the order is returned immediately with the empty
                // placeholder driver and no further requests are made.
                if (TextUtils.isEmpty(orderDetail.orderInfo.driverId)) {
                    if (callback != null) callback.onSuccess(orderDetail);
                } else {
                    request.fetchDriverOrder(context, orderId, orderDetail.orderInfo.driverId, needHotData, callback);
                }
            }
        });
    }
}
