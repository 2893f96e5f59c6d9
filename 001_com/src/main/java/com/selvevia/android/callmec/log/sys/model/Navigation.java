/*
 * Entry record of a navigation event, holding an action and a type, both as strings.
 */
package com.selvevia.android.callmec.log.sys.model;

import com.evriza.platform.util.db.Entry;

public class Navigation extends Entry {
    public String action;
    public String type;

    public Navigation() {
    }

    public Navigation(String action, String type) {
        this.action = action;
        this.type = type;
    }
}
