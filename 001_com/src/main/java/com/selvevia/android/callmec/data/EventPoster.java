/*
 * Posts a LocalEventBusInfo built from the value 5 to the default EventBus, which hands it to
 * subscribers of that type.
 */
package com.selvevia.android.callmec.data;

import com.selvevia.android.callmec.data.info.LocalEventBusInfo;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {
    public static void postLocalEvent() {
        LocalEventBusInfo info = LocalEventBusInfo.create(5);
        EventBus.getDefault().post(info);
    }
}
