/*
 * Declares Retrofit endpoints for the money side of a trip: penalty fees, fare estimates,
 * coupon-adjusted prices, per-line prices, creating and paying payments, and reporting payment
 * success back to the server. payPcOrder and createPayment take the same PaymentParam body. Every
 * call returns a ResultBean-wrapped Call for the caller to run.
 */
package com.selvevia.android.callmec.data.membership;

import com.evriza.platform.api.callback.ResultBean;
import com.selvevia.android.callmec.data.api.beans.FeeBean;
import com.selvevia.android.callmec.data.api.beans.OrderResponsBean;
import com.selvevia.android.callmec.data.api.beans.PaymentBean;
import com.selvevia.android.callmec.data.api.beans.PunishFeeBean;
import com.selvevia.android.callmec.data.api.params.EstimateParam;
import com.selvevia.android.callmec.data.api.params.PaymentParam;
import com.selvevia.android.callmec.data.api.params.SyncPayState;
import com.selvevia.android.callmec.ui.home.online.LinePrice;
import com.selvevia.android.callmec.ui.home.online.OnlinePrice;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

public interface PriceApi {

    /**
     * The order id is sent as given. A null leaves the key out entirely.
     */
    @GET("/api/trade/getPunishFee")
    Call<ResultBean<PunishFeeBean>> getPunishFee(@Query("orderId") String orderId);

    /**
     * The response is an untyped ResultBean, so only its status fields are usable. createPayment
     * is the variant that returns a PaymentBean.
     */
    @POST("/api/trade/payPCOrder")
    Call<ResultBean> payPcOrder(@Body PaymentParam paymentParam);

    @POST("/api/trip/calcEstimatePrice")
    Call<ResultBean<FeeBean>> calcEstimatePrice(@Body EstimateParam estimateParam);

    /**
     * The price record id is sent under "id" and the coupon detail under "couponDetailId". A null
     * for either drops that key.
     */
    @GET("/api/trip/calculatePCCoupon")
    Call<ResultBean<OrderResponsBean>> calculatePcCoupon(@Query("id") String pCPriceId,
                                                         @Query("couponDetailId") String detailId,
                                                         @Query("memberId") String memberId);

    /**
     * The SyncPayState object is posted as the body to record a completed payment on the server.
     */
    @POST("/api/trade/syncPaySucState")
    Call<ResultBean> syncPayState(@Body SyncPayState syncPayState);

    @POST("/api/trade/createPayment")
    Call<ResultBean<PaymentBean>> createPayment(@Body PaymentParam paymentParam);

    /**
     * Every numeric argument is a primitive, so each one is always in the query, even when the
     * caller has no real value and passes 0. The string fields are dropped when null. Longitude
     * precedes latitude for both points in this signature.
     */
    @GET("/api/trip/calculateOrder")
    Call<ResultBean<OnlinePrice>> calculateOrderPrice(@Query("type") int type,
                                                      @Query("pcType") int pcType,
                                                      @Query("carType") int carType,
                                                      @Query("membershipId") long memberId,
                                                      @Query("lineId") long lineId,
                                                      @Query("couponDetailId") long couponDetailId,
                                                      @Query("adultNum") int adultNum,
                                                      @Query("childNumber") int childNumber,
                                                      @Query("startAppointDate") String startAppointDate,
                                                      @Query("startAddress") String startAddress,
                                                      @Query("endAddress") String endAddress,
                                                      @Query("startArea") String startArea,
                                                      @Query("endArea") String endArea,
                                                      @Query("startLongitude") double startLongitude,
                                                      @Query("startLatitude") double startLatitude,
                                                      @Query("endLongitude") double endLongitude,
                                                      @Query("endLatitude") double endLatitude);

    /**
     * The line, vehicle types and start date select which price list is returned.
     */
    @GET("/api/trip/getLinePrice")
    Call<ResultBean<List<LinePrice>>> getLinePrice(@Query("lineId") long lineId,
                                                   @Query("pcType") int pcType,
                                                   @Query("carType") int carType,
                                                   @Query("startDate") String startDate);
}
