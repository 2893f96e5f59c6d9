/*
 * Bean with an int type and a message; each create factory returns a fresh instance, and the
 * one-argument form also sets type.
 */
package com.selvevia.android.callmec.data.info;

import com.evriza.platform.base.BaseBean;

public class LocalEventBusInfo extends BaseBean {

    public int type;

    public static LocalEventBusInfo create() {
        return new LocalEventBusInfo();
    }

    public static LocalEventBusInfo create(int type) {
        LocalEventBusInfo info = create();
        info.type = type;

        return info;
    }

    public String message;

}
