/*
 * Parses a "host:port" string into host and port, with defaults for port, timeout, retry count and
 * the enabled flag.
 */
package com.selvevia.android.callmec.push.transport;

import java.net.MalformedURLException;

public class ServerAddress {

	private String host = "push.example";
	private int port = 5050;
	private int timeout = 120000;

	private int retryCount = 1;
	private boolean enabled = true;
	
	public ServerAddress(String address) throws MalformedURLException{
		try {
			// The split is at the first colon, so "a:6000" gives host "a" and port 6000; without a
			// colon the port is 5050. A non-numeric port or a null address becomes a
			// MalformedURLException.
			int colonIndex = address.indexOf(':');
			if (colonIndex != -1) {
				host = address.substring(0, colonIndex);
			    port = Integer.parseInt(address.substring(colonIndex + 1));
			} else {
			    host = address;
			    port = 5050;
			}
		} catch (Exception e) {
			throw new MalformedURLException("Invalid address: " + address);
		}
			
	}
	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getRetryCount() {
		return retryCount;
	}


	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setRetryCount(int retryCount) {
		
	}
	
}
