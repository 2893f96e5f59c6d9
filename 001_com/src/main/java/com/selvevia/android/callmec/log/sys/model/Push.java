/*
 * Entry record of a push message text and the channel it arrived through.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.util.db.Entry;

public class Push extends Entry {
    public String channel;
    public String msg;

    public Push() {
    }

    /**
     * Takes the message before the channel, the reverse of the field order.
     */
    public Push(String msg, String channel) {
        this.msg = msg;
        this.channel = channel;
    }
}
