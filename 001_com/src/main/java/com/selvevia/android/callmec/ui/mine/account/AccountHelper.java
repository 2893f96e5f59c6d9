/*
 * Shared login helpers for the account screens. wechatLogin and performLogin fill a parameter
 * object with the device ID, push client ID, MAC address and the session's current location. They
 * then pass it to MemberRepository with a callback built by createLoginCallback. That callback
 * forwards start and failure events to the caller's LoginCallback. On a response that carries user
 * data, it saves the session, notifies listeners and the push service, refreshes the log ID and
 * clears the virtual-number binding flags before reporting success; the other helpers validate
 * password fields, toggle input hints, read the saved user name and start WeChat authorization.
 */
package com.selvevia.android.callmec.ui.mine.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.SpHelper;
import com.evriza.platform.util.StringUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.util.security.SecurityUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;
import com.selvevia.android.callmec.data.api.params.LoginParam;
import com.selvevia.android.callmec.data.api.params.WeChatAuthParam;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.log.sys.constant.GlobalData;
import com.selvevia.android.callmec.log.sys.http.PostManager;
import com.selvevia.android.callmec.push.service.PushRemoteService;
import com.selvevia.android.callmec.util.ShareUtils;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public class AccountHelper {

    /**
     * 微信登录
     */
    public static void wechatLogin(final Context context, String code, final LoginCallback callback) {

        // Missing device or push identifiers become empty strings through orEmpty, so these fields
        // never hold null. Latitude and longitude are read from UserSession.location, which must
        // be non-null when this runs.
        final WeChatAuthParam param = new WeChatAuthParam();
        param.imei = orEmpty(DeviceUtils.getDeviceId(context));
        param.clientId = orEmpty(PushManager.getInstance().getClientid(context));
        param.mac = orEmpty(DeviceUtils.getMacAddress());
        param.currLatitude = UserSession.location.getLatitude();
        param.currLongitude = UserSession.location.longitude;
        // The code argument is sent as given, with no empty check here.
        param.code = code;

        MemberRepository.loginByWeChat(context, param, createLoginCallback(context, callback));
    }

    /**
     * Returns true only when the password is non-empty and contains both a digit and a letter.
     * When confirmEt is given, it must also be non-empty, equal the password and be at least 6
     * characters. The rules are checked in that order, so the first one that fails picks the
     * toast. For example, "abc12" with a matching confirmation fails on length, while without
     * confirmEt the same value skips the length rule and goes straight to
     * StringUtils.containsDigitAndLetter.
     */
    public static boolean validatePasswordInputs(Context context, EditText passwordEt, EditText confirmEt) {
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, R.string.tip_input_password);
            return false;
        }
        if (confirmEt != null) {
            if (TextUtils.isEmpty(confirmEt.getText())) {
                ToastUtil.show(context, R.string.tip_input_password_again);
                return false;
            }
            if (!TextUtils.equals(password, confirmEt.getText().toString())) {
                ToastUtil.show(context, R.string.reset_password_mismatch);
                return false;
            }
            // The minimum length of 6 is checked only on this confirm path, so a caller passing
            // null for confirmEt accepts shorter passwords.
            if (password.length() < 6) {
                ToastUtil.show(context, R.string.password_too_short);
                return false;
            }
        }

        // The toast wording depends on the calling screen: PasswordLoginActivity gets the login
        // text, and any other context gets the setting text.
        if (!StringUtils.containsDigitAndLetter(password)) {
            ToastUtil.show(context, context instanceof PasswordLoginActivity ?
                    R.string.tip_invalid_password_for_login : R.string.tip_invalid_password_for_setting);
            return false;
        }

        return true;
    }

    /**
     * Turns null into an empty string; non-empty values pass through unchanged.
     */
    private static String orEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Runs the typed text through SecurityUtils.encrypt before it is sent as LoginParam.password.
     * If encryption throws, the stack trace is printed and the input is returned unchanged.
     */
    public static String decryptPassword(String s) {
        try {
            return SecurityUtils.encrypt(s, "");
        }
        catch (Exception e) {
            e.printStackTrace();
            return s;
        }
    }

    /**
     * Reads user_name from the private "login" preferences file, returning an empty string when
     * nothing has been stored.
     */
    public static String getSavedUserName(Context context) {
        SharedPreferences localCache = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return localCache.getString("user_name", "");
    }

    /**
     * Builds the ResponseCallback used by every login request. Each event is forwarded only when
     * callback is non-null, while the success side effects run either way.
     */
    private static ResponseCallback<ResultBean<UserInfoBean>> createLoginCallback(final Context context, final LoginCallback callback) {
        return new ResponseCallback<ResultBean<UserInfoBean>>() {
            @Override
            public boolean onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }

                return false;
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(statusCode, errorMsg);
                }
            }

            @Override
            public void onPreStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(ResultBean<UserInfoBean> result) {
                // A response without data counts as a failed login: only a toast is shown, and the
                // caller's LoginCallback gets neither onSuccess nor onFailure.
                if (result != null && result.data != null) {
                    UserInfoBean userInfoBean = result.data;
                    // The session is saved before the event, push and log-ID steps, and
                    // UserSession.getUserInfo() below is read only after this save.
                    UserSession.saveLogin(context, userInfoBean.phoneNo, userInfoBean);

                    LocalEventBusInfo busInfo = LocalEventBusInfo.create(3);
                    EventBus.getDefault().post(busInfo);
                    // If a push service instance exists, it is told about the login directly;
                    // otherwise the service is started. A failure to start is only logged, so the
                    // login still completes.
                    PushRemoteService service = PushRemoteService.getInstance();
                    if (service != null) {
                        service.sendLogin();
                    } else {
                        try {
                            context.startService(new Intent(context, PushRemoteService.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The stored log ID is cleared before a new one is requested for the current
                    // environment and login name.
                    GlobalData.setLogId(context.getApplicationContext(), null, null);
                    PostManager.getLogId(context.getApplicationContext(), EnvConfig.environment, UserSession.getUserInfo().loginName);

                    // Both virtual-number binding entries are reset on every successful login, so
                    // values stored during an earlier session do not carry over.
                    SpHelper spHelper = SpHelper.getInstance(context);
                    // 重置虚拟号码绑定对话框标记
                    spHelper.putBoolean("virtual_phone_bind_dialog", false);
                    spHelper.putString("virtual_phone_bind_PHONE_NO", "");

                    // Success is reported last, so a caller that finishes activities here does so
                    // after the session and services are updated.
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    ToastUtil.show(context, R.string.tip_login_error);
                }
            }
        };
    }

    /**
     * Listener used by callers. The shown callers use it as a raw type, and createLoginCallback
     * passes the whole ResultBean to onSuccess.
     */
    public interface LoginCallback<T> {
        public void onStart();
        public void onSuccess(T result);
        public void onFailure(int statusCode, String errorMsg);
    }

    /**
     * Fills the caller's LoginParam in place with device, push and location data, then chooses the
     * endpoint by loginType. A value of 0 goes to loginByPassword, 5 goes to loginBySms, and any
     * other value, for example 3, goes to loginByAuthCode.
     */
    public static void performLogin(Context context, LoginParam param, LoginCallback callback) {
        param.imei = orEmpty(DeviceUtils.getDeviceId(context.getApplicationContext()));
        param.clientId = orEmpty(PushManager.getInstance().getClientid(context));
        param.currLatitude = UserSession.location.getLatitude();
        param.currLongitude = UserSession.location.longitude;
        param.mac = orEmpty(DeviceUtils.getMacAddress());

        ResponseCallback<ResultBean<UserInfoBean>> responseCallback = createLoginCallback(context, callback);
        if (param.loginType == 0) {
            MemberRepository.loginByPassword(context, param, responseCallback);
        }
        else if (param.loginType == 5) {
            MemberRepository.loginBySms(context, param, responseCallback);
        }
        else {
            MemberRepository.loginByAuthCode(context, param, responseCallback);
        }
    }

    /**
     * 设置输入框提示
     * @param editText  输入框
     * @param hintView   提示
     */
    public static void bindHintVisibility(EditText editText, final TextView hintView) {
        // Only afterTextChanged acts: the hint is shown while the field is empty and set to GONE,
        // taking no layout space, once any text is present.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows a toast and sends no request when the WeChat app is not installed.
     */
    public static void requestWeChatAuth(Context context) {
        IWXAPI wxapi = ShareUtils.createWeChatApi(context);
        if (!wxapi.isWXAppInstalled()) {
            ToastUtil.show(context, R.string.wx_not_installed);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Each request carries a fresh random UUID as its state, and this method does not keep it.
        req.state = UUID.randomUUID().toString();
        wxapi.sendReq(req);
    }
}
