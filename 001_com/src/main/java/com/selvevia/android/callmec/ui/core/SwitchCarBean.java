/*
 * Carries a single public isAccept flag, set through the constructor.
 */
package com.selvevia.android.callmec.ui.core;

public class SwitchCarBean {
    public boolean isAccept ;

    public SwitchCarBean(boolean isAccept) {
        this.isAccept = isAccept;
    }
}
