/*
 * Builds Retrofit instances on one OkHttpClient kept in a static field and shared by every call.
 * The first call creates the client with request, response, logging and API interceptors and the
 * given timeout. A later call with a different timeout replaces it with a copy that keeps the
 * interceptors but uses the new timeouts. The public methods pass either 30000 ms or the caller's
 * value, with the configured base URL or a given one, to the platform RetrofitFactory.
 */
package com.selvevia.android.callmec.data.network;

import com.evriza.platform.config.interceptor.RequestInterceptor;
import com.evriza.platform.config.interceptor.ResponseInterceptor;
import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.util.AppLogger;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RetrofitFactory {

    private static OkHttpClient okHttpClient;

    /**
     * Only the connect timeout is compared, so a client whose connect timeout already matches is
     * returned as it is. For example, a call with 30000 after one with 10000 rebuilds the client,
     * and a second call with 30000 does not.
     */
    private static OkHttpClient buildOkHttpClient(int timeout) {
        if (okHttpClient == null) {
            LoggingInterceptor.Builder loggerInterceptor = new LoggingInterceptor.Builder();
            // Level.NONE switches off this interceptor's logging output.
            loggerInterceptor.setLevel(Level.NONE);
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new RequestInterceptor())
                    .addInterceptor(new ResponseInterceptor())
                    .addInterceptor(loggerInterceptor.build())
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(new ApiInterceptor())
                    .build();
        } else if (timeout != okHttpClient.connectTimeoutMillis()) {
            AppLogger.logWarn("RetrofitFactory", "=======okHttpClient newBuilder========");
            okHttpClient = okHttpClient.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static Retrofit createRetrofit() {
        return com.evriza.platform.config.RetrofitFactory.createRetrofit(
                EnvConfig.baseUrl,
                buildOkHttpClient(30000)
        );
    }

    public static Retrofit createRetrofitWithTimeout(int timeout) {
        return com.evriza.platform.config.RetrofitFactory.createRetrofit(
                EnvConfig.baseUrl,
                buildOkHttpClient(timeout)
        );
    }

    public static Retrofit createRetrofitForUrl(String baseUrl) {
        return com.evriza.platform.config.RetrofitFactory.createRetrofit(
                baseUrl,
                buildOkHttpClient(30000)
        );
    }

}
