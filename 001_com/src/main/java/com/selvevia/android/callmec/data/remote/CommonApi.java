/*
 * Static helpers that each build one request for the MessageApi Retrofit interface and pass the
 * resulting Call to the HttpManager singleton, along with the caller's Context where given and a
 * ResponseCallback. Request bodies come from method arguments or, for the alarm, from the
 * UserSession user id, phone number and last location. Every method gets the interface proxy
 * through getService, which creates it on first use under a class lock and keeps it only through a
 * WeakReference, so it is rebuilt after being collected. No method returns a value, so replies
 * reach callers only through their callbacks.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CheckSmsSend;
import com.selvevia.android.callmec.data.api.beans.CodeOpenBean;
import com.selvevia.android.callmec.data.api.beans.DynamicBean;
import com.selvevia.android.callmec.data.api.beans.OpenBean;
import com.selvevia.android.callmec.data.api.beans.UnreadBean;
import com.selvevia.android.callmec.data.api.beans.VersionBean;
import com.selvevia.android.callmec.data.api.params.AlarmParam;
import com.selvevia.android.callmec.data.api.params.MessageParam;
import com.selvevia.android.callmec.data.api.params.VoiceParam;
import com.selvevia.android.callmec.data.membership.MessageApi;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.util.CommonUtils;
import retrofit2.Call;

import java.lang.ref.WeakReference;

public class CommonApi {
    /**
     * Reports an alarm for the current session user; the call is made with a null callback, so the
     * caller never sees the reply.
     */
    public static void sendAlarm(Context context) {
        AlarmParam param = new AlarmParam();
        // The stored user id is text and is parsed into the integer passengerId by
        // CommonUtils.parseIntOrZero.
        param.passengerId = CommonUtils.parseIntOrZero(UserSession.getUserId());
        param.passengerPhone = UserSession.getPhoneNo();
        param.source = 1;
        // With no known location, only passenger id, phone and source are set; area, address and
        // coordinates keep whatever defaults AlarmParam has.
        if (UserSession.location != null) {
            // Province, city and district are joined with no separator, so "A", "B" and "C" give
            // the area "ABC".
            StringBuffer areaBuilder = new StringBuffer();
            areaBuilder.append(UserSession.location.province);
            areaBuilder.append(UserSession.location.city);
            areaBuilder.append(UserSession.location.district);
            param.area = areaBuilder.toString();
            param.address = UserSession.location.address;
            // Concatenating with "" turns the double into its Double.toString text, so 116.4 is
            // sent as "116.4".
            param.longitude = "" + UserSession.location.longitude;
            param.latitude = "" + UserSession.location.latitude;
        }
        Call<ResultBean> call = getService().createAlarm(param);
        HttpManager.getInstance().requestDefault(context, call, null);
    }

    public static void checkSms(Context context, String phoneNo, ResponseCallback
            <ResultBean<CheckSmsSend>> callBack) {
        Call<ResultBean<CheckSmsSend>> call =
                getService().checkSmsSent(phoneNo, 1);
        HttpManager.getInstance().requestDefault(context, call, callBack);
    }

    public static void checkVersion(Context context, ResponseCallback callBack) {
        Call<ResultBean<VersionBean>> call =
                getService().checkAppVersion(1, CommonUtils.getVersionName(context));
        HttpManager.getInstance().requestDefault(context, call, callBack);
    }

    public static void deleteSystemMessage(Context context, String id,
                                     ResponseCallback callback) {
        MessageParam param = new MessageParam();
        param.id = id;
        // Type 2 is also what markSystemMessageRead sends, while the activity-message methods send
        // type 1; deleteMessage and readMessage tell the two kinds apart only by this field.
        param.type = 2;
        Call<ResultBean> call = getService().deleteMessage(param);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void deleteActivityMessage(Context context, String id,
                                   ResponseCallback callback) {
        MessageParam param = new MessageParam();
        param.id = id;
        param.type = 1;
        Call<ResultBean> call = getService().deleteMessage(param);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void submitOpen(Context context, String cityId, String city,
                                  String phone, String code, double lng, double lat,
                                  ResponseCallback callback) {
        // getOpenBusiness takes latitude before longitude, so lat and lng are passed in the
        // reverse of this method's parameter order.
        Call<ResultBean<OpenBean>> call = getService().getOpenBusiness(cityId,
                city, phone, code, lat, lng);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void getOpenCode(Context context,
                                   ResponseCallback<ResultBean<CodeOpenBean>> callback) {
        Call<ResultBean<CodeOpenBean>> call = getService().getCodeOpen();
        // The fixed flag value 34 goes to requestWithFlags in place of the requestDefault path
        // that most methods here use.
        HttpManager.getInstance().requestWithFlags(context, 34,
                call, callback);
    }

    public static void getDynamic(String id, ResponseCallback callback) {
        Call<ResultBean<DynamicBean>> call = getService().getDynamic(id);
        // Needs no Context, which makes it the only request in this class that can be issued where
        // no Context is at hand.
        HttpManager.getInstance().requestWithoutContext(call, callback);
    }

    public static void getUnreadCount(Context context,
                                      ResponseCallback callback) {
        Call<ResultBean<UnreadBean>> call = getService().getUnreadCount();
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    /**
     * Holds the MessageApi proxy weakly; it is null until the first getService call, and the
     * garbage collector may clear its referent once no caller holds the proxy.
     */
    private static WeakReference<MessageApi> serviceRef;

    //不要提早实例化，到使用的时候在实例化
    protected static MessageApi getService() {
        MessageApi service;
        // The class lock makes checking and replacing serviceRef one step, so concurrent callers
        // cannot interleave between reading the reference and storing a new one.
        synchronized (CommonApi.class) {
            if (serviceRef != null) {
                service = serviceRef.get();
                // A cleared reference means the proxy was collected, so a new one is built from a
                // fresh Retrofit instance and stored again.
                if (service == null) {
                    service = RetrofitFactory.createRetrofit().create(MessageApi.class);
                    serviceRef = new WeakReference<>(service);
                }
                return service;
            }
            // Reached only on the very first call, when serviceRef has never been set.
            service = RetrofitFactory.createRetrofit().create(MessageApi.class);
            serviceRef = new WeakReference<>(service);
            return service;
        }
    }

    public static void markSystemMessageRead(Context context, String id,
                                          ResponseCallback callback) {
        MessageParam param = new MessageParam();
        param.id = id;
        param.type = 2;
        Call<ResultBean> call = getService().readMessage(param);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static void markActivityMessageRead(Context context, String id,
                                        ResponseCallback callback) {
        MessageParam param = new MessageParam();
        param.id = id;
        param.type = 1;
        Call<ResultBean> call = getService().readMessage(param);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static final void disableVoice(Context context, String id, ResponseCallback callback) {
        VoiceParam param = new VoiceParam();
        // Voice is switched only through VoiceParam.state: 0 here, 1 in enableVoice.
        param.state = 0;
        Call<ResultBean> call = getService().setVoice(param);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }

    public static final void enableVoice(Context context, String id, ResponseCallback callback) {
        VoiceParam param = new VoiceParam();
        param.state = 1;
        Call<ResultBean> call = getService().setVoice(param);
        HttpManager.getInstance().requestDefault(context, call, callback);
    }
}
