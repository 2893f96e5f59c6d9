/*
 * Callback receiving service id, appointable value and display status on page change.
 */
package com.selvevia.android.callmec.ui.home.main.callback;

public interface OnTabSelectedListener {

    void onPageChanged(int serviceId, int appointable, int displayStatus);
}
