package com.amap.api.col.nativeload;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * What an HTTP request of the component consists of. A GET without body and extra headers unless
 * a subclass says otherwise.
 */
public abstract class Request {
    /** Milliseconds. */
    public int connectTimeout = 20000;
    /** Milliseconds. */
    public int readTimeout = 20000;
    /** Null connects directly. */
    public Proxy proxy;

    public abstract String getURL();

    /**
     * True when getURL names the server by IP address; the Host header then carries
     * getIPDNSName.
     */
    public boolean isIPRequest() {
        return false;
    }

    public String getIPDNSName() {
        return null;
    }

    public Map<String, String> getRequestHead() {
        return new HashMap<String, String>();
    }

    /**
     * Parameters added to the URL's query.
     */
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * A body makes the request a POST; null sends a GET.
     */
    public byte[] getEntityBytes() {
        return null;
    }
}
