package com.evriza.platform.config.interceptor;

import android.text.TextUtils;

import com.evriza.platform.config.LocationPrefs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client's identity, the member's token and the last known position (see
 * LocationPrefs) to every request as headers. A header the request already has is kept.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        addHeader(request, builder, "appId", LocationPrefs.appId);
        addHeader(request, builder, "appKey", LocationPrefs.appKey);
        addHeader(request, builder, "packageName", LocationPrefs.packageName);
        addHeader(request, builder, "token", LocationPrefs.token);
        // 0,0 means no position has been known yet.
        if (LocationPrefs.latitude != 0 || LocationPrefs.longitude != 0) {
            addHeader(request, builder, "latitude", String.valueOf(LocationPrefs.latitude));
            addHeader(request, builder, "longitude", String.valueOf(LocationPrefs.longitude));
        }
        return chain.proceed(builder.build());
    }

    private static void addHeader(Request request, Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value) && request.header(name) == null) {
            builder.header(name, value);
        }
    }
}
