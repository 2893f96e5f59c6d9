package com.selvevia.android.callmec.push.transport;

/**
 * Single-method callback that receives a Connection through onConnection.
 */
public interface ConnectionCallback {

	/**
     * Called with the connection.
     *
     * @param connection the connection.
     */
    void onConnection(Connection connection);
}
