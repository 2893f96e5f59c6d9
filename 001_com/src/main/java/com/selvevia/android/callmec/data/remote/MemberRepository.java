/*
 * A static facade over MembershipApi. Each method fills in any request parameters, gets a Retrofit
 * call from one shared service instance and passes it, with the caller's context and callback, to
 * HttpManager.requestDefault, which carries out the request and reports the result. The only state
 * is the weakly held service. No method checks its arguments, so null or empty values go to the
 * server as given. Methods that take a userId drop it before sending.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.data.api.beans.AuthInfoBean;
import com.selvevia.android.callmec.data.api.beans.CheckRegisterBean;
import com.selvevia.android.callmec.data.api.beans.CollectionBean;
import com.selvevia.android.callmec.data.api.beans.CreditBean;
import com.selvevia.android.callmec.data.api.beans.DriverBean;
import com.selvevia.android.callmec.data.api.beans.DriverInfoBean;
import com.selvevia.android.callmec.data.api.beans.MemberInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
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
import com.selvevia.android.callmec.data.membership.MembershipApi;
import com.selvevia.android.callmec.data.network.RetrofitFactory;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;

/**
 * Member operations: sign-in, SMS codes, profile, address, third-party bindings, collected
 * drivers and credit. Each call goes through HttpManager with the caller's callback.
 */
public class MemberRepository {
    /**
     * This is a raw reference, so each read casts its referent back to MembershipApi.
     */
    private static WeakReference serviceRef;

    /**
     * Lazy build under the class lock. The service is held weakly and rebuilt after collection.
     */
    private static MembershipApi getMemberService() {
        synchronized (MemberRepository.class) {
            // get returns null once the service has been collected, and then a new Retrofit
            // instance and service are built. Because this runs under the class lock, concurrent
            // callers get the same instance.
            MembershipApi instance = null == serviceRef ? null : (MembershipApi) serviceRef.get();
            if (null == instance) {
                instance = RetrofitFactory.createRetrofit().create(MembershipApi.class);
                serviceRef = new WeakReference(instance);
            }
            return instance;
        }
    }

    // ---------------------------------------------------------------- sign-in

