/*
 * Runs the cancel-order fee flow for one order. loadFine asks OrderApi for the fine and opens
 * either the fine dialog (state 1) or the no-fine dialog; each dialog's confirm button calls
 * queryFine, which calls getCancelFine. setOrder must be called first, because both dialogs and
 * queryFine read order fields. With showResult true, a successful query marks the order as
 * answered and passes the fine to the FineListener. With false, it may open CancelReasonActivity
 * and then navigates back.
 */
package com.selvevia.android.callmec.ui.core;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.EventPoster;
import com.selvevia.android.callmec.data.api.beans.FineInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;

public class FineDialogHelper {
    private AppThemeActivity activity;
    /**
     * Set by OrderDialogManager.getFineHelper before each use; it must be non-null before
     * loadFine, since both dialogs and the rule links read its fields.
     */
    private OrderInfoBean order;
    private OrderDialogManager.FineListener callback;

    public FineDialogHelper(AppThemeActivity activity) {
        this.activity = activity;
    }

    public void setOrder(OrderInfoBean orderInfoBean) {
        this.order = orderInfoBean;
    }

    public void setCallback(OrderDialogManager.FineListener callback) {
        this.callback = callback;
    }

    private void openRuleWebview() {
        Intent intent = new Intent(activity, CommonWebviewActivity.class);
        intent.putExtra("title", ResourceUtils.getString(R.string.cancel_rule));
        // Orders with carType 10 or type 5 get the credit score rules page; every other order gets
        // the car type 1 cancel rule page.
        if (order.carType == 10 || order.type == 5) {
            intent.putExtra("url", WebUrls.creditScoreRulesUrl);
        } else {
            intent.putExtra("url", WebUrls.cancelRuleCarType1Url);
        }
        activity.startActivity(intent);
    }

