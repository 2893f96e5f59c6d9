/*
 * Stores one ad display record as a database entry; the three-argument constructor also stamps
 * updateTime with the current epoch milliseconds.
 */
package com.selvevia.android.callmec.data.entry;

import com.evriza.platform.util.db.Entry;

public class AdDispLog extends Entry {
    public String code;
    public String area;
    public String userId;
    public long updateTime;

    public AdDispLog() {
    }

    public AdDispLog(String code, String area, String userId) {
        this.code = code;
        this.area = area;
        this.updateTime = System.currentTimeMillis();
        this.userId = userId;
    }
}
