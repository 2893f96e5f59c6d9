/*
 * Declares Retrofit endpoints for system and activity message lists, message read/delete, unread
 * counts, app version checks, business availability at a location, SMS code checks, voice
 * settings, alarms and a fetch from a caller-supplied URL. Each method returns a
 * ResultBean-wrapped Call that the caller must execute or enqueue.
 */
package com.selvevia.android.callmec.data.membership;

import com.evriza.platform.api.callback.ResultBean;
import com.selvevia.android.callmec.data.api.beans.CheckSmsSend;
import com.selvevia.android.callmec.data.api.beans.CodeOpenBean;
import com.selvevia.android.callmec.data.api.beans.DynamicBean;
import com.selvevia.android.callmec.data.api.beans.MsgBean;
import com.selvevia.android.callmec.data.api.beans.OpenBean;
import com.selvevia.android.callmec.data.api.beans.UnreadBean;
import com.selvevia.android.callmec.data.api.beans.VersionBean;
import com.selvevia.android.callmec.data.api.params.AlarmParam;
import com.selvevia.android.callmec.data.api.params.MessageParam;
import com.selvevia.android.callmec.data.api.params.VoiceParam;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;

public interface MessageApi {

    /**
     * Both paging values are primitives and always sent. getActivityMessages pages the same way.
     */
    @GET("/api/pk/message/system/find")
    Call<ResultBean<List<MsgBean>>> getSystemMessages(@Query("pageNum") int pageNum,
                                                      @Query("pageSize") int pageSize);

    @GET("/api/pk/message/activity/find")
    Call<ResultBean<List<MsgBean>>> getActivityMessages(@Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize);

    /**
     * Deletion and readMessage post the same MessageParam body type, so one parameter object can
     * drive either action.
     */
    @POST("/api/pk/message/delete")
    Call<ResultBean> deleteMessage(@Body MessageParam msgParam);

    @POST("/api/pk/message/read")
    Call<ResultBean> readMessage(@Body MessageParam msgParam);

    @GET("/api/pk/message/unRead/find")
    Call<ResultBean<UnreadBean>> getUnreadCount();

    @GET("/api/pk/version/checkAppVersion")
    Call<ResultBean<VersionBean>> checkAppVersion(@Query("type") int type,
                                                  @Query("version") String appVersion);

    /**
     * Latitude and longitude are primitives and always sent. The text fields are dropped from the
     * query when null.
     */
    @GET("/api/membership/openCity/getBusiness")
    Call<ResultBean<OpenBean>> getOpenBusiness(@Query("province") String province,
                                               @Query("city") String city,
                                               @Query("district") String district,
                                               @Query("cityId") String cityId,
                                               @Query("latitude") double latitude,
                                               @Query("longitude") double longitude);

    /**
     * This path, and those for checkSmsSent and createAlarm, lack a leading slash, so they resolve
     * relative to the base URL's path.
     */
    @GET("api/pk/codeIsOpen")
    Call<ResultBean<CodeOpenBean>> getCodeOpen();

    @POST("/api/pk/voice/set")
    Call<ResultBean> setVoice(@Body VoiceParam voiceParam);

    @GET("api/pk/sms/checkIsSendCode")
    Call<ResultBean<CheckSmsSend>> checkSmsSent(@Query("phone") String userPhone, @Query("type") int type);

    @GET("")
    Call<ResultBean<DynamicBean>> getDynamic(@Url String url);

    @POST("api/pk/alarm")
    Call<ResultBean> createAlarm(@Body AlarmParam alarmParam);
}
