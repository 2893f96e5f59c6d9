package com.evriza.platform.api.callback;

import android.os.Handler;

import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.LogUtils;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for an answer read as plain text: the body (a ResponseBody or anything
 * else, as its string) goes to the ResponseCallback on the handler's thread. A non-2xx status
 * or a network failure goes to onFailure. The tag names the request in the log.
 */
public class StringCallback implements Callback<Object> {

    private final Handler handler;
    private final String tag;
    private final ResponseCallback<String> callback;

    public StringCallback(Handler handler, String tag, ResponseCallback<String> callback) {
        this.handler = handler;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (!response.isSuccessful()) {
            failure(response.code(), response.message());
            return;
        }
        Object body = response.body();
        final String text;
        try {
            text = body instanceof ResponseBody ? ((ResponseBody) body).string() : String.valueOf(body);
        } catch (IOException e) {
            failure(ObjectCallback.CODE_NETWORK_ERROR, e.getMessage());
            return;
        }
        LogUtils.debug(tag, text);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(text);
                    callback.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void onFailure(final Call<Object> call, Throwable t) {
        LogUtils.error(tag, String.valueOf(t));
        if (call != null && call.isCanceled()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCancelled();
                        callback.onLoadComplete();
                    }
                }
            });
        } else {
            failure(ObjectCallback.CODE_NETWORK_ERROR, t == null ? null : t.getMessage());
        }
    }

    private void failure(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(code, message);
                    callback.onLoadComplete();
                }
            }
        });
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
