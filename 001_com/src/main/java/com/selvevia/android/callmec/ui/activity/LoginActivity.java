/*
 * Runs the phone-number login screen: it checks the typed number, posts a request for a one-time
 * code, and then posts the number, code and device details to log in. Button clicks reach onClick,
 * which validates the fields before calling buildTransaction or login. Sending a code starts a
 * countdown through requestLocation that locks the code button until initContentView restores it,
 * and codeTimer is the state shared by those methods and onDestroy. A successful login saves the
 * credentials, zeroes the coordinates held by AppManager, opens MainActivity and closes this
 * screen.
 */
package com.selvevia.android.callmec.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.UserInfo;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.DeviceUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.igexin.sdk.PushManager;
import com.zhy.http.okhttp.OkHttpUtils;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Passes itself as the click listener for both buttons and overrides login, so BaseActivity must
 * implement View.OnClickListener and declare login(String, String).
 */
public class LoginActivity extends BaseActivity {
    /**
     * Holds the running resend countdown, or null when none is active; both initContentView and
     * onDestroy cancel it and reset it to null.
     */
    private CountDownTimer codeTimer;
    private TextView loginButton;
    private TextView getCodeButton;
    private EditText phoneEdit;
    private EditText passwordEdit;

    @Override
    public void init() {
        super.init();
        // Runtime permissions exist only from API 23, so the request is made only when the version
        // is above 22; request code 100 tags the result.
        if (Build.VERSION.SDK_INT > 22) {
            PermissionGen.with(this)
                    .addRequestCode(100)
                    .permissions(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CAMERA)
                    .request();
        }
    }

