/*
 * Handles WeChat SDK callbacks for payment results. onCreate and onNewIntent pass the intent to
 * the IWXAPI, which calls back into onResp. On a successful pay response the code branches on
 * UserSession.orderState. For state 1, it either finishes at once or calls verifyOrder, which
 * syncs the pay state with the server, posts a PayNotiyBean on EventBus and finishes when loading
 * completes. For state 2, the express-order branch, queryOrderStatus syncs the cached express
 * order and then opens ExpressStatusActivity. All paths share one loadingDialog, created on first
 * use.
 */
package com.selvevia.android.callmec.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.common.dialog.LoadingDialog;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.EventPoster;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.remote.OrderApi2;
import com.selvevia.android.callmec.ui.core.pay.PayNotiyBean;
import com.selvevia.android.callmec.ui.home.express.ExpressStatusActivity;
import com.selvevia.android.callmec.ui.home.express.ExpressUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent uses it without a null check, so onCreate must run first.
     */
    private IWXAPI wxApi;
    /**
     * Non-cancelable, so the user cannot dismiss it while a sync is running; each sync callback's
     * onLoadComplete dismisses it if it is showing.
     */
    private LoadingDialog loadingDialog;

    /**
     * Does nothing unless ExpressUtils.scopeEnabled is true. The order id comes from
     * ExpressUtils.cachedText, so that value must hold the express order before the payment
     * returns.
     */
    private void queryOrderStatus() {
        if (ExpressUtils.scopeEnabled) {
            OrderApi2.syncPayState(this, ExpressUtils.cachedText,
                    new ResponseCallback<ResultBean>() {

                        // Failure leads to the same screen as success, so a failed sync still
                        // shows the status page.
                        @Override
                        public void onFailure(int code, String message) {
                            openExpressStatus();
                        }

                        @Override
                        public void onLoadComplete() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(ResultBean resultBean) {
                            openExpressStatus();
                        }
                    });
        }
    }

    /**
     * Subscribers receive pay=true after a confirmed sync and pay=false after a failed one.
     */
    private void postPayResult(boolean pay) {
        PayNotiyBean notiyBean = new PayNotiyBean();
        notiyBean.pay = pay;
        EventBus.getDefault().post(notiyBean);
    }

    /**
     * finish() runs right after startActivity, so Back from the status screen skips this activity.
     */
    private void openExpressStatus() {
        Intent intent = new Intent(this, ExpressStatusActivity.class);
        intent.putExtra("key_order_id", ExpressUtils.cachedText);
        intent.putExtra("key_order_status", true);
        intent.putExtra("key_from_pay", true);
        intent.putExtra("key_is_express_of_online", ExpressUtils.cachedFlag);
        startActivity(intent);
        finish();
    }

    private void verifyOrder(String orderId) {
        // With no session token, no request is sent, so no dialog, event or finish happens and the
        // activity stays open.
        if (TextUtils.isEmpty(UserSession.getToken())) return;
        OrderApi2.syncPayState(this, orderId, new ResponseCallback<ResultBean>() {

            @Override
            public void onFailure(int code, String message) {
                postPayResult(false);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(getApplication(), message);
                }
            }

            @Override
            public void onLoadComplete() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onLoadComplete();
                // Finishing here, rather than in onSuccess or onFailure, closes the activity once
                // for either outcome.
                finish();
            }

            @Override
            public void onPreStart() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(WXPayEntryActivity.this);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
            }

            @Override
            public void onSuccess(ResultBean resultBean) {
                postPayResult(true);
                Toast.makeText(getApplicationContext(),
                        "支付成功，谢谢您", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boolean false turns off the SDK's app signature check.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the result delivered to this reused activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored, and the activity is not finished.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Error codes other than the three handled cases do nothing, so the activity stays
            // open.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (UserSession.orderState == 1) {
                        OrderInfoBean order = UserSession.currentOrder;
                        // When haveResponse is already true, the server sync is skipped.
                        if (order.haveResponse) {
                            Toast.makeText(getApplicationContext(),
                                    "支付成功，谢谢您", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            verifyOrder(order.orderId);
                        }
                        // Posted at once in both sub-cases, without waiting for verifyOrder to
                        // finish.
                        EventPoster.postLocalEvent();
                    } else if (UserSession.orderState == 2) {
                        // 快递订单
                        ToastUtil.showToastRes(this, R.string.tip_wait_pay);

                        // Same setup as in onPreStart; the isShowing check avoids calling show
                        // twice.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(this);
                            loadingDialog.setCancelable(false);
                            loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        // The dialog stays up until the sync's onLoadComplete dismisses it.
                        queryOrderStatus();
                        EventPoster.postLocalEvent();
                    }
                    break;
                case BaseResp.ErrCode.ERR_COMM://错误
                    Toast.makeText(getBaseContext(), "哎呀，系统出错啦，请稍后再试", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消

                    Toast.makeText(getBaseContext(), "支付取消", Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    }
}
