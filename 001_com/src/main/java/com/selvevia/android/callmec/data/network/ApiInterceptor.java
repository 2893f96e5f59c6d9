package com.selvevia.android.callmec.data.network;

import android.text.TextUtils;

import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.consts.UserSession;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the signed-in member's token to every request sent to the app's own server, as the query
 * parameter token. Requests to other hosts go out unchanged, and a token the caller already put
 * in the URL is kept.
 */
public class ApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // EnvConfig.baseUrl is read on each request, so a server switched at run time is honoured.
        HttpUrl server = HttpUrl.parse(EnvConfig.baseUrl);
        if (server == null || !server.host().equals(url.host()) || server.port() != url.port()) {
            return chain.proceed(request);
        }
        String token = UserSession.getToken();
        if (!TextUtils.isEmpty(token) && url.queryParameter("token") == null) {
            request = request.newBuilder()
                    .url(url.newBuilder().addQueryParameter("token", token).build())
                    .build();
        }
        return chain.proceed(request);
    }
}