    @Override
    protected void onTitleBarReady(View titleView, TextView backTextView, TextView titleTextView, TextView titleRight) {
        // The title bar is hidden entirely, so the back, title and right-hand text views passed in
        // are left untouched.
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle arguments) {
        // initViews dereferences these fields, so BaseActivity has to call initData before
        // initViews or the listener setup would fail on null.
        loginButton = (TextView) findViewById(R.id.tv_login);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        phoneEdit = ((EditText) findViewById(R.id.et_name));
        passwordEdit = ((EditText) findViewById(R.id.et_password));
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both branches run the same two checks on the number: empty first, then
            // DeviceUtils.isMobileNumber; only a number that passes both reaches the network.
            case R.id.tv_get_code:
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getBaseContext(),"请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (!DeviceUtils.isMobileNumber(phone)){
                    Toast.makeText(getBaseContext(),"手机号码输入有误!", Toast.LENGTH_SHORT).show();
                } else {
                    buildTransaction(phone);
                }
                break;
            case R.id.tv_login:
                String userName = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(getBaseContext(),"请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (!DeviceUtils.isMobileNumber(userName)) {
                    Toast.makeText(getBaseContext(),"手机号码输入有误!", Toast.LENGTH_SHORT).show();
                } else {
                    // The second field holds the SMS code; it must be non-empty and at least 6
                    // characters long, so a 5-character entry stops here and login is never
                    // called.
                    String password = passwordEdit.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(getBaseContext(),"请输入验证码", Toast.LENGTH_SHORT).show();
                    } else if (password.length() < 6) {
                        Toast.makeText(getBaseContext(),"密码最少6位", Toast.LENGTH_SHORT).show();
                    } else {
                        login(userName,password);
                    }
                }
                break;
        }
    }

    private void buildTransaction(String phone) {
        // The emptiness check repeats the caller's guard, so an empty phone sends no request.
        if (!TextUtils.isEmpty(phone)) {
            OkHttpUtils.post()
                    .url("https://api.rides.example/cAuthCode")
                    .addParams("phoneNo", phone)
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            // The result is cast to HttpResponse, so HttpCallback must deliver
                            // that type; a null result is handled inside handleCodeResponse.
                            handleCodeResponse((HttpResponse)response,id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            // A toast appears only when the device is offline; other failures get
                            // nothing beyond what super.onError does.
                            if (!DeviceUtils.isNetworkConnected(getApplicationContext())) {
                                Toast.makeText(LoginActivity.this.getBaseContext(),"请检查网络!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            // The countdown starts in onBefore, before any reply arrives, so the
                            // button stays locked for the full 60 seconds even if the request then
                            // fails.
                            requestLocation();
                        }

                        private void handleCodeResponse(HttpResponse response,int id) {
                            if (response != null) {
                                // An error value of 0 means success; any other value shows the
                                // message the server returned.
                                if (response.getError() == 0) {
                                    Toast.makeText(LoginActivity.this,"动态密码已通过短信发给您", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginActivity.this,response.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this,"动态密码获取失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    // Clears the code field and locks the button during a 60-second resend countdown
    private void requestLocation() {
        if (passwordEdit != null) {
            // Setting null empties any previously typed code.
            passwordEdit.setText(null);
        }
        if (getCodeButton != null) {
            getCodeButton.setClickable(false);
        }
        // Ticks every 1000 ms for 60000 ms, so the label counts down from 60; with 42500 ms left
        // it shows 42 because integer division drops the fraction.
        codeTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (getCodeButton != null) {
                    getCodeButton.setText((millisUntilFinished / 1000) + "秒");
                }
            }

            public void onFinish() {
                // When the countdown ends, the button is unlocked and its label restored.
                initContentView();
            }
        }.start();
    }

    /**
     * Restores the code button and drops the timer; calling cancel from inside onFinish has no
     * further effect, and the null checks let this run even if the views or timer were never set.
     */
    private void initContentView() {
        if (getCodeButton != null) {
            getCodeButton.setClickable(true);
            getCodeButton.setText("获取验证码");
        }
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }


    @Override
    public void login(final String userName, final String password) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            // The request also carries the current AppManager latitude and longitude plus the
            // IMEI, MAC and IP from DeviceUtils; a null or empty push client id is sent as an
            // empty string.
            String clientId = PushManager.getInstance().getClientid(this);
            OkHttpUtils.post()
                    .url("https://api.rides.example/cLogin")
                    .addParams("loginName", userName)
                    .addParams("loginPwd", password)
                    .addParams("clientId", TextUtils.isEmpty(clientId) ? "" : clientId)
                    .addParams("latitude", String.valueOf(AppManager.getInstance().getLocationInfo().getLatitude()))
                    .addParams("longitude", String.valueOf(AppManager.getInstance().getLocationInfo().getLongitude()))
                    .addParams("imei", DeviceUtils.getImei(getApplicationContext()))
                    .addParams("mac", DeviceUtils.getMacAddress())
                    .addParams("ip", DeviceUtils.getIpAddress(getApplicationContext()))
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Only the base handling runs on failure; unlike the code request, no
                            // offline toast is shown here.
                            super.onError(call, e, id);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            // showLoading here pairs with hideLoading in onAfter, so the indicator
                            // is visible only while the request is in flight.
                            LoginActivity.this.showLoading();
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            LoginActivity.this.hideLoading();
                        }

                        @Override
                        public void onResponse(Object result, int id) {
                            // An unchecked cast to HttpResponse<UserInfo>; the data is only
                            // checked for null and never read.
                            handleLoginResponse((HttpResponse<UserInfo>) result,id);
                        }

                        private void handleLoginResponse(HttpResponse<UserInfo> response,int id) {
                            if (response != null) {
                                if (response.getError() == 0 && response.getData() != null) {
                                    // On success the user name and the typed code are stored in
                                    // the private "login" preferences; apply writes them
                                    // asynchronously.
                                    SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("user_name", userName);
                                    editor.putString("password", password);
                                    editor.apply();
                                    // Zeroing the shared coordinates clears the values that were
                                    // just sent with this login.
                                    AppManager.getInstance().getLocationInfo().setLatitude(0.0d);
                                    AppManager.getInstance().getLocationInfo().setLongitude(0.0d);
                                    Intent intent = new Intent(LoginActivity.this.getBaseContext(),MainActivity.class);
                                    startActivity(intent);
                                    // finish removes the login screen, so going back from
                                    // MainActivity does not return here.
                                    finish();
                                } else {
                                    Toast.makeText(LoginActivity.this,response.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this,"登录失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching views after the activity is
        // destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes every activity tracked by AppManager and then this one, and returning true
        // consumes the key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishAllActivities(getApplication());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
