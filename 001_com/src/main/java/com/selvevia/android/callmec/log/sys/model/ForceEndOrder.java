/*
 * Entry record holding one integer order id, unlike the string order ids other records here use.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.util.db.Entry;

public class ForceEndOrder extends Entry {
    public int orderId;

    public ForceEndOrder(int orderId) {
        this.orderId = orderId;
    }

    public ForceEndOrder() {
    }
}
