/*
 * Shows a timed prompt for a pushed car-switch offer and sends the user's answer to the server.
 * showPushDialog drops a push whose delay is past 50,900 ms; otherwise it builds a dialog whose
 * buttons call requestSwitchCar with 1 or 0 and starts a countdown for the rest of that window.
 * When the countdown ends, dismissCountDown closes the dialog. Only one dialog and one timer are
 * held, so a new push dismisses the old dialog and cancels the old timer. An accepted switch posts
 * a SwitchCarBean on the default EventBus.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.common.dialog.CustomDialog;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.PushInfo;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

import org.greenrobot.eventbus.EventBus;

public class PushDialogController {
    private CustomDialog dialog;
    private AppThemeActivity activity;
    private CountDownTimer countDownTimer;

    public PushDialogController(AppThemeActivity activity) {
        this.activity = activity;
    }


    /**
     * 升级
     *
     * @param orderId
     * @param upgrade 1升级，0 不升级
     */

    private void requestSwitchCar(final String orderId, final int upgrade) {
        // upgrade == 1 becomes the true flag. The progress dialog is shown before the call, a
        // failure toasts the error text, and a success toasts the server message and posts the
        // event only for an acceptance.
        TripApi.upgradeCar(activity, orderId, upgrade == 1, new ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorStr) {
                activity.showToast(errorStr);
            }

            @Override
            public void onPreStart() {
                activity.showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean response) {
                activity.showToast(response.message);
                if (upgrade == 1) {
                    SwitchCarBean switchCarBean = new SwitchCarBean(true);
                    EventBus.getDefault().post(switchCarBean);
                }
            }
        });
    }


    /**
     * Cancels any previous timer so only one ticks. Each tick shows whole seconds left by integer
     * division; 7,999 ms shows 7. The timer is not started here; showPushDialog starts it after
     * the dialog is shown.
     */
    private CountDownTimer startCountDown(final TextView countTv, long t) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(Math.abs(t), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countTv.setText(ResourceUtils.getFormattedString(R.string.count_down_second,
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                dismissCountDown();
            }
        };
        return countDownTimer;
    }


    /**
     * Called when the countdown finishes, and may be called from outside; both checks make repeat
     * calls harmless.
     */
    public void dismissCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showPushDialog(final PushInfo push, long receiverTime) {
        // No dialog for an activity that is gone or closing.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // The old dialog is closed before the delay check, so even a late push removes it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // 计算消息上推送时间延迟，默认50.9秒
        long limitMillis = 50900;
        // For example, if now − receiverTime − push.time is 20,000 ms, 20,000 − 50,900 is
        // negative, so the dialog shows with 30,900 ms left; at 60,000 ms the difference is
        // positive and nothing is shown.
        long offset = System.currentTimeMillis() - receiverTime - push.time;
        if ((offset - limitMillis) > 0) {   //50.9秒
            return;
        }
        View view = LayoutInflater.from(activity).inflate(
                R.layout.item_dialog_warm_tip, null);
        dialog = new CustomDialog(activity, view);
        TextView info = (TextView) dialog.findViewById(R.id.msg_info);
        info.setText(push.message);
        TextView countTv = (TextView) dialog.findViewById(R.id.count_down);
        dialog.setPositiveButton(R.string.confirm, new CustomDialog.DialogClickListener() {
            @Override
            public void onClick() {
                // Dismissing also cancels the countdown through the dismiss listener, so the timer
                // cannot close the dialog after an answer.
                dialog.dismiss();
                requestSwitchCar(push.id, 1);
            }
        });
        dialog.setNegativeButton(R.string.cancel_reason,
                new CustomDialog.DialogClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        requestSwitchCar(push.id, 0);
                    }
                });
        // The countdown runs only for the time left in the 50,900 ms window.
        startCountDown(countTv, limitMillis - offset);
        // Cancels the countdown whatever closed the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        // The dialog closes only through a button or the countdown's end.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelableOnBack(false);
        dialog.show();
        // Started after show so the first tick updates a visible dialog.
        countDownTimer.start();
    }
}
