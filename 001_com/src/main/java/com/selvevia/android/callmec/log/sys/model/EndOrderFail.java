/*
 * Entry record pairing a string order id with an integer error code and an error message text.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.util.db.Entry;

public class EndOrderFail extends Entry{
    public String orderId;
    public int erCode;
    public String erMsg;

    public EndOrderFail() {
    }

    public EndOrderFail(String orderId, int erCode, String erMsg) {
        this.orderId = orderId;
        this.erCode = erCode;
        this.erMsg = erMsg;
    }
}
