/*
 * Binds an order's driver card and action buttons inside the host activity and handles their
 * clicks. bindOrder must run before any click, because the handlers read the stored order. It sets
 * collect-row and divider visibility, then calls showDriverInfo, which reads the divider state
 * just set. Calling the driver goes through callVirtualNumber and showVirtualBindDialog, which
 * share a preference flag and a cached number, so the bind dialog keeps appearing until it is
 * closed or confirmed once. Map sharing runs a screenshot, then a share sheet, then a WeChat, QQ
 * or DingTalk send; permission results return through onPermissionResult keyed by 4097 and 4098.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.common.dialog.CustomDialog;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DialUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.SpHelper;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.RoundCornersTransformation;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CollectionBean;
import com.selvevia.android.callmec.data.api.beans.DriverBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.PhoneNumberBean;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.data.remote.MiscApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.core.VirtualNumberChangeBindActivity;
import com.selvevia.android.callmec.ui.home.main.OneAlarmActivity;
import com.selvevia.android.callmec.util.MapScreenshotter;
import com.selvevia.android.callmec.util.ShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

/**
 * 行程信息展示面板
 */
public class OrderInfoPanel implements View.OnClickListener {
    View driverDivider, divider;
    View collectRow;
    ImageView collectIconView;
    LinearLayout driverLayout;
    ImageView driverHead;
    TextView driverName;
    TextView carNo;
    TextView driverStar;
    TextView drivingAge;
    TextView safeDrivingDays;
    TextView carDesc;
    ImageView collectIcon;
    TextView alarmButton;
    TextView collectText;
    TextView serviceButton;
    TextView shareMapButton;
    View driverRow;

    private AppThemeActivity activity;
    /**
     * Holds only the most recent virtual-number dialog, which dismissDialog closes.
     */
    private CustomDialog dialog;
    /**
     * Set by bindOrder; onClick, callVirtualNumber and every dial call read it, so none may run
     * before bindOrder.
     */
    private OrderInfoBean order;
    private ImageView shareImage;
    private AMap map;
    private IWXAPI wxApi;

    /**
     * Every view is looked up from the activity's current layout, so this must be built after the
     * activity has set its content view; this one object handles every registered click.
     */
    public OrderInfoPanel(AppThemeActivity activity, AMap map, ImageView shareImage, IWXAPI wxApi) {
        this.activity = activity;
        this.shareImage = shareImage;
        this.map = map;
        this.wxApi = wxApi;

        driverLayout = (LinearLayout) activity.findViewById(R.id.driver_layout);
        driverHead = (ImageView) activity.findViewById(R.id.driverHead);
        driverName = (TextView) activity.findViewById(R.id.driver_name);
        carNo = (TextView) activity.findViewById(R.id.car_no);

        driverStar = (TextView) activity.findViewById(R.id.driver_star);
        drivingAge = (TextView) activity.findViewById(R.id.driving_age);
        safeDrivingDays = (TextView) activity.findViewById(R.id.safe_driving_days);
        carDesc = (TextView) activity.findViewById(R.id.car_desc);

        collectIcon = (ImageView) activity.findViewById(R.id.collect_icon);
        alarmButton = (TextView) activity.findViewById(R.id.online_alarm);
        collectText = (TextView) activity.findViewById(R.id.collect_text);
        serviceButton = (TextView) activity.findViewById(R.id.online_service);
        shareMapButton = (TextView) activity.findViewById(R.id.shareMap);

        driverDivider = activity.findViewById(R.id.divider_2);
        divider = activity.findViewById(R.id.divider);
        collectRow = activity.findViewById(R.id.collect_row);
        collectIconView = (ImageView) activity.findViewById(R.id.collect_icon_row);
        driverRow = activity.findViewById(R.id.driver_row);

        collectIcon.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        collectRow.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        shareMapButton.setOnClickListener(this);
    }

