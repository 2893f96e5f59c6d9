/*
 * Callback that receives an integer error code and a message.
 */
package com.amap.pickupspot;

public interface ErrorListener {

    void onError(int code, String msg);
}
