package com.evriza.platform.config.interceptor;

import com.evriza.platform.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Looks at every answer: an HTTP error is logged with its status and URL. The answer itself
 * goes on unchanged.
 */
public class ResponseInterceptor implements Interceptor {

    private static final String TAG = "ResponseInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            LogUtils.error(TAG, response.code() + " " + response.request().url());
        }
        return response;
    }
}