    /**
     * Returns early for a guest or an empty driver id, then sends addCollection for the driver.
     * onPreStart shows a progress dialog. On success the row switches to the cancel-collect text
     * and filled icon, and a toast confirms.
     */
    private void removeCollection(String driverId) {
        if (!UserSession.isLoggedIn() || TextUtils.isEmpty(driverId)) {
            return;
        }
        MemberRepository.addCollection(activity, driverId,
                new ResponseCallback<ResultBean>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        ToastUtil.showToast(activity, msg);
                    }

                    @Override
                    public void onPreStart() {
                        activity.showProgressDialog(true);
                    }

                    @Override
                    public void onSuccess(ResultBean t) {
                        collectText.setText(ResourceUtils.getString(R.string.cancel_collect));
                        collectIconView.setImageResource(R.drawable.collect_white);
                        ToastUtil.showToast(activity, ResourceUtils.getString(R.string.cancel_collect_ok));
                    }
                });
    }

    private void callVirtualNumber() {
        // Any state outside isOrderActive gets the wait toast and no call.
        if (!isOrderActive(order.state)) {
            ToastUtil.showToast(activity, ResourceUtils.getString(R.string.call_need_wait));
            return;
        }

        SpHelper prefs = SpHelper.getInstance(activity);
        String phoneNo = prefs.getString("virtual_phone_bind_PHONE_NO", null);
        boolean checked = prefs.getBoolean("virtual_phone_bind_dialog", false);

        // 已确认过绑定提示，直接呼叫
        if (checked) {
            MiscApi.dialDriver(activity, order, 4097, true);
        } else {
            if (TextUtils.isEmpty(phoneNo)) {
                MiscApi.queryPhoneNumber(activity, new ResponseCallback<ResultBean<PhoneNumberBean>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        // When the query fails, a logged-in user's account number is cached and
                        // shown instead; a guest sees the server message, or the network error
                        // when the message is empty.
                        if (UserSession.isLoggedIn()) {
                            String phoneNo = UserSession.getUserInfo().phoneNo;
                            prefs.putString("virtual_phone_bind_PHONE_NO", phoneNo);
                            showVirtualBindDialog(phoneNo);
                        } else {
                            if (TextUtils.isEmpty(msg)) {
                                ToastUtil.showToastRes(activity, R.string.err_network);
                            } else {
                                ToastUtil.showToast(activity, msg);
                            }
                        }
                    }

                    @Override
                    public void onPreStart() {
                        activity.showProgressDialog(false);
                    }

                    @Override
                    public void onSuccess(ResultBean<PhoneNumberBean> t) {
                        if (t != null) {
                            // The account number is the default, and the server's number replaces
                            // it only when the code is success and data carries a non-empty
                            // phoneNo. Either pick is cached, so later calls skip the query.
                            String number = UserSession.getUserInfo().phoneNo;
                            if (t.code == ResultBean.CODE_SUCCESS && t.data != null && !TextUtils.isEmpty(t.data.phoneNo)) {
                                number = t.data.phoneNo;
                            }
                            prefs.putString("virtual_phone_bind_PHONE_NO", number);
                            showVirtualBindDialog(number);
                        }
                    }
                });
            }
            // 否则用之前的
            else {
                showVirtualBindDialog(phoneNo);
            }
        }
    }

    // 可以呼叫司机的订单状态
    private boolean isOrderActive(int state) {
        // Membership test over nine fixed values: 4 or -4 pass, while 0, 1, 2 or 9 fail.
        return (state == 4 || state == 3 ||
                state == 5 || state == 6 ||
                state == 70 || state == -4 ||
                state == 7 || state == 8 || state == 60);
    }

    /**
     * Returns quietly when the driver id, the login or the user id is missing. The query runs only
     * while collectText carries no tag. On success the text and icon follow isCollection and the
     * row is shown; on failure the row is hidden, with a toast only if the activity is still
     * alive.
     */
    private void collectDriver(String driverId, String userId) {
        if (TextUtils.isEmpty(driverId)) {
            return;
        }
        if (!UserSession.isLoggedIn()) {
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (collectText.getTag() == null) {
            MemberRepository.queryCollection(activity, driverId, userId, new ResponseCallback<ResultBean<CollectionBean>> () {
                        @Override
                        public void onFailure(int errorCode, String msg) {
                            if (activity != null && !activity.isDestroyed()) {
                                activity.showToast(msg);
                            }
                            collectRow.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ResultBean<CollectionBean> t) {
                            // A null data body counts as not collected and gets the outline icon.
                            if (t.data != null && t.data.isCollection) {
                                collectText.setText(ResourceUtils.getString(R.string.cancel_collect));
                                collectIconView.setImageResource(R.drawable.collect_white);
                            } else {
                                collectText.setText(ResourceUtils.getString(R.string.collect_driver));
                                collectIconView.setImageResource(R.drawable.collect_white_border);
                            }

                            // 仅用于记录是否已经更新过了
                            collectRow.setTag("");
                            collectRow.setVisibility(View.VISIBLE);
                        }
                    }
            );
        }
    }

    /**
     * 展示司机信息
     */
    private void showDriverInfo(OrderInfoBean order) {
        // A missing driver id or driver object hides the whole card and its row.
        if (TextUtils.isEmpty(order.driverId) || order.driver == null) {
            driverLayout.setVisibility(View.GONE);
            driverRow.setVisibility(View.GONE);
        } else {
            // driverRow and driverDivider are shown alternately. bindOrder sets the divider first,
            // so for states 2 to 6 and -4 the row stays hidden.
            if (driverDivider.getVisibility() == View.VISIBLE) {
                driverRow.setVisibility(View.GONE);
            } else {
                driverRow.setVisibility(View.VISIBLE);
            }
            driverLayout.setVisibility(View.VISIBLE);
            driverName.setVisibility(View.VISIBLE);
            carNo.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(order.driver.driverName)) {
                driverName.setText(order.driver.driverName);
            }
            if (!TextUtils.isEmpty(order.driverId)) {
                // The avatar loads with corners rounded by card_radius; default_header shows while
                // it loads and also on error.
                int radius = ResourceUtils.getDimensionPixelOffset(R.dimen.card_radius);
                DrawableRequestBuilder<String> builder = Glide.with(activity)
                    .load(this.order.driver.driverHeadURL);
                builder.bitmapTransform(new RoundCornersTransformation(activity, radius));
                builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
                builder.placeholder(R.drawable.default_header);
                builder.error(R.drawable.default_header);
                builder.into(driverHead);
            }
            carNo.setText(order.driver.carNo);

            DriverBean driver = order.driver;
            String color = driver.carColor;
            String carModel = driver.carDesc;

            int safeDrivingDayNum = driver.safeDrivingDayNum;
            if (TextUtils.isEmpty(driver.star)) {
                driverStar.setVisibility(View.GONE);
            } else {
                driverStar.setVisibility(View.VISIBLE);
                driverStar.setText(order.driver.star);
            }

            // The driver_car_color label goes between model and color only when both exist. Model
            // X with color Y gives "X label Y", color alone gives "Y", and neither gives empty
            // text. The result is parsed as HTML.
            StringBuilder descBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(carModel)) {
                descBuilder.append(carModel);
            }
            if (!TextUtils.isEmpty(color)) {
                if (descBuilder.length() > 0) {
                    descBuilder.append(" ");
                    descBuilder.append(ResourceUtils.getString(R.string.driver_car_color));
                    descBuilder.append(" ");
                }
                descBuilder.append(color);
            }
            carDesc.setText(Html.fromHtml(descBuilder.toString()));

            // Zero or negative counts hide the line rather than showing zero days.
            if (safeDrivingDayNum > 0) {
                safeDrivingDays.setText(ResourceUtils.getFormattedString(R.string.safe_driving_days, safeDrivingDayNum));
                safeDrivingDays.setVisibility(View.VISIBLE);
            } else {
                safeDrivingDays.setVisibility(View.GONE);
            }

            if (order.driver.drivingAge <= 0) {
                drivingAge.setVisibility(View.GONE);
            } else {
                drivingAge.setVisibility(View.VISIBLE);
                drivingAge.setText(ResourceUtils.getFormattedString(R.string.driving_age,
                    String.valueOf(order.driver.drivingAge)));
            }

            // The divider sits between the two stats, so it shows only when both are visible.
            if (safeDrivingDays.getVisibility() == View.VISIBLE && drivingAge.getVisibility() == View.VISIBLE) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns with a toast if the file is missing. The full image is sent by path, and a 150 by
     * 150 scaled copy becomes the thumbnail; the source bitmap is recycled once the copy exists.
     * Scene 0 maps to a chat session and any other value to the timeline. The transaction id is
     * the current time in milliseconds.
     */
    private void sendImageToWeChat(String filePath, int scene) {
        if (!new File(filePath).exists()) {
            ToastUtil.showToast(activity, "图片不存在");
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(filePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.setThumbImage(thumbBmp);
        bmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private void shareMap() {
        // The progress dialog opens before the capture, and both callbacks close it; only a saved
        // file leads on to the share sheet.
        activity.showProgressDialog(true);
        new MapScreenshotter(activity, shareImage) {
            @Override
            public void onCaptureFailed() {
                activity.closeProgressDialog();
            }

            @Override
            public void onCaptureSaved(String filePath) {
                activity.closeProgressDialog();
                showShareDialog(filePath);
            }
        }.captureMap(map);
    }

    private void showShareDialog(final String filePath) {
        final Dialog shareDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        //获取布局
        View inflate = LayoutInflater.from(activity).inflate(R.layout.share_map_dialog, null);
        //获取item布局控件
        View sharePengYou = inflate.findViewById(R.id.dialog_share_wx_friend);
        sharePengYou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1, so this option posts to the timeline.
                sendImageToWeChat(filePath, 1);
                shareDialog.dismiss();
            }
        });

        View shareQQ = inflate.findViewById(R.id.dialog_share_qq);
        shareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImageViaQq(activity, filePath);
                shareDialog.dismiss();
            }
        });

        View shareWX = inflate.findViewById(R.id.dialog_share_wx);
        shareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0, so this option sends to a chat session.
                sendImageToWeChat(filePath, 0);
                shareDialog.dismiss();
            }
        });

        View shareDingTalk = inflate.findViewById(R.id.dialog_share_dingtalk);
        shareDingTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImageViaDingTalk(activity, filePath);
            }
        });

        View cancel = inflate.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        //将布局设置给Dialog
        shareDialog.setContentView(inflate);
        // A sheet across the foot of the screen.
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Showing is skipped once the activity is finishing or destroyed, because a dialog needs a
        // live window; the sheet is then simply dropped.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            shareDialog.show();//显示对话框
        }
    }

    /**
     * Rechecks the flag, because this can be reached from the cached-number path; when the flag is
     * set it dials without any dialog. The number field is filled but disabled, so a different
     * number can only come through the modify-and-bind screen.
     */
    private void showVirtualBindDialog(final String phoneNo) {
        final SpHelper prefs = SpHelper.getInstance(activity);
        boolean checked = prefs.getBoolean("virtual_phone_bind_dialog", false);
        if (checked) {
            MiscApi.dialDriver(activity, order, 4097, true);
            return;
        }

        // Each call builds a new dialog and overwrites the field, so dismissDialog reaches only
        // the latest one.
        dialog = new CustomDialog(activity, activity.getLayoutInflater().inflate(R.layout.layout_virtual_number, null));
        EditText number = dialog.findViewById(R.id.number);
        number.setEnabled(false);
        number.setText(phoneNo);

        // 修改并绑定
        dialog.setLeftButton(R.string.btn_modify_bind,
                new CustomDialog.DialogClickListener() {
                    @Override
                    public void onButtonClick() {
                        // This button leaves the dialog open and the flag unset, so the dialog
                        // appears again next time.
                        VirtualNumberChangeBindActivity.launch(activity, order);
                    }
                });
        // 直接呼叫
        dialog.setRightButton(R.string.btn_call_directly, new CustomDialog.DialogClickListener() {
            @Override
            public void onButtonClick() {
                dialog.dismiss();
                prefs.putBoolean("virtual_phone_bind_dialog", true);
                // 打电话
                MiscApi.dialDriver(activity, order, 4097, true);
            }
        });
        dialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // 保存状态
                prefs.putBoolean("virtual_phone_bind_dialog", true);
            }
        });
        // Outside taps and the back key are blocked, so the buttons are the only way out. Closing
        // or calling sets the flag, and after that every caller dials directly.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelableOnBack(false);

        dialog.show();
    }

    public void callService() {
        // Request code 4098 is the value onPermissionResult matches to redo this dial after a
        // grant.
        DialUtils.dialForResult(activity, UserSession.getUserInfo().serviceNo, 4098);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();
        }
    }

    /**
     * Acts only when the first permission was granted. 4097 redials the driver with the last
     * argument false, 4098 dials the service number directly, and any other code is ignored.
     */
    public void onPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 虚拟绑定
            if (requestCode == 4097) {
                MiscApi.dialDriver(activity, order, 4097, false);
            }
            // 客服
            else if (requestCode == 4098) {
                UserInfoBean userInfo = UserSession.getUserInfo();
                if (userInfo != null) {
                    DialUtils.dial(activity, userInfo.serviceNo);
                }
            }
        }
    }

    public void bindOrder(OrderInfoBean order) {
        this.order = order;

        // Order type 5 or car type 10 never shows the collect row; otherwise states 6, 7, 8, 60
        // and 70 show it and start the collection query.
        if (order.type == 5 || 10 == order.carType) {
            collectRow.setVisibility(View.GONE);
        } else {
            // 以下状态显示收藏按钮
            int state = this.order.state;
            if (state == 6 || state == 7 || state == 60 || state == 70 || state == 8) {
                collectRow.setVisibility(View.VISIBLE);
                collectDriver(this.order.driverId, UserSession.getUserId());
            } else {
                collectRow.setVisibility(View.GONE);
            }
        }

        // Because && binds tighter than ||, this reads as (state 2 to 6) or -4: states 4 and -4
        // show the divider, while 1 and 7 hide it. It must run before showDriverInfo, which reads
        // this visibility.
        if (this.order.state > 1
                && this.order.state < 7 || this.order.state == -4) {
            driverDivider.setVisibility(View.VISIBLE);
        } else {
            driverDivider.setVisibility(View.GONE);
        }

        showDriverInfo(order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_icon:
                // Type 2 orders dial the driver directly and skip the virtual-number flow.
                if (order.type == 2) {
                    MiscApi.dialDriver(activity, order, 4097, false);
                } else {
                    callVirtualNumber();
                }
                break;
            case R.id.online_alarm:
                OneAlarmActivity.start(activity);
                break;
            case R.id.collect_row:
            case R.id.collect_text:
                // Acts only while the label reads collect_driver, which collectDriver sets when
                // the query reports the driver is not collected; the test compares the displayed
                // string.
                if (TextUtils.equals(collectText.getText().toString(), ResourceUtils.getString(R.string.collect_driver))) {
                    removeCollection(order.driver.driverId);
                }
                break;
            case R.id.online_service:
                callService();
                break;
            case R.id.shareMap:
                shareMap();
                break;

        }
    }
}
