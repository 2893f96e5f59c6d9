/*
 * Callback that receives a message as a single String.
 */
package com.selvevia.android.callmec.listener;

public interface MessageListener {
   void onMessage(String message);
}
