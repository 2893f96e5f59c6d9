/*
 * Connects one Retrofit call to its host's UI and to the global error listener. The host may be a
 * BaseActivity, a BaseFragment, another Context or anything else, and each UI step checks its
 * type, silently skipping hosts that do not match. Flag bits decide behaviour: 2 shows progress, 4
 * also shows it, 8 makes it determinate, 0x10 shows a failed view with retry instead of a toast,
 * and 0x20 keeps progress open on code errors. Callers set flags before showProgress; finish and
 * error callbacks then close the dialog.
 */
package com.evriza.platform.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evriza.platform.R;
import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.base.BaseFragment;
import com.evriza.platform.common.ApiErrorListener;
import com.evriza.platform.common.ResponseListener;
import com.evriza.platform.config.callback.ResponseCallback;

import retrofit2.Call;

public class ResultHandler implements ResponseListener {
    private Object host;
    private Call request;
    private ResponseCallback callback;
    private boolean progressShowing = false;
    private int flags = 0;
    /**
     * Retries with a clone, because a Retrofit Call can be executed only once; only Context hosts
     * retry, so for a fragment host the click does nothing.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (host instanceof Context)
                HttpManager.getInstance().requestDefault((Context) host, request.clone(), callback);
        }
    };

    public ResultHandler(Object host, Call request, ResponseCallback callback) {
        this.host = host;
        this.request = request;
        this.callback = callback;
    }

    private void dismissProgress() {
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).closeProgressDialog();
        } else if (host instanceof BaseFragment) {
            ((BaseFragment) host).closeProgressDialog();
        }
    }

    @Override
    public void onFinish() {
        dismissProgress();
    }

    @Override
    public void onFailure(int errorCode, String msg, boolean isHandled) {
        dismissProgress();
        // Local UI handling runs only when isHandled is true, but the global listener is notified
        // either way.
        if (isHandled)
            handleError(errorCode, msg);
        notifyErrorListener(errorCode, msg);
    }

    @Override
    public void onCodeError(int errorCode) {
        // With bit 0x20 set, for example flags 0x22, the dialog shown at start stays open after a
        // code error.
        if ((flags & 0x20) == 0) {
            dismissProgress();
        }
        // 501: login has expired
        if (errorCode == 501) {
            String msg = "登录失效,请重新登录!";
            if (host instanceof Context) {
                msg = ((Context) host).getApplicationContext().getString(R.string.login_auth_failure);
            }
            handleAuthFailure(errorCode, msg);
        }
        // Code 0 is never reported; every other code, 501 included, reaches the global listener
        // with an empty message.
        if (errorCode != 0) {
            notifyErrorListener(errorCode, "");
        }
    }

    /**
     * Protected so subclasses can change auth handling; by default it shows a toast and then
     * forwards the error to the global listener.
     */
    protected void handleAuthFailure(int errorCode, String msg) {
        showToast(R.string.login_auth_failure);
        ApiErrorListener callback = PlatformConfig.getCommonCallback();
        if (callback != null) {
            callback.onError(errorCode, msg);
        }
    }

    private void handleError(int errorCode, String msg) {
        boolean showToast = true;
        // Flags 0x12 with a BaseActivity host shows the failed view and no toast; with flag 0x10
        // unset, a callback's onError return decides the toast; with 0x10 set on a plain Context
        // host, the callback is skipped and the toast stays on.
        boolean isShowErrorView = (flags & 0x10) != 0;
        if (host != null && isShowErrorView) {
            if (host instanceof BaseActivity) {
                showToast = false;
                ((BaseActivity) host).showFailedView(retryClickListener);
            } else if (host instanceof BaseFragment) {
                showToast = false;
                ((BaseFragment) host).showFailedView(retryClickListener);
            }
        } else if (callback != null) {
            showToast = callback.onError(errorCode, msg);
        }
        // 501 always goes to auth handling, even when the failed view already suppressed the
        // toast.
        if (501 == errorCode) {
            handleAuthFailure(errorCode, msg);
        } else if (showToast) {
            showToast(R.string.toast_no_net);
        }
    }

    private void notifyErrorListener(int errorCode, String errorMessage) {
        ApiErrorListener callback = PlatformConfig.getCommonCallback();
        if (callback != null) {
            try {
                Context context;
                // A fragment supplies its attached context; any other host type is not reported,
                // and exceptions are swallowed so reporting cannot break the caller.
                if (host instanceof Context) {
                    context = (Context) host;
                } else if (host instanceof BaseFragment) {
                    context = ((BaseFragment) host).getContext();
                } else {
                    return;
                }
                callback.onRequest(context, request.request().url().toString(), errorCode, errorMessage, null);
            } catch (Exception ignore) {
            }
        }
    }

    private void showToast(int tip) {
        try {
            if (host instanceof Activity) {
                // No toast for an Activity that is finishing or destroyed.
                if (((Activity) host).isFinishing()) return;
                if (((Activity) host).isDestroyed()) return;
            }
            if (host instanceof Context) {
                Toast.makeText(((Context) host).getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignore) {
        }
    }

    public void showProgress() {
        boolean showProgress = (flags & 2) != 0;
        boolean canCancel = (flags & 4) != 0;
        // Bit 8 selects a determinate dialog: flags 6 give an indeterminate one, 0x0A a
        // determinate one.
        boolean indeterminate = (flags & 8) == 0;
        // The cancel bit only makes the dialog appear; it is not passed to the dialog call.
        progressShowing = showProgress || canCancel;
        if (host != null && progressShowing) {
            if (host instanceof BaseActivity) {
                ((BaseActivity) host).showProgressDialog(indeterminate);
            } else if (host instanceof BaseFragment) {
                ((BaseFragment) host).showProgressDialog(indeterminate);
            }
        }
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
