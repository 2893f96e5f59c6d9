/*
 * Generic callback that hands a result of type T to onResult.
 */
package com.selvevia.android.callmec.listener;

public interface ValueCallback<T> {
    void onResult(T result);
}
