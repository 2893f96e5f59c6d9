package com.selvevia.android.callmec.push.transport;

/**
 * ReconnectionManager reconnects on onConnectionClosedOnError and stops reconnecting after
 * onConnectionClosed.
 */
public interface ConnectionListener {

	/**
     * Connect succ.
     */
    void onConnected();

    /**
     * Reconnect failed.
     *
     * @param e the exception.
     */
    void onReconnectFailed(Exception e);
	
    /**
     * on Connection closed on error
     */
    void onConnectionClosedOnError(Exception e);
    
    /**
     * on Connection closed
     */
    void onConnectionClosed();
}
