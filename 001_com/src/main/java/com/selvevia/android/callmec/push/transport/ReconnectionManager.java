/*
 * Reacts to connection close events by starting reconnect attempts on a background thread. An
 * error close clears the closed flag and calls reconnect, while a normal close sets it and blocks
 * further attempts; isReconnectionAllowed gates each step. A shared static counter limits attempts
 * and a successful connect resets it.
 */
package com.selvevia.android.callmec.push.transport;

import com.evriza.platform.util.LogUtils;

public class ReconnectionManager implements ConnectionListener {
	/**
	 * Static, so every instance shares one count; a successful reconnect resets it.
	 */
	private static int attempts = 0;
	private Thread thread = null;
	private Connection connection = null;
    /**
     * Set by a normal close and cleared by an error close; while true, no reconnect is started or
     * reported.
     */
    boolean closed = false;

	ReconnectionManager(Connection connection) {
		this.connection = connection;
	}

	private boolean isReconnectionAllowed() {
		boolean isok = !closed;
		isok = isok && !connection.isClosed();
		isok = isok && connection.getConfig().isEnabled();
		isok = isok && connection.getErrorHandler() != null;
		LogUtils.debug("ReconnectionManager", "isReconnectionAllowed:" + isok);
		return isok;
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onConnectionClosedOnError(Exception e) {
		LogUtils.debug("ReconnectionManager", "connectionClosedOnError");
		closed = false;
		if (isReconnectionAllowed()) {
			reconnect();
		}
	}

	@Override
	public void onConnectionClosed() {
		LogUtils.debug("ReconnectionManager", "connectionClosed");
		closed = true;
	}

	@Override
	public void onReconnectFailed(Exception e) {
	    
    }

	protected void notifyListenersFailed(final Exception e) {
		if (isReconnectionAllowed()) {
			// Listeners hear of the failure only while reconnection is still allowed, a check that
			// also ensures the error handler is not null here.
			for (ConnectionListener l : connection.getErrorHandler().listeners) {
				if (l != null) {
					l.onReconnectFailed(e);
				}
			}
		}
	}

	protected void reconnect() {
		LogUtils.debug("ReconnectionManager", "start reconnect");

		if (!isReconnectionAllowed()) {
			return;
		}

		int _attempts = attempts;
		// The count is checked before it is raised, so with a retry count of 1, counts 0 and 1
		// start threads and the next call returns: retryCount + 1 attempts in all.
		if (_attempts > connection.getConfig().getRetryCount()) {
			return;
		} else {
			attempts++;
		}

		// An earlier thread is not stopped; the field only points to the newest one.
		if (thread != null) {
			LogUtils.debug("ReconnectionManager", "reconnectionThread !=null");
		}
		thread = new Thread() {
			public void run() {
				LogUtils.debug("ReconnectionManager", "reconnectionThread run...");
				// Checked again inside the thread because the connection may have been closed
				// after the thread was started.
				if (isReconnectionAllowed()) {
					try {
						if (isReconnectionAllowed()) {
							LogUtils.debug("ReconnectionManager",
									"reconnectionThread connect...");
							connection.connect();
							attempts = 0;
							LogUtils.debug("ReconnectionManager", "reconnect succ");
						}
					} catch (Exception e) {
						LogUtils.debug("ReconnectionManager", "reconnect failed");
						notifyListenersFailed(e);
					}
				}
			}
		};
		thread.setName("ReconnectionManager");
		thread.setDaemon(true);
		thread.start();
	}

}
