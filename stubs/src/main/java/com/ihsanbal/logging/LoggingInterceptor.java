// Stand-in for ihsanbal's LoggingInterceptor (the library is served only by JitPack): an OkHttp interceptor that logs requests and responses at the level set.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each exchange to logcat under the tag "LoggingI" and passes it on unchanged.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "LoggingI";
    private static final long MAX_BODY_BYTES = 64 * 1024;

    private final Level level;

    private LoggingInterceptor(Builder builder) {
        this.level = builder.level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ')
                .append(request.url());
        if (level != Level.BASIC) {
            out.append('\n').append(request.headers());
        }
        RequestBody body = request.body();
        if (level == Level.BODY && body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            out.append('\n').append(buffer.readUtf8(Math.min(buffer.size(), MAX_BODY_BYTES)));
        }
        // The request is logged as plain lines in one Log.i call, whereas ihsanbal's library draws
        // each exchange as a bordered block and pretty-prints JSON bodies.
        Log.i(TAG, out.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        out = new StringBuilder("<-- ").append(response.code()).append(' ')
                .append(response.message()).append(' ').append(request.url())
                .append(" (").append(tookMs).append("ms)");
        if (level != Level.BASIC) {
            out.append('\n').append(response.headers());
        }
        if (level == Level.BODY) {
            out.append('\n').append(response.peekBody(MAX_BODY_BYTES).string());
        }
        Log.i(TAG, out.toString());
        return response;
    }

    public static class Builder {

        private Level level = Level.BASIC;

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
