package com.evriza.platform.api.callback;

import android.os.Handler;

import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for a download: the body (a ResponseBody, or anything else as its string) is
 * written to the file at the given path, then the path goes to the ResponseCallback on the
 * handler's thread. A non-2xx status, a network failure or a failed write goes to onFailure, and
 * a failed write leaves no file. The path also names the request in the log.
 */
public class StringCallback implements Callback<Object> {

    private final Handler handler;
    private final String filePath;
    private final ResponseCallback<String> callback;

    public StringCallback(Handler handler, String filePath, ResponseCallback<String> callback) {
        this.handler = handler;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (!response.isSuccessful()) {
            failure(response.code(), response.message());
            return;
        }
        Object body = response.body();
        try {
            byte[] bytes = body instanceof ResponseBody ? ((ResponseBody) body).bytes() : String.valueOf(body).getBytes();
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                out.write(bytes);
            }
            LogUtils.debug(filePath, bytes.length + " bytes");
        } catch (IOException e) {
            new File(filePath).delete();
            failure(ObjectCallback.CODE_NETWORK_ERROR, e.getMessage());
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(filePath);
                    callback.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void onFailure(final Call<Object> call, Throwable t) {
        LogUtils.error(filePath, String.valueOf(t));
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
