package com.evriza.platform.api.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.evriza.platform.api.callback.DefaultCallback;
import com.evriza.platform.api.callback.ObjectCallback;
import com.evriza.platform.common.ResponseListener;
import com.evriza.platform.config.callback.ResponseCallback;

import java.net.ConnectException;

import retrofit2.Call;

/**
 * Runs one Retrofit call and hands the parsed answer to a ResponseListener (the ResultHandler
 * that shows progress, toasts and the failed view) and then to the caller's ResponseCallback,
 * on the handler's thread.
 * <p>
 * Without a network the call is not sent: the failure is reported at once, as a network error.
 */
public class RequestExecutor {

    private final Context context;
    private final Handler handler;
    private final Call call;
    private final ResponseCallback callback;

    public RequestExecutor(Context context, Handler handler, Call call) {
        this(context, handler, call, null);
    }

    public RequestExecutor(Context context, Handler handler, Call call, ResponseCallback callback) {
        this.context = context;
        this.handler = handler;
        this.call = call;
        this.callback = callback;
    }

    /**
     * Runs the call with the ResponseCallback given to the constructor.
     */
    public void execute(ResponseListener listener) {
        executeWithCallback(listener, callback, new DefaultCallback());
    }

    /**
     * Runs the call; the outcome goes through the given Retrofit callback, to the listener and
     * then to the ResponseCallback.
     */
    public void executeWithCallback(ResponseListener listener, ResponseCallback callback,
                                    ObjectCallback retrofitCallback) {
        retrofitCallback.attach(handler, listener, callback);
        if (!isNetworkAvailable()) {
            retrofitCallback.onFailure(call, new ConnectException("network unavailable"));
            return;
        }
        call.enqueue(retrofitCallback);
    }

    private boolean isNetworkAvailable() {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
