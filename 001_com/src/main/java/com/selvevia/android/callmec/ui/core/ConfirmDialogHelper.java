/*
 * Shows a two-button dialog for a pending request and sends the user's choice to
 * TripApi.waitForCar. showDialog stores the request id, builds the dialog the first time and
 * reuses it on later calls. Each button dismisses the dialog and calls submitConfirm with true or
 * false. submitConfirm reads the stored requestId, so showDialog must run first, and only a
 * successful false answer leaves the screen through onBackPressed.
 */
package com.selvevia.android.callmec.ui.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

public class ConfirmDialogHelper {
    private AppThemeActivity activity;
    private Dialog dialog;
    /**
     * Overwritten by every showDialog call and read when a button is pressed, so the id sent is
     * always the one from the most recent showDialog.
     */
    private String requestId;

    public ConfirmDialogHelper(AppThemeActivity activity) {
        this.activity = activity;
    }

    private void submitConfirm(final boolean ok) {
        // When the user is logged out or no request id is set, nothing is sent and no message is
        // shown.
        if (!UserSession.isLoggedIn() || TextUtils.isEmpty(requestId)) {
            return;
        }
        TripApi.waitForCar(activity, ok, requestId, new ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(int code, String message) {
                activity.showToast(message);
            }

            @Override
            public void onPreStart() {
                activity.showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean bean) {
                // A true answer keeps the user on this screen; only a successful false answer
                // navigates back.
                if (!ok) {
                    activity.onBackPressed();
                }
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog(String requestId) {
        this.requestId = requestId;
        // Built once per helper; later calls only update requestId and show the same dialog again.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.order_center_bc);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_wait_driver_confirm, null);
            TextView tvOk = (TextView) view.findViewById(R.id.tv_continue_wait);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    submitConfirm(true);
                }
            });
            ((TextView) view.findViewById(R.id.tv_cancel_order)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    submitConfirm(false);
                }
            });
            dialog.setContentView(view);
            // With outside touches ignored here and every key consumed below, the two buttons are
            // the only way to close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            // 屏蔽返回键等按键
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
