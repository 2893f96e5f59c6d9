/*
 * Starts Retrofit calls asynchronously through one shared singleton and routes the results to
 * ResponseCallback listeners. Each entry point first calls onPreStart on a non-null callback.
 * requestString and requestWithoutContext enqueue the call directly with a lightweight callback.
 * request and requestWithFlags build a ResultHandler that shows progress and error UI according to
 * flags, then hand the call to RequestExecutor. The single main-looper Handler is the only state,
 * and it is shared by every request.
 */
package com.evriza.platform.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evriza.platform.api.callback.DefaultCallback;
import com.evriza.platform.api.callback.ObjectCallback;
import com.evriza.platform.api.callback.StringCallback;
import com.evriza.platform.api.request.RequestExecutor;
import com.evriza.platform.config.callback.ResponseCallback;

import retrofit2.Call;

/**
 * Requests
 */

public class HttpManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final HttpManager INSTANCE = new HttpManager();
    private final Handler mainHandler;

    private HttpManager() {
        // Bound to the main looper and passed to StringCallback and RequestExecutor, so one
        // Handler serves every request.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void requestString(final Call requestCall,final String tag,final ResponseCallback<String> callback) {
        if (callback != null) {
            callback.onPreStart();
        }
        requestCall.enqueue(new StringCallback(mainHandler,tag,callback));
    }

    /**
     * @param context 上下文
     * @param flags 状态标示，控制是否显示loading和错误弹窗
     * @param apiCall 请求执行者
     * @param callback 请求回调
     * @param <T> Type
     */
    public <T> void request(final Context context, final int flags, final Call apiCall, final ResponseCallback<T> callback) {
        if (callback != null) {
            callback.onPreStart();
        }
        final ResultHandler handler = new ResultHandler(context,apiCall, callback);
        // Flags must be set before showProgress, because showProgress reads them to decide whether
        // a dialog appears.
        handler.setFlags(flags);
        handler.showProgress();
        RequestExecutor requestExecutor = new RequestExecutor(context,mainHandler,apiCall);
        requestExecutor.executeWithCallback(handler, callback,new DefaultCallback());
    }

    public <T> void requestWithFlags(final Context context, final int flags, final Call requestCall, final ResponseCallback<T> listener) {
        if (listener != null) {
            listener.onPreStart();
        }
        ResultHandler handler = new ResultHandler(context,requestCall, listener);
        handler.setFlags(flags);
        handler.showProgress();;

        RequestExecutor requestExecutor = new RequestExecutor(context,mainHandler,requestCall,listener);
        requestExecutor.execute(handler);
    }

    public <T> void requestDefault(final Context context, final Call requestCall, final ResponseCallback<T> listener) {
        // Flags 0 means ResultHandler shows no progress dialog and no failed view; a failure then
        // falls back to the callback's onError result or a toast.
        requestWithFlags(context, 0, requestCall, listener);
    }

    public <T> void requestWithoutContext(final Call requestCall, final ResponseCallback<T> listener) {
        if (listener != null) {
            listener.onPreStart();
        }
        // No ResultHandler is built here, so no progress dialog, failed view or toast is shown.
        requestCall.enqueue(new ObjectCallback(listener));
    }
}
