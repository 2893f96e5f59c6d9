/*
 * Entry record of an integer action code with data text, error code, message and category.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.util.db.Entry;

public class GMSOperator extends Entry {
    public int action;
    public String data;
    /**
     * Defaults to the creation time in epoch milliseconds unless a caller overwrites it.
     */
    public long time = System.currentTimeMillis();
    public int erCode;
    public String erMsg;
    public String category;
}
