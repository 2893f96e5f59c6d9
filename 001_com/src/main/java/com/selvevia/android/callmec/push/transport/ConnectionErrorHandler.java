package com.selvevia.android.callmec.push.transport;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the read and write errors of a connection: drops the broken socket once and tells the
 * listeners (the ReconnectionManager among them) that the connection closed on error.
 */
public class ConnectionErrorHandler {
    /**
     * Connection events go to each of these; copied on write, so listeners may come and go while
     * an event is delivered.
     */
    final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
    private final Connection connection;

    ConnectionErrorHandler(Connection connection) {
        this.connection = connection;
    }

    /**
     * Errors of a socket that is already dropped or closed (the reader and the writer may both
     * fail on the same one) are ignored.
     */
    public void handleError(IOException e) {
        if (!connection.dropOnError()) {
            return;
        }
        for (ConnectionListener l : listeners) {
            l.onConnectionClosedOnError(e);
        }
    }
}
