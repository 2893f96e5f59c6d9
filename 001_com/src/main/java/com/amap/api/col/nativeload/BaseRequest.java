package com.amap.api.col.nativeload;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * A request to one of AMap's servers: builds its URL from the parameters, fetches the reply,
 * checks its error fields and parses it.
 */
public abstract class BaseRequest extends Request {
    protected Context context;
    protected Object requestParams;
    /**
     * Whether the server is reached over HTTPS; the URL a subclass builds carries the scheme.
     */
    protected boolean useHttps;

    public BaseRequest(Context context, Object requestParams) {
        this.context = context;
        this.requestParams = requestParams;
    }

    protected abstract Object parseResponse(String data) throws PickupException;

    /**
     * The query without timestamp and signature.
     */
    protected abstract String buildQueryParams();

    /**
     * The text a request is signed over: its query parameters sorted by name and joined with
     * '&', so the signature does not depend on the order they were written in.
     */
    protected String getSignContent(String query) {
        if (query == null || query.length() == 0) {
            return "";
        }
        String[] pairs = query.split("&");
        Arrays.sort(pairs);
        StringBuilder builder = new StringBuilder();
        for (String pair : pairs) {
            if (pair.length() == 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(pair);
        }
        return builder.toString();
    }

    /**
     * Fetches getURL on the calling thread. A connection failure, an error code in the reply or a
     * reply that is not JSON is thrown as PickupException; otherwise the parsed reply is returned.
     */
    public Object makeRequest() throws PickupException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final Throwable[] failure = new Throwable[1];
        new Engine(connectTimeout, readTimeout, proxy, false).download(getURL(), isIPRequest(), getIPDNSName(),
                getRequestHead(), getParams(), getEntityBytes(), new Downloader.Listener() {
                    @Override
                    public void onDownload(byte[] data, long length) {
                        body.write(data, 0, (int) length);
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onException(Throwable e) {
                        failure[0] = e;
                    }
                });
        if (failure[0] != null) {
            if (PickupLog.debugEnabled) {
                PickupLog.logDebug("BaseRequest makeRequest " + failure[0]);
            }
            throw new PickupException(PickupException.MSG_CONNECTION);
        }
        String data;
        try {
            data = body.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new PickupException(PickupException.MSG_PROTOCOL);
        }
        ResponseValidator.validateResponse(data, getClass().getSimpleName());
        return parseResponse(data);
    }
}
