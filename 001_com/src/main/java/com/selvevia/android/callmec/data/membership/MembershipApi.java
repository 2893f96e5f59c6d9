/*
 * Retrofit interface declaring the membership endpoints: password and WeChat login, SMS codes,
 * password reset, logout and logoff, profile, address and real-name updates, third-party bindings,
 * credit, and driver collections. Each method returns a Call wrapping a ResultBean, typed by a
 * response bean where the body is parsed, and nothing is sent until the caller executes or
 * enqueues it. Every path begins with a slash, so Retrofit resolves it against the host root of
 * the base URL and drops any path that URL carries.
 */
package com.selvevia.android.callmec.data.membership;

import com.evriza.platform.api.callback.ResultBean;
import com.selvevia.android.callmec.data.api.beans.AuthInfoBean;
import com.selvevia.android.callmec.data.api.beans.CheckRegisterBean;
import com.selvevia.android.callmec.data.api.beans.CollectionBean;
import com.selvevia.android.callmec.data.api.beans.CreditBean;
import com.selvevia.android.callmec.data.api.beans.DriverBean;
import com.selvevia.android.callmec.data.api.beans.DriverInfoBean;
import com.selvevia.android.callmec.data.api.beans.MemberInfoBean;
import com.selvevia.android.callmec.data.api.beans.SelectDriverBean;
import com.selvevia.android.callmec.data.api.beans.SmsCodeBean;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;
import com.selvevia.android.callmec.data.api.params.AddressParam;
import com.selvevia.android.callmec.data.api.params.CheckRegisterParam;
import com.selvevia.android.callmec.data.api.params.LoginParam;
import com.selvevia.android.callmec.data.api.params.MemberInfoParam;
import com.selvevia.android.callmec.data.api.params.RealNameParam;
import com.selvevia.android.callmec.data.api.params.SelectDriverParam;
import com.selvevia.android.callmec.data.api.params.SmsCodeParam;
import com.selvevia.android.callmec.data.api.params.UnbindAuthParam;
import com.selvevia.android.callmec.data.api.params.WeChatAuthParam;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

public interface MembershipApi {

    /**
     * 解除第三方用户绑定
     */
    @POST("/api/membership/unbundle")
    Call<ResultBean<String>> unbindAuth(@Body UnbindAuthParam param);

    /**
     * Sends the image code, phone number and message type as query keys imageCode, phoneNo and
     * msgType, whatever the Java parameter names say; the raw ResultBean carries no typed body.
     */
    @GET("/api/membership/cAuthCode")
    Call<ResultBean> sendSmsCode(@Query("imageCode") String token, @Query("phoneNo") String param, @Query("msgType") int seq);

    @POST("/api/membership/appWeChatAuthLogin")
    Call<ResultBean<UserInfoBean>> wechatAuthLogin(@Body WeChatAuthParam param);

    @GET("/api/membership/credit/get")
    Call<ResultBean<CreditBean>> getCredit();

    @POST("/api/membership/login")
    Call<ResultBean<UserInfoBean>> login(@Body LoginParam param);

    @GET("/api/membership/logout")
    Call<ResultBean> logout();

    /**
     * Fetches a driver's details under /api/driver instead of the membership path used elsewhere.
     */
    @GET("/api/driver/getDriverInfo")
    Call<ResultBean<DriverBean>> getDriverInfo(@Query("driverId") String driverId);

    @POST("/api/membership/selectDriver")
    Call<ResultBean<SelectDriverBean>> selectDriver(@Body SelectDriverParam param);

    @POST("/api/membership/appWeChatLogin")
    Call<ResultBean<UserInfoBean>> wechatLogin(@Body LoginParam param);

    /**
     * Removes the given driver from the member's collection, the reverse of addCollectionDriver.
     */
    @GET("/api/membership/cancelCollectionDrivers")
    Call<ResultBean> cancelCollectionDriver(@Query("driverId") String driverId);

    @GET("/api/membership/logoff")
    Call<ResultBean> logoff();

    @POST("/api/membership/updateMemberInfo")
    Call<ResultBean> updateMemberInfo(@Body MemberInfoParam param);

    /**
     * Resets the password and logs in within one request, returning the same UserInfoBean that
     * login returns.
     */
    @POST("/api/membership/reset/passwordAndLogin")
    Call<ResultBean<UserInfoBean>> resetPasswordAndLogin(@Body LoginParam param);

    @GET("/api/membership/isCollection")
    Call<ResultBean<CollectionBean>> isCollection(@Query("driverId") String driverId);

    @GET("/api/membership/listDriversByMembershipID")
    Call<ResultBean<List<DriverInfoBean>>> listDriversByMembershipId();

    @POST("/api/membership/updateAddressReq")
    Call<ResultBean> updateAddress(@Body AddressParam param);

    /**
     * Checks an SMS code during a password reset and parses the reply into an SmsCodeBean.
     */
    @POST("/api/membership/reset/checkSmsCode")
    Call<ResultBean<SmsCodeBean>> checkResetSmsCode(@Body SmsCodeParam param);

    /**
     * POST with no body that returns the member's third-party bindings as a list of AuthInfoBean.
     */
    @POST("/api/membership/userBindingList")
    Call<ResultBean<List<AuthInfoBean>>> getUserBindingList();

    @GET("/api/membership/getMemberInfo")
    Call<ResultBean<MemberInfoBean>> getMemberInfo();

    @POST("/api/membership/realNameAuth")
    Call<ResultBean> realNameAuth(@Body RealNameParam param);

    /**
     * Adds a driver to the collection, sending the phone number under the query key phoneNo.
     */
    @GET("/api/membership/collectionDrivers")
    Call<ResultBean> addCollectionDriver(@Query("driverId") String driverId, @Query("phoneNo") String mobileNo);

    /**
     * Asks the server, through a POST body, whether a member already exists, and returns a
     * CheckRegisterBean.
     */
    @POST("/api/membership/isMemberExist")
    Call<ResultBean<CheckRegisterBean>> isMemberExist(@Body CheckRegisterParam param);


}
