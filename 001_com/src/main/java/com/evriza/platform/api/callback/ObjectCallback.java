package com.evriza.platform.api.callback;

import android.os.Handler;
import android.os.Looper;

import com.evriza.platform.common.ResponseListener;
import com.evriza.platform.config.callback.ResponseCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that applies the envelope rules and tells the caller's ResponseCallback.
 * <p>
 * A 2xx answer whose body is a ResultBean with code 0, or a body of any other type, is a
 * success. A ResultBean with another code is a code error. A non-2xx status, an empty body or a
 * network failure is a failure (code: the HTTP status, or -1). A cancelled call ends in
 * onCancelled. onLoadComplete comes last every time.
 * <p>
 * When a ResponseListener is attached it hears the same outcome first, so that progress,
 * toasts and the failed view are dealt with before the caller's own callback runs.
 */
public class ObjectCallback<T> implements Callback<T> {

    /**
     * Code for a failure that has no HTTP status (network down, unreadable answer).
     */
    public static final int CODE_NETWORK_ERROR = -1;

    protected ResponseCallback<T> callback;
    protected ResponseListener listener;
    /**
     * The thread outcomes are delivered on; null delivers on the thread Retrofit calls back on.
     */
    protected Handler handler;

    public ObjectCallback(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Sets where and to whom the outcome goes.
     */
    public void attach(Handler handler, ResponseListener listener, ResponseCallback<T> callback) {
        this.handler = handler;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        deliver(new Runnable() {
            @Override
            public void run() {
                handleResponse(response);
            }
        });
    }

    @Override
    public void onFailure(final Call<T> call, final Throwable t) {
        deliver(new Runnable() {
            @Override
            public void run() {
                String message = t == null ? null : t.getMessage();
                if (message == null) {
                    message = String.valueOf(t);
                }
                if (call != null && call.isCanceled()) {
                    // Nobody waits for a cancelled call: the listener shows nothing.
                    if (listener != null) {
                        listener.onFailure(CODE_NETWORK_ERROR, message, false);
                    }
                    if (callback != null) {
                        callback.onCancelled();
                    }
                    complete();
                } else {
                    fail(CODE_NETWORK_ERROR, message);
                }
            }
        });
    }

    private void handleResponse(Response<T> response) {
        if (!response.isSuccessful()) {
            fail(response.code(), response.message());
            return;
        }
        T body = response.body();
        if (body == null) {
            fail(response.code(), "empty response");
            return;
        }
        if (body instanceof ResultBean && ((ResultBean) body).code != ResultBean.CODE_SUCCESS) {
            ResultBean result = (ResultBean) body;
            if (listener != null) {
                listener.onCodeError(result.code);
            }
            if (callback != null) {
                callback.onFailure(result.code, result.message);
            }
        } else {
            if (listener != null) {
                listener.onFinish();
            }
            if (callback != null) {
                callback.onSuccess(body);
            }
        }
        complete();
    }

    /**
     * Reports a failure to the listener and the callback, then completes.
     */
    protected void fail(int code, String message) {
        if (listener != null) {
            listener.onFailure(code, message, true);
        }
        if (callback != null) {
            callback.onFailure(code, message);
        }
        complete();
    }

    protected void complete() {
        if (callback != null) {
            callback.onLoadComplete();
        }
    }

    protected void deliver(Runnable runnable) {
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
