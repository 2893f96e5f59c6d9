/*
 * Declares Retrofit endpoints for rider account features: feedback, business areas, coupon lists,
 * ads, a driver's last GPS state, saved contacts, and phone-number binding for calls with a
 * driver. Form posts and query-based GETs are mixed. Each call returns a ResultBean-wrapped Call
 * that the caller must execute or enqueue.
 */
package com.selvevia.android.callmec.data.membership;

import com.evriza.platform.api.callback.ResultBean;
import com.selvevia.android.callmec.data.api.beans.AdvertBean;
import com.selvevia.android.callmec.data.api.beans.BusinessAreaBean;
import com.selvevia.android.callmec.data.api.beans.CommonRiderBean;
import com.selvevia.android.callmec.data.api.beans.CouponInfoBean;
import com.selvevia.android.callmec.data.api.beans.DriverLastStateBean;
import com.selvevia.android.callmec.data.api.beans.PhoneNumberBean;
import com.selvevia.android.callmec.data.api.params.CommonRiderParam;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

public interface MemberApi {

    /**
     * Every map entry is sent as a form field, and null keys or values are rejected by Retrofit.
     */
    @FormUrlEncoded
    @POST("/feedBack")
    Call<ResultBean> submitFeedback(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/getZCBusinessArea")
    Call<ResultBean<BusinessAreaBean>> getBusinessArea(@FieldMap Map<String, String> params);

    /**
     * The paged form of findCouponList takes the same six filters plus currentPage and pageSize.
     * Any boxed argument left null is omitted from the query.
     */
    @GET("/api/pk/coupon/queryMemberCouponPage")
    Call<ResultBean<List<CouponInfoBean>>> queryMemberCoupons(@Query("isSelect") Boolean isSelect,
                                                              @Query("orderArea") String orderArea,
                                                              @Query("orderType") Integer orderType,
                                                              @Query("showType") Integer showType,
                                                              @Query("lineId") String lineId,
                                                              @Query("appoint") Integer appoint,
                                                              @Query("currentPage") Integer currentPage,
                                                              @Query("pageSize") Integer pageSize);

    /**
     * Same filters as queryMemberCoupons but without paging arguments.
     */
    @GET("/api/pk/coupon/findMemberCouponList")
    Call<ResultBean<List<CouponInfoBean>>> findCouponList(@Query("isSelect") Boolean isSelect, @Query("orderArea") String orderArea, @Query("orderType") Integer orderType, @Query("showType") Integer showType, @Query("lineId") String lineId, @Query("appoint") Integer appoint);

    /**
     * The device identifier is sent under the key "imei". Null lat or lng leaves that coordinate
     * out.
     */
    @GET("/api/pk/ad/find")
    Call<ResultBean<List<AdvertBean>>> findAds(@Query("type") Integer type, @Query("lat") Double lat, @Query("lng") Double lng, @Query("imei") String macImei);

    /**
     * This path has no leading slash, so it resolves under the base URL's path, not the host root.
     * The driverId argument is sent under the key "deviceNo".
     */
    @GET("gps/getDriveLastStates")
    Call<ResultBean<DriverLastStateBean>> getDriverLastStates(@Query("deviceNo") String driverId);

    @GET("/api/membership/contracts/list")
    Call<ResultBean<List<CommonRiderBean>>> listContracts();

    @POST("/api/membership/contracts/save")
    Call<ResultBean> saveContract(@Body CommonRiderParam riderParam);

    /**
     * The orderSource argument travels as the "type" query key.
     */
    @GET("/api/pk/queryHistoryBindPhone")
    Call<ResultBean<PhoneNumberBean>> queryHistoryBindPhone(@Query("userId") String userId, @Query("type") String orderSource);

    /**
     * The driver's member id goes out as "membershipId", and the user's own phone goes as
     * "phoneNo".
     */
    @GET("/api/pk/callDriverFromMembership")
    Call<ResultBean<PhoneNumberBean>> callDriverFromMembership(@Query("membershipId") String driverMemberId, @Query("phoneNo") String userCallPhoneNO, @Query("orderId") String orderId);
}
