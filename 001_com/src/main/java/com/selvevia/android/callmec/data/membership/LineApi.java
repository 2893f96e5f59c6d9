/*
 * Declares Retrofit endpoints for intercity line travel: open cities, recommended lines, schedules
 * and prices per line, waiting for or picking a trip, vehicle type lists, car upgrades, service
 * availability, business city search and flight lookup. Each method only builds a Call, and no
 * request is sent until the caller executes or enqueues it. Every reply is wrapped in ResultBean,
 * and the type argument fixes how its data is parsed. Paths beginning with "/" resolve against the
 * host root of the base URL.
 */
package com.selvevia.android.callmec.data.membership;

import com.alibaba.fastjson.JSONObject;
import com.evriza.platform.api.callback.ResultBean;
import com.selvevia.android.callmec.data.api.beans.BizCityBean;
import com.selvevia.android.callmec.data.api.beans.FlyInfoBean;
import com.selvevia.android.callmec.data.api.beans.OpenCityGroupBean;
import com.selvevia.android.callmec.data.api.beans.StateBean;
import com.selvevia.android.callmec.data.api.beans.TimeBean;
import com.selvevia.android.callmec.data.api.params.PickTripParam;
import com.selvevia.android.callmec.data.api.params.UpgradeCarParam;
import com.selvevia.android.callmec.data.api.params.WaitParam;
import com.selvevia.android.callmec.ui.home.online.LineClassesBean;
import com.selvevia.android.callmec.ui.home.online.OnlineBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

/**
 * The Retrofit instance that creates this interface supplies the base URL and the converters used
 * for the ResultBean bodies.
 */
public interface LineApi {

    @GET("/api/membership/openCity/getOpenCities")
    Call<ResultBean<List<OpenCityGroupBean>>> getOpenCities();

    /**
     * Coordinates go out as strings exactly as the caller formats them. A null argument drops that
     * query key, so callers must fill all seven to get a complete request. The Java name
     * slongitude still goes out as "sLongitude".
     */
    @GET("/api/trip/findRecommendLine")
    Call<ResultBean<StateBean>> findRecommendLine(@Query("startArea") String startArea,
                                                  @Query("sLatitude") String sLatitude,
                                                  @Query("sLongitude") String slongitude,
                                                  @Query("endArea") String endArea,
                                                  @Query("eLatitude") String eLatitude,
                                                  @Query("eLongitude") String elongitude,
                                                  @Query("version") String version);

    /**
     * The id and lineId arguments are boxed, so passing null leaves that key out of the URL
     * instead of sending a zero.
     */
    @GET("/api/trip/listLineSameTime")
    Call<ResultBean<TimeBean>> listLineSameTime(@Query("id") Integer id,
                                                @Query("lineId") Long lineId,
                                                @Query("startDate") String startDate,
                                                @Query("endDate") String endDate);

    /**
     * The raw ResultBean leaves data untyped, so callers here can rely only on the status fields.
     */
    @POST("/api/trip/waitOrder")
    Call<ResultBean> waitOrder(@Body WaitParam waitParam);

    /**
     * The trip parameters are serialized into the request body by the converter configured on the
     * Retrofit instance.
     */
    @POST("/api/trip/pickTrip")
    Call<ResultBean> pickTrip(@Body PickTripParam tripParam);

    /**
     * The four coordinates are primitive doubles, so they are always sent, and 0.0 goes out when a
     * point is unknown. Longitude comes before latitude in this signature, which is easy to swap
     * by mistake.
     */
    @GET("/api/trip/getPcTypeList")
    Call<ResultBean<List<OnlineBean>>> getPcTypeList(@Query("type") int type,
                                                     @Query("startAddress") String startAddress,
                                                     @Query("endAddress") String endAddress,
                                                     @Query("startArea") String startArea,
                                                     @Query("endArea") String endArea,
                                                     @Query("startLongitude") double slongitude,
                                                     @Query("startLatitude") double slatitude,
                                                     @Query("endLongitude") double elongitude,
                                                     @Query("endLatitude") double elatitude,
                                                     @Query("membershipId") String membershipId);

    /**
     * All three values are primitives and always appear in the query.
     */
    @GET("/api/trip/getLineClasses")
    Call<ResultBean<List<LineClassesBean>>> getLineClasses(@Query("lineId") long lineId,
                                                           @Query("pcType") int pcType,
                                                           @Query("carType") int carType);

    @POST("/api/membership/upgradeCar")
    Call<ResultBean> upgradeCar(@Body UpgradeCarParam carParam);

    /**
     * Each map entry becomes one form field. Retrofit rejects null keys or values in a FieldMap,
     * so callers must strip them first. The data is left as a fastjson JSONObject for the caller
     * to read.
     */
    @FormUrlEncoded
    @POST("/isEnableService")
    Call<ResultBean<JSONObject>> isEnableService(@FieldMap Map<String, String> request);

    /**
     * The integer filters are always sent, and cityName is dropped from the query when it is null.
     */
    @GET("/api/trip/bizCity/find")
    Call<ResultBean<List<BizCityBean>>> findBizCity(@Query("source") int source,
                                                    @Query("cityName") String cityName,
                                                    @Query("searchType") int searchType,
                                                    @Query("businessType") int businessType);

    /**
     * The flight number and date-time are passed as plain strings, so the caller decides their
     * format.
     */
    @GET("/api/membership/flight/get")
    Call<ResultBean<List<FlyInfoBean>>> getFlightInfo(@Query("flightNo") String flightNo,
                                                      @Query("flightDateTime") String flightDateTime);
}