    /**
     * loginType 0: the password is being set after an SMS check, so the server resets it and
     * signs in at once.
     */
    public static void loginByPassword(Context context, LoginParam param, ResponseCallback callback) {
        // This goes to resetPasswordAndLogin, not login, and like the other sign-in calls it
        // answers with a UserInfoBean.
        Call<ResultBean<UserInfoBean>> apiCall = getMemberService().resetPasswordAndLogin(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * loginType 5: the phone and SMS code are bound to the WeChat code carried in param.code.
     */
    public static void loginBySms(Context context, LoginParam param, ResponseCallback callback) {
        // Despite the method name, this goes to wechatLogin, so param must carry the WeChat code
        // as well as the phone number and SMS code.
        Call<ResultBean<UserInfoBean>> apiCall = getMemberService().wechatLogin(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * The plain login: password (loginType 1) or SMS code (loginType 2).
     */
    public static void loginByAuthCode(Context context, LoginParam param, ResponseCallback callback) {
        // Password and SMS-code sign-in share this endpoint. The loginType set in param selects
        // between them.
        Call<ResultBean<UserInfoBean>> apiCall = getMemberService().login(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void loginByWeChat(Context context, WeChatAuthParam param, ResponseCallback callback) {
        // Signs in with the WeChat authorisation alone, with no phone number or code, and answers
        // with the same UserInfoBean as the phone-based sign-ins.
        Call<ResultBean<UserInfoBean>> apiCall = getMemberService().wechatAuthLogin(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void logout(Context context, ResponseCallback callback) {
        // Only asks the server to end the session. No local session data is changed in this
        // method.
        Call<ResultBean> apiCall = getMemberService().logout();
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * Cancels the account itself (logoff), not just the session.
     */
    public static void cancelAccount(Context context, ResponseCallback callback) {
        Call<ResultBean> apiCall = getMemberService().logoff();
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void checkRegistered(Context context, String phone, ResponseCallback callback) {
        // Only loginName is set, so every other field of the parameter keeps its default.
        CheckRegisterParam param = new CheckRegisterParam();
        param.loginName = phone;
        Call<ResultBean<CheckRegisterBean>> apiCall = getMemberService().isMemberExist(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    // ---------------------------------------------------------------- SMS codes

    /**
     * imageCode may be empty when no image code is asked for. msgType tells the server what the
     * code is for.
     */
    public static void sendSmsCode(Context context, String imageCode, String phone, int msgType, ResponseCallback callback) {
        // imageCode, phone and msgType are passed to the service unchanged, as separate arguments
        // rather than a parameter object.
        Call<ResultBean> apiCall = getMemberService().sendSmsCode(imageCode, phone, msgType);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * The registration screen's name for the same request as sendSmsCode.
     */
    public static void sendVerifyCode(Context context, String imageCode, String phone, int msgType, ResponseCallback callback) {
        // Delegating means this method and sendSmsCode always send the same request.
        sendSmsCode(context, imageCode, phone, msgType, callback);
    }

    /**
     * Checks a received code; the result carries the key for setting the password.
     */
    public static void verifyCode(Context context, String phone, String smsCode, ResponseCallback callback) {
        SmsCodeParam param = new SmsCodeParam();
        param.loginName = phone;
        param.smsCode = smsCode;
        // This goes to the reset check endpoint, so it pairs with a code requested for resetting
        // the password before loginByPassword.
        Call<ResultBean<SmsCodeBean>> apiCall = getMemberService().checkResetSmsCode(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    // ---------------------------------------------------------------- profile

    public static void loadMemberInfo(Context context, ResponseCallback callback) {
        Call<ResultBean<MemberInfoBean>> apiCall = getMemberService().getMemberInfo();
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void updateMemberInfo(Context context, MemberInfoParam param, ResponseCallback callback) {
        // Fields left unset in param are sent as they stand.
        Call<ResultBean> apiCall = getMemberService().updateMemberInfo(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void updateAddress(Context context, AddressParam param, ResponseCallback callback) {
        Call<ResultBean> apiCall = getMemberService().updateAddress(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void verifyRealName(Context context, String identifierNo, String realName, ResponseCallback callback) {
        RealNameParam param = new RealNameParam();
        param.identifierNo = identifierNo;
        param.name = realName;
        // The real name travels in the field name, and the ID number travels in identifierNo.
        Call<ResultBean> apiCall = getMemberService().realNameAuth(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void getCredit(Context context, ResponseCallback callback) {
        // No member id is sent, so the credit returned is for the member the request is made as.
        Call<ResultBean<CreditBean>> apiCall = getMemberService().getCredit();
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    // ---------------------------------------------------------------- third-party accounts

    public static void getAuthInfoList(Context context, ResponseCallback callback) {
        // The answer is a list of AuthInfoBean, one per linked third-party account.
        Call<ResultBean<List<AuthInfoBean>>> apiCall = getMemberService().getUserBindingList();
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void unbindAuth(Context context, int id, ResponseCallback callback) {
        UnbindAuthParam param = new UnbindAuthParam();
        param.id = id;
        // Unlike the other update calls, this result is typed as a String.
        Call<ResultBean<String>> apiCall = getMemberService().unbindAuth(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    // ---------------------------------------------------------------- drivers

    public static void queryDriverInfo(Context context, String driverId, ResponseCallback callback) {
        // driverId is passed as a plain argument rather than wrapped in a parameter object, and
        // the answer is a single DriverBean.
        Call<ResultBean<DriverBean>> apiCall = getMemberService().getDriverInfo(driverId);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void getMyDrivers(Context context, ResponseCallback callback) {
        // The answer is a list of DriverInfoBean, a different type from the DriverBean that
        // queryDriverInfo returns.
        Call<ResultBean<List<DriverInfoBean>>> apiCall = getMemberService().listDriversByMembershipId();
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * Collects a driver found by phone number; no driver id is sent.
     */
    public static void addDriver(Context context, String phoneNo, ResponseCallback callback) {
        // This is the same endpoint as addCollection with the arguments swapped. In each of the
        // two calls, exactly one of driver id and phone number is non-null.
        Call<ResultBean> apiCall = getMemberService().addCollectionDriver(null, phoneNo);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * Collects the driver of a trip by id; no phone number is sent.
     */
    public static void addCollection(Context context, String driverId, ResponseCallback callback) {
        Call<ResultBean> apiCall = getMemberService().addCollectionDriver(driverId, null);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * userId is not sent: the server takes the member from the token.
     */
    public static void deleteDriver(Context context, String userId, String driverId, ResponseCallback callback) {
        // Removal always uses the driver id, even for a driver that was collected by phone number
        // through addDriver.
        Call<ResultBean> apiCall = getMemberService().cancelCollectionDriver(driverId);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * userId is not sent: the server takes the member from the token.
     */
    public static void queryCollection(Context context, String driverId, String userId, ResponseCallback callback) {
        // The answer comes back as a CollectionBean, again keyed by driverId alone.
        Call<ResultBean<CollectionBean>> apiCall = getMemberService().isCollection(driverId);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * Asks the chosen driver to take the order described by orderInfo.
     */
    public static void selectDriver(Context context, OrderInfoBean orderInfo, String driverId, ResponseCallback callback) {
        // orderInfo must not be null, because its fields are read directly. Only driverId and
        // these nine trip fields are sent, so anything else OrderInfoBean carries stays behind.
        SelectDriverParam param = new SelectDriverParam();
        param.driverId = driverId;
        param.carType = orderInfo.carType;
        param.type = orderInfo.type;
        param.appoint = orderInfo.appoint;
        param.appointDate = orderInfo.appointDate;
        param.orderArea = orderInfo.orderArea;
        param.startLatitude = orderInfo.startLatitude;
        param.startLongitude = orderInfo.startLongitude;
        param.endLatitude = orderInfo.endLatitude;
        param.endLongitude = orderInfo.endLongitude;
        Call<ResultBean<SelectDriverBean>> apiCall = getMemberService().selectDriver(param);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }
}
