/*
 * Declares Retrofit calls for reporting logs. The caller passes the whole target URL through @Url,
 * so neither call has a fixed path.
 */
package com.selvevia.android.callmec.data.remote.service;

import com.evriza.platform.api.callback.ResultBean;
import com.selvevia.android.callmec.log.sys.model.LogIdBean;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.Map;

public interface LogService {

    /**
     * Each map entry is sent as one form field of the POST body.
     */
    @FormUrlEncoded
    @POST
    Call<ResultBean> postFormData(@Url String url, @FieldMap Map<String, String> param);

    /**
     * The annotation names go on the wire, not the Java names; for example, screenHeight is sent
     * as "wh". A null argument is left out of the query.
     */
    @GET
    Call<ResultBean<LogIdBean>> reportTerminalInfo(@Url String url, @Query("terminalType") String explainID, @Query("channelNo") String channelCode, @Query("systemName") String phtype, @Query("systemVersion") String phOSVersion, @Query("merName") String model, @Query("merVersion") String machineCode, @Query("wh") String screenHeight, @Query("imei") String IMEI, @Query("mac") String MAC, @Query("appVersion") String lastversion, @Query("loginName") String userAccount);
}
