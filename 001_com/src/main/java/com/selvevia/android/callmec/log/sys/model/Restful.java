/*
 * Entry record of one HTTP call: URL, request headers as a raw Map, an integer error code and an
 * exception message.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.util.db.Entry;

import java.util.Map;

public class Restful extends Entry {
    //url & code inf & 错误信息
    public String url;
    public Map headers;
    public int erCode;
    public String exMsg;

    public Restful() {
    }

    /**
     * Arguments run url, code, message, headers, which differs from the field order.
     */
    public Restful(String url, int erCode, String exMsg, Map headers) {
        this.url = url;
        this.erCode = erCode;
        this.exMsg = exMsg;
        this.headers = headers;
    }
}
