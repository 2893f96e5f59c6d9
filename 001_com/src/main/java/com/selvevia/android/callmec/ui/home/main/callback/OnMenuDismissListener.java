/*
 * Callback for a menu being dismissed, through one method.
 */
package com.selvevia.android.callmec.ui.home.main.callback;

public interface OnMenuDismissListener {

    void onDismiss2();
}
