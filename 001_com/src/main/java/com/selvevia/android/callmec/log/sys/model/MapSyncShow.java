/*
 * Entry record linking a string order id to an order state, a second integer state and an address
 * string; the four-argument constructor sets every field.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.util.db.Entry;

public class MapSyncShow extends Entry {
    public String orderId;
    public int orderState;
    public int state;
    public String addr;

    public MapSyncShow(String orderId, int orderState, int state, String addr) {
        this.orderId = orderId;
        this.orderState = orderState;
        this.state = state;
        this.addr = addr;
    }

    public MapSyncShow() {
    }
}
