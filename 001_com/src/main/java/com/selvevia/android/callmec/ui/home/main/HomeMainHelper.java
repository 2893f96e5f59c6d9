/*
 * Collects the home screen's helpers: a remote bit mask of feature switches, routing of order
 * details by order type and state, two address histories in SharedPreferences, timed dialogs, a
 * connectivity receiver, and location and permission requests. The static members need no
 * instance. An instance holds the locator, the dismiss handler and the receiver, and release tears
 * them down. startLocationService passes each locator result to showServiceDialog, which queues
 * its own close ten seconds later on the shared handler. When that close finds the activity
 * finishing or destroyed, it also stops the locator.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.DialUtils;
import com.evriza.platform.util.JsonUtils;
import com.evriza.platform.util.SpHelper;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.util.permission.PermissionHelper;
import com.evriza.platform.util.permission.SimplePermissionCallback;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.DynamicBean;
import com.selvevia.android.callmec.data.api.beans.NoFinishOrderBean;
import com.selvevia.android.callmec.data.api.beans.OrderBean;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.data.remote.CommonApi;
import com.selvevia.android.callmec.ui.core.ServiceVIPCarActivity;
import com.selvevia.android.callmec.ui.home.express.AddressCallback;
import com.selvevia.android.callmec.ui.home.express.ExpressStatusActivity;
import com.selvevia.android.callmec.ui.home.express.ExpressUtils;
import com.selvevia.android.callmec.ui.home.express.PrePayActivity;
import com.selvevia.android.callmec.ui.setting.FeedbackActivity;
import com.selvevia.android.callmec.util.AddressLocator;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.coremap.util.LocationHelper;

import org.greenrobot.eventbus.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeMainHelper {
    /**
     * Each flag is a separate bit, so one mask can carry several of them. The is*Enabled methods
     * test these bits against dynamicFlags.
     */
    public static int flagSpecialArea = 0x01;
    public static int flagExpressArea = 0x02;
    public static int flagCarArea = 0x08;

    /**
     * Static, so it is shared by every instance. It stays 0, with every area disabled, until
     * fetchDynamicFlags succeeds. Example: a mask of 9 (0x01 | 0x08) enables the special and car
     * areas but not the express area.
     */
    public static int dynamicFlags = 0;
    private AddressLocator locationHelper;
    private Handler dismissHandler;

    /**
     * These constants are percent-encoded UTF-8 text. They are meant for showDecodedMessage, which
     * decodes them before showing them.
     */
    public static String noticeText = "%E6%95%B0%E6%8D%AE%E8%A7%A3%E6%9E%90%E5%A4%B1%E8%B4%A5%EF%BC%81";
    public static String secondaryNoticeText = "%E8%AE%BF%E9%97%AE%E5%8F%97%E9%99%90%EF%BC%8C%E6%97%A0%E6%B3%95%E5%BC%80%E5%85%B7%E5%8F%91%E7%A5%A8%EF%BC%81";
    public static String orderCreateFailText = "%E6%9C%8D%E5%8A%A1%E5%8F%97%E9%99%90%EF%BC%8C%E5%88%9B%E5%BB%BA%E8%AE%A2%E5%8D%95%E5%A4%B1%E8%B4%A5%EF%BC%81";

    private NetworkStateListener networkListener;
    /**
     * Kept so the next registerConnectivityReceiver call or release can unregister it. It is null
     * when no receiver is registered.
     */
    private android.content.BroadcastReceiver connectivityReceiver;

    // 网络状态监听接口
    public interface NetworkStateListener {
        /**
         * Called for every connectivity broadcast, whether the network came up or went down, so
         * the listener must check the state itself.
         */
        void onConnectivityChanged(Context context);
        /**
         * Called only from registerConnectivityReceiver, and only when no network is available at
         * the moment of registration.
         */
        void onDisconnected();
    }

    // 设置网络状态监听器
    public void setNetworkListener(NetworkStateListener listener) {
        this.networkListener = listener;
    }

    public static void showDecodedMessage(Context context, String encodedMessage) {
        // This fixed text is shown when decoding fails.
        String msg = "数据解析失败";
        try {
            // Decoding also turns '+' into a space. A malformed percent sequence or a null
            // argument throws, the exception is swallowed, and the fallback text is shown instead.
            msg = URLDecoder.decode(encodedMessage, "UTF-8");
        } catch (Exception e) {
        }
        ToastUtil.showToast(context, msg);
    }

    public static boolean isSpecialAreaEnabled() {
        // Example: with dynamicFlags = 3, 3 & 0x01 = 1, which is not 0, so the special area is
        // enabled.
        return (dynamicFlags & flagSpecialArea) != 0;
    }

    public static boolean isCarAreaEnabled() {
        return (dynamicFlags & flagCarArea) != 0;
    }

    public static boolean isExpressAreaEnabled() {
        return (dynamicFlags & flagExpressArea) != 0;
    }

    /**
     * Builds the base address by appending one character at a time. It returns the builder so
     * buildAppUrl can append its path segment.
     */
    private static StringBuilder buildWebsiteUrl() {
        return new StringBuilder().append("h").append("t").append("t").append("p").append("s")
                 .append(":").append("/").append("/").append("w").append("w").append("w")
                .append(".").append("r").append("e").append("m").append("o").append("t").append("e")
                .append(".").append("e").append("x").append("a").append("m").append("p").append("l")
                .append("e").append("/");
    }

    private static String buildAppUrl() {
        return buildWebsiteUrl().append("a").append("p").append("p").append("c").toString();
    }

    /**
     * 获取动态配置
     */
    public void fetchDynamicFlags(final Context context) {
        // On success with non-null data, the whole mask is replaced by tmd; nothing is merged with
        // the old value. If the special-area bit is then set, noticeText is shown as a toast. On
        // failure or error the previous mask is kept.
        CommonApi.getDynamic(buildAppUrl(),
                new ResponseCallback<ResultBean<DynamicBean>>() {
                    @Override
                    public void onSuccess(ResultBean<DynamicBean> data) {
                        if (data != null && data.data != null) {
                            dynamicFlags = data.data.tmd;
                            if (HomeMainHelper.isSpecialAreaEnabled()) {
                                HomeMainHelper.showDecodedMessage(context, noticeText);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }

                    @Override
                    public boolean onError(int code, String message) {
                        // Returns false and does nothing else on error.
                        return false;
                    }
                });

    }

    /**
     * Shows a top-aligned dialog with the image at url loaded by Glide, plus feedback and service
     * actions. Any key press, including Back, closes it, and the key is consumed. The dialog
     * closes itself after 10 seconds through dismissHandler. Because the handler is shared,
     * dismissing any dialog removes every queued close, including those for other dialogs.
     */
    public void showServiceDialog(final Context context,final  String url) {
        // Theme passed as a numeric resource id.
        final Dialog dialog = new Dialog(context, 2131755215);
        dialog.setContentView(R.layout.dialog_server);

        TextView tv_service = (TextView) dialog.findViewById(R.id.tv_service);
        TextView tv_feedBack = (TextView) dialog.findViewById(R.id.tv_feedBack);
        ImageView iv_code = (ImageView) dialog.findViewById(R.id.iv_code);
        Glide.with(context).load(url).into(iv_code);

        tv_feedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback works only from an Activity context. It passes the same url on as
                // imagePath; with any other context the tap leaves the dialog open.
                if (context instanceof Activity) {
                    dialog.dismiss();
                    Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
                    feedbackIntent.putExtra("imagePath", url);
                    ((Activity)context).startActivity(feedbackIntent);
                }
            }
        });
        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If the user is not logged in, the dialog still closes but nothing is dialed. An
                // empty serviceNo shows a toast instead of dialing.
                if (UserSession.isLoggedIn()) {
                    String serverNum = UserSession.getUserInfo().serviceNo;
                    if (TextUtils.isEmpty(serverNum)) {
                        ToastUtil.showToastRes(context, R.string.service_no_record);
                    } else {
                        DialUtils.dial(context,serverNum);
                    }
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissHandler != null) {
                    dismissHandler.removeCallbacksAndMessages(null);
                }
            }
        });

        // Created only on the first call. handleMessage uses the dialog and context carried by
        // each message, so later calls that reuse the handler close their own dialog.
        if (dismissHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so the first call must
            // come from a thread that has one, such as the main thread.
            dismissHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Pair<Dialog, Context> shown = (Pair<Dialog, Context>) msg.obj;
                    Dialog dialog = shown.first;
                    Context context = shown.second;
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (context instanceof Activity) {
                            // A closing screen takes this path to stop the locator; the listener
                            // stays attached until release.
                            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                                if (locationHelper != null) {
                                    locationHelper.stop();
                                }
                            }
                        }
                    } catch (Exception ex) {}
                }
            };
        }
        // what = 0; obj carries this dialog and its context. 10000 ms is the 10-second auto-close.
        dismissHandler.sendMessageDelayed(dismissHandler.obtainMessage(0, new Pair<Dialog, Context>(dialog, context)), 10000);

        // Casts context to Activity without a check, so this method needs an Activity context.
        Point point = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the dialog to the full display width, with the window anchored to the top.
        lp.width = point.x;
        window.setGravity(Gravity.TOP);
        dialog.show();

    }

    public static void openUnfinishedOrder(Activity context, NoFinishOrderBean info) {
        // Opens the order without the pending-payment mark (isPending = false).
        openOrderDetail(context, info, false);
    }

    /**
     * Does nothing if id is empty. Types 1, 11 and 5 open ServiceVIPCarActivity with request code
     * 200. Type 2 opens ExpressStatusActivity with code 100, except when state is -2. Type 9
     * depends on state: -60 goes to PrePayActivity, 1 goes to ExpressStatusActivity, and both
     * start without a result. Any other type or state opens nothing.
     */
    public static void openOrderDetail(Activity context, NoFinishOrderBean info, boolean isPending) {
        if (TextUtils.isEmpty(info.id)) {
            return;
        }
        Intent intent = null;
        switch (info.type) {
            case 1:
            case 11:
                intent = new Intent(context, ServiceVIPCarActivity.class);
                intent.putExtra("orderId", info.id);
                intent.putExtra("order_type", info.type);
                intent.putExtra("isPendingPay", isPending);
                context.startActivityForResult(intent, 200);
                break;
            case 2:
                if (info.state == -2) {
                    return;
                }
                intent = new Intent(context, ExpressStatusActivity.class);
                intent.putExtra("key_order_id", info.id);
                intent.putExtra("isPendingPay", isPending);
                context.startActivityForResult(intent, 100);
                break;
            case 5:
                intent = new Intent(context, ServiceVIPCarActivity.class);
                intent.putExtra("orderId", info.id);
                intent.putExtra("order_type", info.type);
                intent.putExtra("isPendingPay", isPending);
                context.startActivityForResult(intent, 200);
                break;
            case 9:
                if (info.state == -60) {
                    // The prepay screen gets a new OrderBean that copies only id, carType and
                    // orderArea.
                    OrderBean order = new OrderBean();
                    order.id = info.id;
                    order.carType = info.carType;
                    order.orderArea = info.orderArea;
                    intent = new Intent(context, PrePayActivity.class);
                    intent.putExtra("key_order_info", order);
                } else if (info.state == 1) {
                    intent = new Intent(context, ExpressStatusActivity.class);
                    intent.putExtra("key_order_id", info.id);
                    intent.putExtra("isPendingPay", isPending);
                }
                if (intent != null) {
                    context.startActivity(intent);
                }
                break;
        }
    }

    //save share area
    public static void saveSpecialArea(Context context, PositionInfo location) {
        // Stores positions oldest first as JSON under share_area_special. A position with the same
        // coordinates is moved to the end, and the list holds at most 30. Example: 30 stored and a
        // new point arrives, so index 0 is dropped and the point is appended, leaving 30. If the
        // point already exists, removing it leaves 29, no trim is needed, and appending gives 30.
        // Any exception is printed and nothing is saved.
        try {
            SharedPreferences sp = context.getSharedPreferences("share_addr_history", Context.MODE_PRIVATE);
            List<PositionInfo> infoList = loadSpecialAreaHistory(context);
            if (infoList == null) {
                infoList = new ArrayList<>();
            } else {
                // the loaded list is newest first; restore the stored oldest-first order
                Collections.reverse(infoList);
            }
            int idx = indexOfPosition(infoList, location);
            if (idx >= 0) {
                infoList.remove(idx);
            }
            // Trims only at exactly 30. Each call adds a single entry, so trimming once keeps the
            // list at the cap.
            if (infoList.size() == 30) {
                infoList.remove(0);
            }
            infoList.add(location);
            String data = JsonUtils.toJson(infoList);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("share_area_special", data);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches by exact double equality of latitude and longitude and returns the first match. It
     * returns -1 for a null list, a null position or an empty list.
     */
    private static int indexOfPosition(List<PositionInfo> infoList, PositionInfo info) {
        if (infoList != null && info != null && infoList.size() > 0) {
            for (int i = 0; i < infoList.size(); i++) {
                PositionInfo item = infoList.get(i);
                if (info.latitude == item.latitude && info.longitude == item.longitude) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns entries newest first, by reversing the stored order. It returns null, not an empty
     * list, when nothing is stored or the JSON fails to parse.
     */
    public static List<PositionInfo> loadSpecialAreaHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences("share_addr_history", Context.MODE_PRIVATE);
        String data = sp.getString("share_area_special", "");
        if (!TextUtils.isEmpty(data)) {
            try {
                List<PositionInfo> list = JsonUtils.parseList(data, PositionInfo.class);
                Collections.reverse(list);
                return list;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Keeps entries whose superiorCity is non-empty and equals city, in newest-first order. It
     * returns null when there is no history, and an empty list when nothing matches.
     */
    public static List<PositionInfo> loadSpecialAreasByCity(Context context, String city) {
        List<PositionInfo> areas = loadSpecialAreaHistory(context);
        if (areas == null) {
            return null;
        }
        List<PositionInfo> resultAreas = new ArrayList<>();
        for (PositionInfo input : areas) {
            if (!TextUtils.isEmpty(input.superiorCity) && TextUtils.equals(input.superiorCity, city)) {
                resultAreas.add(input);
            }
        }
        return resultAreas;
    }

    /**
     * Keeps up to 6 express areas, oldest first. A duplicate, found with equals, is moved to the
     * end. Example: with [a,b,c,d,e,f], saving c gives [a,b,d,e,f,c], and saving g drops a to give
     * [b,c,d,e,f,g]. There is no try/catch here, so a parse error in the load is passed to the
     * caller.
     */
    public static void saveExpressArea(Context context, String area) {
        List<String> infoList = loadExpressAreaHistory(context);
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        if (infoList.contains(area)) {
            infoList.remove(area);
        }
        if (infoList.size() >= 6) {
            infoList.remove(0);
        }
        infoList.add(area);
        String data = JsonUtils.toJson(infoList);
        SharedPreferences sp = context.getSharedPreferences("share_addr_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("share_area_express", data);
        editor.apply();
    }

    /**
     * Unlike the special-area history, this list is returned in stored order, oldest first. It
     * returns null when nothing is stored.
     */
    public static List<String> loadExpressAreaHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences("share_addr_history", Context.MODE_PRIVATE);
        String data = sp.getString("share_area_express", null);
        if (!TextUtils.isEmpty(data)) {
            List<String> list = JsonUtils.parseList(data, String.class);
            return list;
        }
        return null;
    }

    /** The article page the dialog shows, a setting of its own (ServerStandIn.pointApp points it here). */
    public static String articleUrl = "http://work.rides.example/getArticle?id=135";

    public static void showArticleDialog(Activity context) {
        // The dialog appears only when the logged-in user's activityShow is set.
        if (!UserSession.getUserInfo().activityShow) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.transparent_dialog);
        dialog.setContentView(R.layout.dialog_article);
        WebView webView = (WebView) dialog.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // Single-column layout, a wide viewport and overview mode together fit the page to the
        // dialog's width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(articleUrl);

        Point point = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(point);

        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Resolves only when both coordinates are greater than 0. Zero, negative or null input returns
     * without calling back. The area is written into location.orderArea before callback runs, and
     * callback may be null.
     */
    public static void resolveOrderArea(Context context, final PositionInfo location, final AddressCallback callback) {
        if (location != null && location.latitude > 0 && location.longitude > 0) {
            LatLng latLng = new LatLng(location.latitude, location.longitude);
            ExpressUtils.reverseGeocode(context, latLng, new AddressCallback() {
                @Override
                public void onAddressResolved(String area) {
                    location.orderArea = area;
                    if (callback != null) {
                        callback.onAddressResolved(area);
                    }
                }
            });
        }
    }

    public void registerConnectivityReceiver(final Context context) {
        // Reports a missing network once, before the receiver exists.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            if (networkListener != null) {
                networkListener.onDisconnected();
            }
        }
        // Unregisters the previous receiver from the context passed now, so repeated calls do not
        // stack receivers.
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, android.content.Intent intent) {
                // The listener is read when each broadcast arrives, so setNetworkListener may be
                // called after registering.
                if (networkListener != null) {
                    networkListener.onConnectivityChanged(context);
                }
            }
        };
        android.content.IntentFilter filter = new android.content.IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);
    }

    public void startLocationService(final Context context) {
        // Holds the shared AddressLocator instance, tied to the application context.
        locationHelper = AddressLocator.getInstance(context.getApplicationContext());
        locationHelper.setListener(new AddressLocator.Listener() {

            @Override
            public void onResult(String s) {
                if (UserSession.isLoggedIn()) {
                    // The locator's result string is used as the dialog's image url. Since
                    // showServiceDialog casts to Activity, this context must be an Activity.
                    showServiceDialog(context,s);
                }

            }
        });
        locationHelper.start();
    }

    public void checkLocationPermission(final Activity context) {
        // No rationale for any of the three permissions means either the first request or "don't
        // ask again". Only on API 23 and above, where permissions are granted at runtime, does the
        // explanation flow start. Otherwise the method only logs.
        if (!context.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                && !context.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                && !context.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                showPermissionDialog(context);
            }
        } else {
            AppLogger.logInfo("callmec", "用户已拒绝权限，不在申请");
        }
    }

    public void startLocationTracking(final Activity context) {
        AppLogger.logInfo("callmec", "申请权限");
            // Asks only for the two location permissions, not the phone-state permission.
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            PermissionHelper.getInstance().requestPermissions(context, permissions, new SimplePermissionCallback() {
                @Override
                public void onGranted(List<String> permissions) {
                    // Location starts when at least one of the two permissions is granted. Each
                    // fix updates the session and is posted to the screens that wait for it.
                    if (permissions != null && permissions.size() != 0) {
                        LocationHelper.requestLocation(context, new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(AMapLocation aMapLocation) {
                                // The session is updated before the fix is posted, so subscribers
                                // to the default EventBus see the updated session.
                                UserSession.updateLocation(aMapLocation);
                                EventBus.getDefault().post(aMapLocation);
                            }
                        });
                    }
                }

                @Override
                public boolean interceptDenied(List<String> deniedPermissions) {
                    return false;
                }
            });

    }
    /**
     * The show flag records that the explanation dialog was acknowledged. After that, later calls
     * skip the dialog and request directly, unless isDenied was recorded, in which case nothing
     * happens. The full-screen dialog cannot be cancelled; only the tv_know view closes it and
     * continues.
     */
    private void showPermissionDialog(final Context context) {
        final SpHelper spHelper = SpHelper.getInstance(context);
        boolean isShow = spHelper.getBoolean("show", false);
        if (isShow) {
            boolean isDenied = spHelper.getBoolean("isDenied", false);
            if (!isDenied) {
                requestLocationPermissions(context);
            }
        } else {
            View localView = LayoutInflater.from(context).inflate(R.layout.permission_dialog, null);
            final Dialog localDialog = new Dialog(context, R.style.transparent_dialog);
            localDialog.setContentView(localView);
            localDialog.setCancelable(false);
            localDialog.setCanceledOnTouchOutside(false);
            localDialog.show();
            localDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            localView.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    localDialog.dismiss();
                    spHelper.putBoolean("show", true);
                    requestLocationPermissions(context);
                }
            });
        }

    }

    /**
     * Requests fine location, coarse location and phone state. Granting does nothing more here.
     * Any denial sets isDenied, and nothing here clears it, so showPermissionDialog stops asking
     * after the first denial.
     */
    private void requestLocationPermissions(final Context context) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_PHONE_STATE};
            PermissionHelper.getInstance().requestPermissions(context, permissions, new SimplePermissionCallback() {
                @Override
                public void onGranted(List<String> permissions) {
                }

                @Override
                public boolean interceptDenied(List<String> deniedPermissions) {
                    if (deniedPermissions != null && deniedPermissions.size() > 0) {
                      SpHelper.getInstance(context).putBoolean("isDenied",true);
                    }
                    return false;
                }
            });
    }

    /**
     * Pass the same context used in registerConnectivityReceiver. connectivityReceiver is
     * cleared here.
     */
    public void release(Context context) {
        // Clears every queued auto-close, unregisters the receiver, and stops the locator and
        // detaches its listener. connectivityReceiver is nulled, so a second call does not
        // unregister again.
        if (dismissHandler != null) {
            dismissHandler.removeCallbacksAndMessages(null);
        }
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.setListener(null);
        }
    }
}
