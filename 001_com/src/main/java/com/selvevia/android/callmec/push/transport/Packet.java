/*
 * Carries one packet's header, body and encoded bytes plus an optional write callback; the parser
 * fills header and body of received packets, and the writer sends the encoded bytes.
 */
package com.selvevia.android.callmec.push.transport;

public class Packet {
	private byte[] header;
	private byte[] body;
	private byte[] encoded;
	private PacketCallback callback;

	public Packet() {
	}

	public Packet(byte[] body) {
		this.body = body;
	}
	
	public byte[] getBody() {
		return body;
	}
	
	public PacketCallback getCallback() {
		return callback;
	}
	
	public byte[] getEncoded() {
		return encoded;
	}
	
	public byte[] getHeader() {
		return header;
	}
	
	public void setCallback(PacketCallback callback) {
		this.callback = callback;
	}
	
	public void setEncoded(byte[] encoded) {
		this.encoded = encoded;
	}
	
	public void setHeader(byte[] header) {
		this.header = header;
	}
	
	/**
	 * Invoked on the writer thread while it holds the output stream's lock, even when the encoded
	 * bytes were null or empty and nothing was written.
	 */
	public interface PacketCallback {
		public void onWritten(Packet packet);
	}
}
