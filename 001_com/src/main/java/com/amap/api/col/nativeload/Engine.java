/*
 * Builds the final URL by adding the encoded params with withParams, opens the connection through
 * the proxy if one is set, and applies the timeouts, the headers, a Host override and a Range
 * header. With an entity it sends a POST body. It then reads the reply in 4096-byte chunks into
 * the listener and ends with onFinish, onStop or onException. The start and end positions stay set
 * on the instance for later downloads, while the stop flag is cleared when each download begins.
 */
package com.amap.api.col.nativeload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

/**
 * Runs one HTTP request on the calling thread and hands the body to a Downloader.Listener in
 * chunks as it arrives. A start or end position asks for that byte range only.
 */
public class Engine {
    private final int connectTimeout;
    private final int readTimeout;
    private final Proxy proxy;
    private final boolean useCache;
    private long startPosition = 0;
    private long endPosition = -1;
    /**
     * Volatile so that a stop() called on another thread is seen by the reading loop.
     */
    private volatile boolean stopped;

    public Engine(int connectTimeout, int readTimeout, Proxy proxy, boolean useCache) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.proxy = proxy;
        this.useCache = useCache;
    }

    public void setStartPosition(long position) {
        this.startPosition = position;
    }

    /**
     * -1 reads to the end.
     */
    public void setEndPosition(long position) {
        this.endPosition = position;
    }

    /**
     * Stops a running download before its next chunk; the listener hears onStop.
     */
    public void stop() {
        stopped = true;
    }

    public void download(String url, boolean isIPRequest, String ipDnsName, Map<String, String> headers,
                         Map<String, String> params, byte[] entity, Downloader.Listener listener) {
        // Clearing the flag here stops a stop() from an earlier download from cancelling this one,
        // but it also drops a stop() made before this call.
        stopped = false;
        HttpURLConnection connection = null;
        try {
            URL target = new URL(withParams(url, params));
            connection = (HttpURLConnection) (proxy != null ? target.openConnection(proxy) : target.openConnection());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(useCache);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // When the URL holds an IP address, the Host header carries the DNS name, so the
            // server sees the name and not the address.
            if (isIPRequest && ipDnsName != null) {
                connection.setRequestProperty("Host", ipDnsName);
            }
            // Start 100 with end -1 gives "bytes=100-", and start 0 with end 499 gives
            // "bytes=0-499"; an end of 0 counts as no end.
            if (startPosition > 0 || endPosition > 0) {
                connection.setRequestProperty("Range", "bytes=" + startPosition + "-" + (endPosition > 0 ? String.valueOf(endPosition) : ""));
            }
            // A non-null entity turns the request into a POST, and its body must be written before
            // getResponseCode, which sends the request.
            if (entity != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(entity);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // A 206 partial reply passes; any non-2xx code becomes an IOException that the catch
            // below reports through onException.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The check comes after a read, so the chunk just read is dropped and not
                    // delivered.
                    if (stopped) {
                        listener.onStop();
                        return;
                    }
                    // A fresh copy lets the listener keep the array while the buffer is reused;
                    // its length equals read.
                    listener.onDownload(Arrays.copyOf(buffer, read), read);
                }
            } finally {
                in.close();
            }
            // A stop during the final read reports onStop in place of onFinish.
            if (stopped) {
                listener.onStop();
            } else {
                listener.onFinish();
            }
        } catch (Throwable th) {
            // Any failure ends here, including one thrown by the listener's own callbacks.
            listener.onException(th);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String withParams(String url, Map<String, String> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            separator = '&';
        }
        return builder.toString();
    }
}
