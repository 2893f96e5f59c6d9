/*
 * Entry record holding a single flag for whether the app was in the foreground.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.util.db.Entry;

public class CAppRuning extends Entry{
    public boolean isForeground;

    public CAppRuning() {
    }

    public CAppRuning(boolean isForeground) {
        this.isForeground = isForeground;
    }
}
