/*
 * Callback pair reporting whether a connection opened, or failed with an exception.
 */
package com.selvevia.android.callmec.push.transport;

public interface ConnectionStateListener {
	
	
	public void onOpened();
	public void onFailed(Exception e);
}