    /**
     * showResult picks the follow-up: true reports the fine back through the callback and keeps
     * the screen, false ends the cancel flow and leaves the screen.
     */
    private void queryFine(String orderId, final boolean showResult) {
        OrderApi.getCancelFine(activity, orderId, new ResponseCallback<ResultBean<FineInfoBean>>() {
            @Override
            public void onFailure(int code, String message) {
                // An empty server message falls back to the generic network failure text.
                activity.showToast(TextUtils.isEmpty(message)
                        ? ResourceUtils.getString(R.string.network_fail) : message);
            }

            @Override
            public void onPreStart() {
                activity.showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean<FineInfoBean> bean) {
                // Posted on every success, before either branch runs.
                EventPoster.postLocalEvent();
                if (showResult) {
                    FineInfoBean data = bean.data;
                    order.haveResponse = true;
                    // Nothing is reported when no callback is set or the response has no data,
                    // though haveResponse is still set to true.
                    if (callback != null && data != null) callback.onFineChanged(data.fine);
                } else {
                    // A null order, or one in state 1 or 100, skips the cancel-reason screen; in
                    // every case the activity then navigates back.
                    if (order != null && order.state != 1 && order.state != 100) {
                        openCancelReason();
                    }
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * 弹出提示框，没有违约金
     */
    private void showNoFineDialog() {
        final Dialog dialog = new Dialog(activity, R.style.order_center_bc);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_no_fine, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvContinueWait = (TextView) view.findViewById(R.id.tv_cancel_order_confirm);
        tvContinueWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming here uses showResult false, so a successful call ends the cancel flow
                // instead of reporting a fine.
                queryFine(order.orderId, false);
            }
        });

        TextView tvRule = (TextView) view.findViewById(R.id.tv_rule);
        TextView tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
        // Uses the same carType/type test as openRuleWebview, so the label matches the page it
        // opens; the prompt text is replaced only in this branch, and other orders keep the
        // layout's own prompt.
        if (order.carType == 10 || order.type == 5) {
            tvPrompt.setText(ResourceUtils.getString(R.string.cancel_dialog_hint2));
            tvRule.setText(ResourceUtils.getString(R.string.cancel_rule2));
        } else {
            tvRule.setText(ResourceUtils.getString(R.string.cancel_rule));
        }
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRuleWebview();
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the dialog to the full screen width and docks it at the bottom with the bottom
        // slide animation.
        lp.width = DeviceUtils.getScreenWidth(activity);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * 弹出提示框，有违约金
     *
     * @param info 订单费用详细bean
     */
    private void showFineDialog(FineInfoBean info) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_fullscreen);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_order_fine, null);
        TextView tvFineHint = (TextView) view.findViewById(R.id.tv_prompt);
        // Hint priority: a server fineReason is shown as is. If there is none, carType 10 with
        // positive credit gets the credit hint, and everything else gets the fine amount. For
        // example, fine "12.5" is shown wrapped in the currency string, while "0.00", a null fine
        // or an unparsable fine all parse to 0 and show the zero-fine hint.
        if (TextUtils.isEmpty(info.fineReason)) {
            if (order.carType == 10 && info.credit > 0) {
                tvFineHint.setText(Html.fromHtml(ResourceUtils.getFormattedString(R.string.cancel_credit_hint, info.credit)));
            } else {
                double money;
                try {
                    money = Double.parseDouble(info.fine);
                } catch (Exception e) {
                    money = 0.00f;
                }
                if (money == 0.00f) {
                    tvFineHint.setText(ResourceUtils.getString(R.string.cancel_fine_0_hint));
                } else {
                    tvFineHint.setText(ResourceUtils.getFormattedString(
                            R.string.cancel_fine_hint,
                            ResourceUtils.getFormattedString(R.string.common_rmb, info.fine)));
                }
            }
        } else {
            tvFineHint.setText(info.fineReason);
        }

        ((TextView) view.findViewById(R.id.tv_cancel_order_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_cancel_order_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unlike the no-fine dialog, confirming here passes showResult true, so the fine
                // goes to the listener and the screen stays open.
                queryFine(order.orderId, true);
            }
        });
        TextView tvCancelRule = (TextView) view.findViewById(R.id.tv_cancel_rule);
        // Chooses the label and the URL by carType 10 alone, without the type test used in
        // openRuleWebview, and this intent carries no title extra.
        tvCancelRule.setText(ResourceUtils.getString(order.carType == 10 ? R.string.cancel_rule2 : R.string.cancel_rule));
        tvCancelRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CommonWebviewActivity.class);
                intent.putExtra("url", order.carType == 10 ? WebUrls.creditScoreRulesUrl : WebUrls.cancelRuleCarType1Url);
                activity.startActivity(intent);
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }
    public void loadFine(String orderId) {
        // Does nothing when the order id is empty or the user is logged out.
        if (!TextUtils.isEmpty(orderId) && UserSession.isLoggedIn()) {
            OrderApi.getCancelFineWithReason(activity, orderId, "", new ResponseCallback<ResultBean<FineInfoBean>>() {
                @Override
                public void onFailure(int code, String message) {
                    activity.showToast(message);
                }

                @Override
                public void onPreStart() {
                    activity.showProgressDialog(true);
                }

                @Override
                public void onSuccess(ResultBean<FineInfoBean> bean) {
                    FineInfoBean info = bean.data;
                    // A response with null data is shown as a network failure; otherwise state 1
                    // opens the fine dialog and any other state opens the no-fine dialog.
                    if (info != null) {
                        // 有费用
                        if (info.state == 1) {
                            showFineDialog(info);
                        } else {
                            showNoFineDialog();
                        }
                    } else {
                        activity.showToast(R.string.network_fail);
                    }
                }
            });
        }
    }

    public void openCancelReason() {
        Intent intent = new Intent(activity, CancelReasonActivity.class);
        // Passes the whole current order bean under the key passOrderInfo, so setOrder must have
        // been called first.
        intent.putExtra("passOrderInfo", order);
        activity.startActivity(intent);
    }
}
