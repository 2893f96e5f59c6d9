/*
 * Groups member-side requests over one cached MemberApi service: common riders, feedback, adverts,
 * business area lookup, bound phone lookup and calling the driver. Each method builds its
 * arguments, creates the Call and hands it to HttpManager. dialDriverVirtual may instead dial
 * directly with no request. Otherwise it supplies its own callback, which places the phone call
 * once the server returns a number.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.api.request.RequestParamMap;
import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.DialUtils;
import com.evriza.platform.util.SpHelper;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.AdvertBean;
import com.selvevia.android.callmec.data.api.beans.BusinessAreaBean;
import com.selvevia.android.callmec.data.api.beans.CommonRiderBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.PhoneNumberBean;
import com.selvevia.android.callmec.data.api.params.CommonRiderParam;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.data.membership.MemberApi;
import com.selvevia.android.callmec.util.SimCardCounter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import retrofit2.Call;

public class MiscApi {
    /**
     * Weak reference to the cached MemberApi, read and replaced only inside getMiscService under
     * the MiscApi.class lock.
     */
    private static WeakReference serviceRef;

    public static void addCommonRider(Context context, String name, String phoneNumber, ResponseCallback callback) {
        CommonRiderParam param = new CommonRiderParam();
        param.membershipName = name;
        param.phoneNo = phoneNumber;
        Call<ResultBean> apiCall = getMiscService().saveContract(param);
        // Passes flag value 2 to HttpManager, as queryCommonRiders does, instead of using the
        // default request.
        HttpManager.getInstance().requestWithFlags(context, 2, apiCall, callback);
    }

    public static void submitFeedback(Context context, String content, String corpId, String rewardTicket, String phone, String userId, String birthday, ResponseCallback callback) {
        // Keys are sent exactly as spelled here. Each argument goes only to the key it is put
        // under; for example, rewardTicket goes under "content" and userId under
        // "memberShipPhone". Changing a key changes the form field the server reads.
        HashMap<String, String> params = new RequestParamMap<>();
        params.put("titile", content);
        params.put("memberShipId", corpId);
        params.put("content", rewardTicket);
        params.put("memberShipName", phone);
        params.put("memberShipPhone", userId);
        params.put("pictureURL", birthday);
        Call<ResultBean> apiCall = getMiscService().submitFeedback(params);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void queryAdverts(Context context, int appName, double longitude, double latitude, ResponseCallback callback) {
        // A missing or empty device id is sent as null.
        String deviceId = DeviceUtils.getDeviceId(context);
        // Coordinates that are not above zero, including negative ones, are sent as null. For
        // example, longitude 0.0 with latitude 39.9 sends null and 39.9.
        Call<ResultBean<List<AdvertBean>>> apiCall = getMiscService().findAds(appName, (longitude > 0.0d) ? Double.valueOf(longitude) : null, (latitude > 0.0d) ? Double.valueOf(latitude) : null, TextUtils.isEmpty(deviceId) ? null : deviceId);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void queryBusinessArea(Context context, LatLng latLng, ResponseCallback callback) {
        // latLng must not be null. Both values go as decimal strings via String.valueOf, so 116.4
        // becomes "116.4".
        HashMap<String, String> params = new RequestParamMap<>();
        params.put("longitude", String.valueOf(latLng.longitude));
        params.put("latitude", String.valueOf(latLng.latitude));
        Call<ResultBean<BusinessAreaBean>> apiCall = getMiscService().getBusinessArea(params);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void queryCommonRiders(Context context, ResponseCallback callback) {
        Call<ResultBean<List<CommonRiderBean>>> apiCall = getMiscService().listContracts();
        HttpManager.getInstance().requestWithFlags(context, 2, apiCall, callback);
    }

    /**
     * Lazily creates the MemberApi from the default Retrofit client, holds it weakly and locks on
     * MiscApi.class so concurrent callers do not race on the reference.
     */
    private static MemberApi getMiscService() {
        synchronized (MiscApi.class) {
            if (null == serviceRef) {
                MemberApi instance = RetrofitFactory.createRetrofit().create(MemberApi.class);
                serviceRef = new WeakReference(instance);
                return instance;
            }

            MemberApi instance = (MemberApi) serviceRef.get();
            if (null == instance) {
                instance = RetrofitFactory.createRetrofit().create(MemberApi.class);
                serviceRef = new WeakReference(RetrofitFactory.createRetrofit().create(MemberApi.class));
            }
            return instance;
        }
    }

    public static void queryPhoneNumber(Context context, ResponseCallback callback) {
        // With no user info the id is sent as an empty string; the second argument is always "1".
        Call<ResultBean<PhoneNumberBean>> apiCall = getMiscService().queryHistoryBindPhone(UserSession.getUserInfo() == null ? "" : UserSession.getUserInfo().id, String.valueOf(1));
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void dialDriver(Context context, OrderInfoBean orderInfo, int num, boolean isOpenVirtual) {
        // Passes a null callback, so dialDriverVirtual uses its built-in handler.
        dialDriverVirtual(context, orderInfo, num, isOpenVirtual, null);
    }

    public static void dialDriverVirtual(Context context, OrderInfoBean orderInfo, int num, boolean isOpenVirtual, ResponseCallback callback) {
        // Without a virtual number, the driver's own number is dialed immediately with num and no
        // request is made; orderInfo.driver must then be non-null.
        if (!isOpenVirtual) {
            DialUtils.dialForResult(context, orderInfo.driver.driverPhoneNo, num);
            return;
        }
        // The bound phone is one saved earlier under this preference key; an empty string is sent
        // when none is stored.
        String bindPhone = SpHelper.getInstance(context).getString("virtual_phone_bind_PHONE_NO", "");
        ResponseCallback<ResultBean<PhoneNumberBean>> responseCallback;
        // A caller-supplied callback replaces the default one entirely, so on success that caller
        // must place the phone call itself.
        if (null == callback) {
            responseCallback = new ResponseCallback<ResultBean<PhoneNumberBean>>() {
                @Override
                public void onFailure(int errorType, String message) {
                    // Failures with an empty message are silent; any other message is shown as a
                    // toast.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.show(context, message);
                    }
                }

                @Override
                public void onPreStart() {
                    // The progress dialog is shown only when the context is a BaseActivity; other
                    // contexts get no indicator.
                    if (context instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity) context;
                        activity.showProgressDialog(true);
                    }
                }

                @Override
                public void onSuccess(ResultBean<PhoneNumberBean> responseBean) {
                    // A null response does nothing. With data present, the returned number is
                    // dialed, with the flag set when the device has more than one SIM (two SIMs
                    // pass true). Otherwise the server message, if any, is shown.
                    if (responseBean != null) {
                        if (responseBean.data != null) {
                            int simCounter = SimCardCounter.getSimCardCount(context);
                            DialUtils.dialWithFlag(context, responseBean.data.phoneNoX, simCounter > 1);
                        } else if (!TextUtils.isEmpty(responseBean.message)) {
                            ToastUtil.show(context, responseBean.message);
                        }
                    }
                }
            };
        } else {
            responseCallback = callback;
        }
        // Sent the same way for the default and the caller's callback; the anonymous callback
        // keeps a reference to the context until the request finishes.
        Call<ResultBean<PhoneNumberBean>> apiCall = getMiscService().callDriverFromMembership(orderInfo.membershipId, bindPhone, orderInfo.orderId);
        HttpManager.getInstance().requestDefault(context, apiCall, responseCallback);
    }
}
