/*
 * Entry record of one device state change, keeping a state type label with its old and new values,
 * all as strings.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.util.db.Entry;

public class DeviceState extends Entry {
    public String stateType;
    public String oldVal;
    public String newVal;

    public DeviceState() {
    }

    public DeviceState(String stateType, String oldVal, String newVal) {
        this.stateType = stateType;
        this.oldVal = oldVal;
        this.newVal = newVal;
    }
}
