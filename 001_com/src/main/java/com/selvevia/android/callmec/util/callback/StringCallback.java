/*
 * Callback that hands a single String result to its implementer.
 */
package com.selvevia.android.callmec.util.callback;

public interface StringCallback {
    void onResult(String result);
}
