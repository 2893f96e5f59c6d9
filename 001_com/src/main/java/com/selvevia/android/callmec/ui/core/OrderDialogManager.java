/*
 * Coordinates the order screen's dialogs and fee lookups for the order given to setOrder. It hands
 * one shared FineDialogHelper the current order and listener, shows the comment-based cancel
 * dialog and the push dialog, and fetches the punish fee and the credit. fetchPunishFee,
 * buildAppointText, fetchCredit and showCancelDialog all read order fields, so setOrder must be
 * called first. Fines from fetchPunishFee and from the fine helper both go to the same
 * FineListener.
 */
package com.selvevia.android.callmec.ui.core;

import android.text.TextUtils;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.listener.ActionCallback;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CreditBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.PunishFeeBean;
import com.selvevia.android.callmec.data.info.PushInfo;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.data.remote.OrderApi2;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

public class OrderDialogManager {
    private AppThemeActivity activity;
    private PushDialogController pushHelper;
    private FineDialogHelper fineHelper;
    private CommentDialog cancelDialog;
    private OrderInfoBean order;
    private FineListener listener;
    /**
     * Filled later by fetchCredit; it stays null until that call succeeds, so buildAppointText
     * called earlier leaves out the credit part.
     */
    private String creditText;
    /**
     * Set by recordStartTime and passed to every push dialog; it is 0 until then.
     */
    private long startTime;

    public OrderDialogManager(AppThemeActivity activity) {
        this.activity = activity;
    }

    public void hidePush() {
        if (pushHelper != null) pushHelper.dismissCountDown();
    }

    /**
     * Applies the order and listener again on every call, so a helper created before setOrder or
     * setListener still gets the latest values.
     */
    public FineDialogHelper getFineHelper() {
        if (fineHelper == null) {
            fineHelper = new FineDialogHelper(activity);
        }
        fineHelper.setOrder(order);
        fineHelper.setCallback(listener);
        return fineHelper;
    }

    public void fetchPunishFee() {
        OrderApi2.getPunishFee(activity, order.orderId, new ResponseCallback<ResultBean<PunishFeeBean>>() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(ResultBean<PunishFeeBean> bean) {
                PunishFeeBean info = bean.data;
                // A true flag passes punishFee to the listener; a false flag or null data
                // navigates back, and failures are ignored.
                if (info != null && info.flag) {
                    if (listener != null) listener.onFineChanged(info.punishFee);
                } else {
                    activity.onBackPressed();
                }
            }
        });
    }

    public String buildAppointText() {
        String credit = "";
        if (!TextUtils.isEmpty(creditText)) {
            credit = ResourceUtils.getFormattedString(R.string.common_credit_hint, creditText);
        }
        // Returns null for non-appointment orders. For an appointment order with creditText "80",
        // the credit hint built from "80" follows appointDate; with no credit, an empty string is
        // used instead.
        return order.appoint
                ? ResourceUtils.getFormattedString(R.string.cancel_app_credit, order.appointDate, credit)
                : null;
    }

    public void fetchCredit() {
        if (!UserSession.isLoggedIn()) return;
        // Only orders of type 5 fetch credit; for other orders creditText stays null.
        if (order.type == 5) {
            MemberRepository.getCredit(activity, new ResponseCallback<ResultBean<CreditBean>>() {
                @Override
                public void onFailure(int code, String message) {
                }

                @Override
                public void onSuccess(ResultBean<CreditBean> bean) {
                    int credit = bean.data.credit;
                    // A negative credit is ignored and leaves creditText unchanged.
                    if (credit >= 0) creditText = String.valueOf(credit);
                }
            });
        }
    }

    public void showFine(String orderId) {
        if (!TextUtils.isEmpty(orderId) && UserSession.isLoggedIn()) {
            FineDialogHelper helper = getFineHelper();
            helper.loadFine(orderId);
        }
    }

    public void setListener(FineListener listener) {
        this.listener = listener;
    }

    public void setOrder(OrderInfoBean orderInfoBean) {
        this.order = orderInfoBean;
    }

    public void recordStartTime(long waitTime) {
        // Moves the start back by the time already waited: at current time T with waitTime 30000,
        // startTime is T − 30000, so waitTime must be in milliseconds.
        startTime = System.currentTimeMillis() - waitTime;
    }

    public void showCancelDialog(final ActionCallback callback) {
        // Built once with the orderId and callback of the first call; later calls, even after
        // setOrder changes the order, reuse that dialog.
        if (cancelDialog == null) {
            cancelDialog = new CommentDialog(activity, order.orderId) {
                @Override
                public void onCommentSuccess() {
                    cancelDialog.dismiss();
                    if (callback != null) callback.execute();
                }
            };
        }
        // Set again on every call: an order in state 8 opens the dialog read-only.
        cancelDialog.setReadOnly(order.state == 8);
        if (!cancelDialog.isShowing()) cancelDialog.show();
    }

    public void showPush(PushInfo info) {
        if (pushHelper == null) pushHelper = new PushDialogController(activity);
        pushHelper.showPushDialog(info, startTime);
    }

    public interface FineListener {
        void onFineChanged(String fine);


    }
}
