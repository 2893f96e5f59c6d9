/*
 * Base activity that builds the shared screen shell for its subclasses. onCreate inflates a common
 * layout and restores saved login data. init then starts the location service, the share helpers,
 * the HTTP code listener and a connectivity receiver, and initActivity fills the title bar and
 * content frame and calls the subclass hooks in a fixed order. Login state lives in the AppManager
 * singleton: getUser, getToken and getLocationInfo read it, and autoLogin refills it by posting
 * the credentials stored in the "login" preferences. A one-shot location fix, started by
 * initLocation after permission and settings checks, updates the shared LocationInfo and can
 * trigger autoLogin.
 */
package com.selvevia.android.callmec.ui.base;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.LocationInfo;
import com.selvevia.android.callmec.bean.UserInfo;
import com.selvevia.android.callmec.listener.BackKeyListener;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.service.LocationService;
import com.selvevia.android.callmec.service.PushService;
import com.selvevia.android.callmec.ui.activity.SplashActivity;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.util.DeviceUtils;
import com.selvevia.android.callmec.util.DialogUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.selvevia.android.callmec.util.StatusBarUtils;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * Implements the click, location and QQ share callbacks itself, so the activity instance is passed
 * as the listener to the title bar views, the location client and shareToQQ.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, AMapLocationListener, IUiListener {

    /**
     * Set in init from getClass(), so it holds the concrete subclass name, not BaseActivity.
     */
    public String className;// 当前类的名称


    /**
     * These public title bar views are assigned in setupTitleBar and stay null if onCreate or
     * initActivity takes its finish branch.
     */
    public TextView barLeftText; // title bar 左边文本
    public TextView barTitleText; // title bar 标题文本
    public TextView barRightText; // title bar 右边文本
    public View leftCircleView; // title bar 左边白色小圆点
    public View rightCircleView;// title bar 右边白色小圆点

    /**
     * Toggled by the connectivity receiver, by the network-settings result in onActivityResult and
     * by the error dialog's negative button.
     */
    public TextView networkPromptView; // 无网络提示文字
    private FrameLayout contentLayout;
    /**
     * Assigned only in init, to the session scene, so shareWebpageToWeChat always sends to that
     * scene.
     */
    private int wxScene; // 发送目标场景（微信好友/微信朋友圈）
    private IWXAPI wxApi; // 微信API
    public TextView emptyTextView;  // 空View

    /**
     * Created in initActivity and set to null in onDestroy; showLoading and hideLoading check for
     * null, so they do nothing before setup or after teardown.
     */
    private Dialog loadingDialog; // 加载中窗口
    public Tencent tencentAuth; // 腾讯授权对象



    /**
     * A new client is built on each initLocation call, and onLocationChanged destroys it and nulls
     * it after the first callback.
     */
    public AMapLocationClient locationClient;// 声明mlocationClient对象
    /**
     * Set in onLocationChanged when the shared LocationInfo already held positive coordinates
     * before the new fix was written; when it is true, that fix does not call autoLogin.
     */
    private boolean hasLocation; // 是否已获取过一次位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launching intent only brings an existing task to the front, this instance
        // finishes at once, without a layout, receiver or AppManager registration.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish(); // 只需要初始一次界面
        } else {
            StatusBarUtils.setStatusBarColor(this, Color.WHITE);
            setContentView(R.layout.activity_base); // 基础布局
            // 恢复被系统回收前保存的用户信息
            restoreUserInfo(savedInstanceState);
            // init must come first: it registers the receiver and sets up the share objects, which
            // the later steps and the subclasses rely on.
            init();
            initActivity(savedInstanceState);
        }
    }

    // 获取布局文件的id
    protected abstract int getLayoutId();

    // 初始化布局及控件
    protected abstract void initViews(Bundle savedInstanceState);

    // 加载数据
    protected abstract void initData(Bundle savedInstanceState);

    // 初始化事件（仅在已登录时调用）
    protected abstract void initEvents(Bundle savedInstanceState);

    // 标题栏控件初始化完成
    protected abstract void onTitleBarReady(View barView, TextView leftText, TextView titleText, TextView rightText);

    // 初始化
    protected void init() {
        // 启动定位服务
        startService(new Intent(this, LocationService.class));

        className = getClass().getSimpleName();
        wxScene = SendMessageToWX.Req.WXSceneSession;
        tencentAuth = Tencent.createInstance("", getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this, "", false);
        wxApi.registerApp("");

        // 判断网络是否连接
        if (!DeviceUtils.isNetworkConnected(this)) {
            showNetworkErrorDialog();
        }
        // 网络请求监听器
        HttpCallback.setCodeListener(new HttpCallback.CodeListener() {
            @Override
            public void onCode(int code) {
                if (code == 501) {
                    // Posted to the UI thread, so the toast and the navigation to login run there
                    // whichever thread reports the code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BaseActivity.this, "", Toast.LENGTH_SHORT).show();
                            DeviceUtils.toLogin(BaseActivity.this);
                        }
                    });
                }
            }
        });
        // 注册一个广播接收器
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(contentLayout != null && networkPromptView != null) {
                    if (DeviceUtils.isNetworkConnected(context)) {
                        contentLayout.setVisibility(View.VISIBLE);
                        networkPromptView.setVisibility(View.GONE);
                    } else {
                        networkPromptView.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE, so the content frame keeps its space while
                        // the prompt is shown.
                        contentLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Stays null when onCreate takes the finish branch, which is why onDestroy checks it before
     * unregistering.
     */
    private BroadcastReceiver networkReceiver; // 网络状态改变广播接收器

    // 初始化位置服务
    protected void initLocation() {
        //初始化定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy，高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否需要显示地址信息
        option.setNeedAddress(true);
        //设置只定位一次
        option.setOnceLocation(true);

        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(option);

        // 定位权限检查
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            // The same request code is checked in onRequestPermissionsResult, which continues with
            // requestLocation when the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 8195);
        }
    }

    /**
     * 权限请求回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8195) {
            // An empty result array (a cancelled request) or a denial ends the flow here, with no
            // location and no autoLogin.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            }
        }
    }

    /**
     * 请求位置信息
     */
    private void requestLocation() {
        // If location services are off, the settings screen opens; onActivityResult with the same
        // request code then either starts locating or falls back to autoLogin.
        if (DeviceUtils.isLocationEnabled(this)) {
            // 已开启
            locationClient.startLocation();
        } else {
            // 未打开，请求打开
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 8194);
        }
    }

    /**
     * When the shared AppManager field holds the checked value, it is overwritten and the activity
     * forwards to SplashActivity and finishes, skipping all the setup below.
     */
    private void initActivity(Bundle savedInstanceState) {
        if(AppManager.unusedOffset == -4375) {
            AppManager.unusedOffset = 4376;
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            // Setup order: dialog, title bar, content frame, then initData before initViews;
            // initEvents runs only when a user is already logged in.
            loadingDialog = DialogUtils.createLoadingDialog(this);
            AppManager.getInstance().addActivity(this);
            setupTitleBar();
            initContentView();
            initData(savedInstanceState);
            initViews(savedInstanceState);
            if(getUser() != null) {
                initEvents(savedInstanceState);
            }
        }
    }

    private void initContentView() {
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        // Inflated without a parent, so the root's layout parameters from XML are not applied when
        // it is added to the frame.
        View contentView = getLayoutInflater().inflate(getLayoutId(), null);
        if (contentView != null) {
            contentLayout.addView(contentView);
        }
    }

    private void setupTitleBar() {
        View barView = findViewById(R.id.bar_title);
        barLeftText = (TextView) findViewById(R.id.tv_bar_left);
        barTitleText = (TextView) findViewById(R.id.tv_bar_title);
        barRightText = (TextView) findViewById(R.id.tv_bar_right);
        leftCircleView = findViewById(R.id.v_circle_left);
        rightCircleView = findViewById(R.id.v_circle_right);
        // Both dots start hidden; subclasses can show them through the public fields.
        leftCircleView.setVisibility(View.GONE);
        rightCircleView.setVisibility(View.GONE);

        barLeftText.setOnClickListener(this);
        barTitleText.setOnClickListener(this);
        barRightText.setOnClickListener(this);

        networkPromptView = (TextView) findViewById(R.id.tv_network_prompt);
        networkPromptView.setVisibility(View.GONE);
        emptyTextView = (TextView) findViewById(R.id.tv_null);
        emptyTextView.setVisibility(View.GONE);

        // Called last, so the subclass receives views that already have the click listener and
        // default visibility.
        onTitleBarReady(barView, barLeftText, barTitleText, barRightText);
    }

    @Override
    public void onClick(View v) {
        // Only the left title text is handled, by finishing the activity; a subclass that
        // overrides onClick must call super to keep this back behaviour.
        switch (v.getId()) {
            case R.id.tv_bar_left:
                finish(); // 左边返回点击事件
                break;
        }
    }

    /** 显示加载数据窗口 */
    protected void showLoading() {
        // The isFinishing check skips dialog calls while the activity is closing.
        if (!isFinishing()) {
            if (loadingDialog != null && !loadingDialog.isShowing())
                loadingDialog.show();
        }
    }

    /** 关闭加载数据窗口 */
    protected void hideLoading() {
        if(!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    /**
     * 监听点击EditText之外的区域 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and always passes the event on to super, so the touch is never
        // consumed here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                IBinder token = v.getWindowToken();
                if (token != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否在EditText以外的区域
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        // Returns false when the focused view is not an EditText, so the keyboard is hidden only
        // when an EditText has focus and the touch falls outside it. Example: an EditText at
        // window x 100 with width 200 counts as inside for 100 < x < 300, and the strict
        // comparison makes x = 100 count as outside.
        boolean outside = false;
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int top = location[1];
            int bottom = top + v.getHeight();
            int left = location[0];
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                ;
            } else {
                outside = true;
            }
        }
        return outside;
    }

    /**
     * 高德定位
     *
     * @param location
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 marks a successful fix; failed fixes skip the update but still reach
        // the client teardown below.
        if (location != null && location.getErrorCode() == 0) {
            String cityStr = location.getCity();
            if (cityStr != null && cityStr.length() >= 3) {
                if (cityStr.lastIndexOf("") == cityStr.length() - 1) {
                    cityStr = cityStr.substring(0, cityStr.length() - 1);
                }
            }
            String district = location.getDistrict();
            if (!TextUtils.isEmpty(district) && district.length() >= 3) {
                if (district.lastIndexOf("") == district.length() - 1
                        || district.lastIndexOf("") == district.length() - 1) {
                    district = district.substring(0, district.length() - 1);
                }
            }

            // The old coordinates are read before they are overwritten. Example: a stored 0,0
            // leaves hasLocation false, so this fix triggers autoLogin. Only coordinates above
            // zero on both axes count, so negative latitudes or longitudes never set the flag.
            double latitude = getLocationInfo().getLatitude();
            double longitude = getLocationInfo().getLongitude();
            if (latitude > 0 && longitude > 0) hasLocation = true;
            getLocationInfo().setCountry(location.getCountry());
            getLocationInfo().setCity(cityStr);
            getLocationInfo().setDistrict(district);
            getLocationInfo().setAddress(location.getAddress());
            getLocationInfo().setAoiName(location.getAoiName());
            getLocationInfo().setPoiName(location.getPoiName());
            getLocationInfo().setLatitude(location.getLatitude());
            getLocationInfo().setLongitude(location.getLongitude());

            // 未获取地址自动登录
            if (!hasLocation) autoLogin();
        }
        // Runs for any callback, failed or not, so each client delivers one result; initLocation
        // has to be called again for another fix.
        if (locationClient != null) { // 销毁定位客户端
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the location settings screen: locate if the user turned location on,
        // otherwise log in without coordinates and show a hint.
        if (requestCode == 8194) {
            if (DeviceUtils.isLocationEnabled(this)) {
                locationClient.startLocation();
            } else {
                autoLogin();
                Toast.makeText(this, "请打开位置信息,使用GPS定位!", Toast.LENGTH_LONG).show();
            }
        }
        // Returning from the settings screen opened by the network error dialog; the prompt
        // reflects whatever connectivity is present now.
        if (requestCode == 8197) {
            if (DeviceUtils.isNetworkConnected(this)) {
                networkPromptView.setVisibility(View.GONE);
            } else {
                networkPromptView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Missing preference keys give null, and login then sends no request at all.
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        login(sp.getString("user_name", null), sp.getString("password", null));
    }

    public void login(String loginName, String loginPwd) {
        // Both values must be non-empty; otherwise nothing is sent and the redirect to login in
        // onAfter never happens.
        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
            // If the id is empty, push is initialized, but this request still sends an empty
            // clientId because the value was read before initialization.
            String clientId = PushManager.getInstance().getClientid(this);
            if (TextUtils.isEmpty(clientId)) {
                PushManager.getInstance().initialize(this, PushService.class); // 获取个推Client ID
            }

            // 登录
            OkHttpUtils.post()
                    .url("https://work.rideapp.example/cLogin")
                    .addParams("loginName", loginName)
                    .addParams("loginPwd", loginPwd)
                    .addParams("clientId", TextUtils.isEmpty(clientId) ? "" : clientId)
                    .addParams("latitude", String.valueOf(AppManager.getInstance().getLocationInfo().getLatitude()))
                    .addParams("longitude", String.valueOf(AppManager.getInstance().getLocationInfo().getLongitude()))
                    .addParams("imei", DeviceUtils.getImei(getApplicationContext()))
                    .addParams("mac", DeviceUtils.getMacAddress())
                    .addParams("", DeviceUtils.getDeviceId(getApplicationContext()))
                    .build()
                    .execute(new HttpCallback() {

                        @Override
                        public void onResponse(Object o, int id) {
                            HttpResponse<UserInfo> hr = (HttpResponse<UserInfo>) o;
                            handleResponse(hr, id);
                        }

                        public void handleResponse(HttpResponse<UserInfo> httpResponse, int id) {
                            // 保存用户信息
                            if (httpResponse != null && httpResponse.getError() == 0) {
                                AppManager.getInstance().setToken(httpResponse.getToken());
                                AppManager.getInstance().setUserInfo(httpResponse.getData());

                                onLoginSuccess();
                                PushManager.getInstance().turnOnPush(getApplicationContext());
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            // Reached after both success and failure; if no user or token is
                            // stored by then, the user is sent to the login screen.
                            if(getUser() == null || TextUtils.isEmpty(getToken())) {
                                DeviceUtils.toLogin(BaseActivity.this);
                            }
                        }
                    });
        }
    }

    public UserInfo getUser() {
        return AppManager.getInstance().getUserInfo();
    }

    public String getClientId() {
        return PushManager.getInstance().getClientid(this);
    }

    public String getToken() {
        return AppManager.getInstance().getToken();
    }

    /**
     * Empty hook that subclasses override to react to a successful login.
     */
    public void onLoginSuccess() {
        // 自动登录成功
    }

    private BackKeyListener keyHandler;

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the first event of a press (repeat count 0) reaches the listener, and false is
        // returned when no listener is set; onKeyDown in this class does not call this method.
        return keyHandler != null && event.getRepeatCount() == 0 && keyHandler.onKeyEvent(keyCode, event);
    }

    public void setKeyHandler(BackKeyListener handler) {
        keyHandler = handler;
    }

    public LocationInfo getLocationInfo() {
        return AppManager.getInstance().getLocationInfo();
    }

    /**
     * 显示网络错误提示对话框
     */
    public void showNetworkErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("未连接网络,请检查WIFI或数据是否开启?");
        // The positive button opens settings with the same request code that onActivityResult
        // checks to refresh the network prompt.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent wireSettingsIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivityForResult(wireSettingsIntent, 8197);
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!DeviceUtils.isNetworkConnected(getApplicationContext()))
                    networkPromptView.setVisibility(View.VISIBLE);
            }
        });
        final AlertDialog alertDialog = builder.create();
        // Touching outside does not close the dialog, so the user must pick one of the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Unregistered only when init registered it; the finish branch in onCreate leaves it null.
        if (networkReceiver != null) unregisterReceiver(networkReceiver);

        loadingDialog = null;
        // Always called, also for an instance that finished in onCreate without being added.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 分享给QQ好友
     * @param shareTitle        标题
     * @param shareMessage      描述
     * @param shareUrl          跳转url
     * @param shareImageUrl     图片url
     */
    public void shareToQQ(String shareTitle, String shareMessage, String shareUrl, String shareImageUrl) {
        // Nothing is shared when the target URL is empty.
        if (!TextUtils.isEmpty(shareUrl)) {
            shareTitle = cleanMessage(shareTitle);
            shareMessage = cleanMessage(shareMessage);
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("appName", getResources().getString(R.string.app_name));
            bundle.putString("title", shareTitle);
            bundle.putString("summary", shareMessage);
            bundle.putString("targetUrl", shareUrl);
            bundle.putString("imageUrl", shareImageUrl);
            // The activity is the callback listener, and its onComplete, onError and onCancel are
            // empty.
            tencentAuth.shareToQQ(this, bundle, this); // 开始分享
        }
    }

    // 去掉换行，限制长度50
    public String cleanMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The text is cut to 50 characters before newlines are removed, so the result can be
            // shorter. Example: a 60-character text with two newlines in its first 50 characters
            // comes out 48 characters long.
            if (msg.length() >= 50) msg = msg.substring(0, 50);
            msg = msg.replace("\n", "");
        }
        return msg;
    }

    /**
     * The QQ share callbacks ignore their results.
     */
    @Override
    public void onComplete(Object o) { }

    @Override
    public void onError(UiError error) { }

    @Override
    public void onCancel() { }

    /**
     * 分享网页到微信
     *
     * @param shareTitle   标题
     * @param shareMessage 内容
     * @param shareUrl       链接
     */
    public void shareWebpageToWeChat(String shareTitle, String shareMessage, String shareUrl) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareTitle;  // 设置标题
        msg.description = shareMessage; // 发送描述

        // The launcher icon is scaled to 150x150 for the thumbnail, then the full-size bitmap is
        // recycled once the scaled copy exists.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true); // 缩放
        thumb.recycle();
        msg.thumbData = AvatarUrlUtils.bitmapToBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = wxScene;

        wxApi.sendReq(req);
    }

    /**
     * 生成带时间戳的请求标识
     */
    private String buildTransaction(final String type) {
        // Appends the current epoch milliseconds to the type, giving each request a distinct
        // transaction string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the user and token so restoreUserInfo can refill AppManager after the process is
        // recreated.
        outState.putSerializable("user", AppManager.getInstance().getUserInfo());
        outState.putString("token", AppManager.getInstance().getToken());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreUserInfo(savedInstanceState);
    }

    private void restoreUserInfo(Bundle savedInstanceState) {
        // Fills in only the values AppManager lacks, so a login already held in memory is not
        // overwritten by saved state.
        if(savedInstanceState != null) {
            if(AppManager.getInstance().getUserInfo() == null)
                AppManager.getInstance().setUserInfo((UserInfo) savedInstanceState.getSerializable("user"));
            if(TextUtils.isEmpty(AppManager.getInstance().getToken()))
                AppManager.getInstance().setToken(savedInstanceState.getString("token"));
        }
    }

    public boolean isWeChatInstalled() {
        boolean installed = true;
        // Any exception from the package lookup is treated as the app being absent.
        try {
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    public AudioManager getAudioManager() {
        return AppManager.getInstance().getAudioManager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys adjust the music stream with the system UI and return true to consume
        // the press; other keys, or a null manager, go to super.
        AudioManager audioManager = getAudioManager();
        if(audioManager != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }
}
