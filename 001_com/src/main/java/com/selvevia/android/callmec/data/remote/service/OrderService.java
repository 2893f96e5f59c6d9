/*
 * Retrofit declarations of the order endpoints: dictionary lookups, the member's trip list and
 * details, cancelling, sub-orders, creating orders, the unfinished order, comments and live driver
 * data. Each method returns an unstarted Call wrapping a ResultBean, so the caller decides whether
 * to run it at once or enqueue it. Every path here begins with a slash, so it replaces any path in
 * the base URL, and each Body argument is serialized by the configured converter.
 */
package com.selvevia.android.callmec.data.remote.service;

import com.evriza.platform.api.callback.ResultBean;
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
import com.selvevia.android.callmec.data.api.beans.SubOrderBean;
import com.selvevia.android.callmec.data.api.params.CancelOrderParam;
import com.selvevia.android.callmec.data.api.params.CommentParam;
import com.selvevia.android.callmec.ui.home.online.OnlineCreateOrder;
import com.selvevia.android.callmec.ui.home.online.OnlineCreateOrderResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

public interface OrderService {

    /**
     * typeId is primitive and always sent, so 0 reaches the server as 0.
     */
    @GET("/api/pk/dictionary/find")
    Call<ResultBean<OtherRequirementBean>> findOtherRequirement(@Query("typeId") int typeId);

    /**
     * A null orderId leaves the key out of the query, so the server gets no orderId at all.
     */
    @GET("/api/pk/dictionary/listCancelReason")
    Call<ResultBean<List<CancelInfoBean>>> listCancelReasons(@Query("orderId") String orderId);

    /**
     * orderStatus and source are boxed, so a null leaves them out. isPage, currentPage and
     * pageSize are primitive and always sent.
     */
    @GET("/api/membership/getTripList")
    Call<ResultBean<List<ScheduleBean>>> getTripList(@Query("memberShipId") String memberShipId,
                                                     @Query("orderStatus") Integer orderStatus,
                                                     @Query("isPage") int isPage,
                                                     @Query("source") Integer source,
                                                     @Query("currentPage") int currentPage,
                                                     @Query("pageSize") int pageSize);

    /**
     * Fetches one order's full detail; a null orderId sends the request without that key.
     */
    @GET("/api/trip/getPasOrderInfo")
    Call<ResultBean<OrderDetailBean>> getPasOrderInfo(@Query("orderId") String orderId);

    /**
     * Takes the same param type as preCancelTrip, and both return FineInfoBean.
     */
    @POST("/api/trip/cancelTrip")
    Call<ResultBean<FineInfoBean>> cancelTrip(@Body CancelOrderParam cancelOrder);

    /**
     * The ResultBean is raw, so no data type is given for converting its payload and callers can
     * rely only on the envelope.
     */
    @POST("/api/trip/cancelTripReason")
    Call<ResultBean> cancelTripReason(@Body CancelOrderParam cancelTripReason);

    /**
     * Both preCancelTrip and cancelTrip return FineInfoBean, so a caller can read the fine before
     * committing with cancelTrip.
     */
    @POST("/api/trip/preCancelTrip")
    Call<ResultBean<FineInfoBean>> preCancelTrip(@Body CancelOrderParam cancelOrder);

    /**
     * masterId selects the parent order whose sub-orders are listed.
     */
    @GET("/api/trip/querySubOrder")
    Call<ResultBean<List<SubOrderBean>>> querySubOrders(@Query("masterId") String masterId);

    /**
     * The OnlineCreateOrder is sent as the JSON body, and the server's reply is read as
     * OnlineCreateOrderResp.
     */
    @POST("/api/trip/createTripOrder")
    Call<ResultBean<OnlineCreateOrderResp>> createTripOrder(@Body OnlineCreateOrder onlineCreateOrder);

    /**
     * A separate endpoint from createTripOrder, taking an OrderInfoBean body and answering with
     * OrderResponsBean.
     */
    @POST("/api/trip/createH5APPOrder")
    Call<ResultBean<OrderResponsBean>> createH5Order(@Body OrderInfoBean orderInfo);

    /**
     * Takes no arguments, so the request carries neither query keys nor a body.
     */
    @GET("/api/membership/getNotFinishedOrder")
    Call<ResultBean<NoFinishOrderBean>> getNotFinishedOrder();

    /**
     * Like cancelTripReason, the raw ResultBean gives only the envelope back.
     */
    @POST("/api/pk/comment/order/submit")
    Call<ResultBean> submitComment(@Body CommentParam commentParam);

    /**
     * A null orderId drops the key from the query.
     */
    @GET("/api/pk/comment/get")
    Call<ResultBean<CommentBean>> getComment(@Query("orderId") String orderId);

    /**
     * Returns the data whose driverLatitude and driverLongitude OrderDetailManager copies into the
     * order. Both keys are sent, and a null one is left out.
     */
    @GET("/api/pk/getOrderHotData")
    Call<ResultBean<OrderHotDataBean>> getOrderHotData(@Query("orderId") String orderId, @Query("driverId") String driverId);

}
