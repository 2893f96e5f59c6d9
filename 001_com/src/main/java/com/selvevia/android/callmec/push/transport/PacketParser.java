/*
 * Splits raw bytes from an input stream into packets framed by 0x3e bytes and hands each valid one
 * to a listener. parse reads whatever is available, or blocks for up to 4096 bytes, and passes it
 * to parseBuffer, which pairs the markers, cuts out each framed span and keeps the unpaired tail
 * in pending for the next call. handlePacket decodes a span with PacketCodec, checks its checksum
 * and framing, and builds a Packet from the header and body. setInputStream must be called before
 * parse reads anything.
 */
package com.selvevia.android.callmec.push.transport;

import com.evriza.platform.util.LogUtils;
import com.evriza.platform.util.StringUtils;
import com.selvevia.android.callmec.util.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PacketParser {
	private  InputStream input = null;
	private  DataInputStream dataInput = null;
	// Bytes left over from the last read that did not form a whole packet.
	private byte[] pending = null;
	private PacketListener listener = null;

	/**
	 *
	 * @param buf
	 *            buffer to parsed packet.
	 * @param readLen
	 *            number of valid bytes in buf.
	 * @throws IOException
	 */
	private void parseBuffer(byte[] buf, int readLen) throws IOException {

		// append pending, if there
		// Creating new buffer if needed.
		if (pending != null && pending.length > 0) {
			// Leftover bytes from the previous read go in front of the new ones, so a packet split
			// across two reads is parsed whole.
			int bufLen = pending.length + readLen;
			byte[] totalBuf = new byte[bufLen];
			System.arraycopy(pending, 0, totalBuf, 0, pending.length);
			System.arraycopy(buf, 0, totalBuf, pending.length, readLen);
			pending = null;
			buf = totalBuf;
			readLen = bufLen;
		}

		List<Integer> startList = new ArrayList<Integer>();

		// find all start indexes, and parse
		for (int i = 0; i < readLen; i++) {
			// Every 0x3e byte counts as a frame marker; markers are paired in order, first with
			// second, third with fourth.
			if (buf[i] == (byte) 0x3e) {
				startList.add(i);
			}
		}

		// index of the first byte after the last parsed packet
		int next = 0;
		// Each second marker closes a packet that starts at the marker before it; with markers at
		// 0, 9, 10 and 15 in 20 bytes, packets cover bytes 0 to 9 and 10 to 15, next becomes 16,
		// and bytes 16 to 19 stay pending.
		for (int i = 0, count = 0; i < startList.size(); i++) {
			count++;
			if (count % 2 == 0) {
				byte[] pkt = new byte[startList.get(i) - startList.get(i - 1) + 1];
				System.arraycopy(buf, startList.get(i - 1), pkt, 0, pkt.length);
				handlePacket(pkt);
				next = startList.get(i) + 1;
			}
		}

		// get pending, if there
		if (next - 1 < readLen - 1) {
			// Everything from next on is kept, including an unpaired opening marker, so the next
			// read can complete it; when next equals readLen nothing is kept.
			pending = new byte[readLen - next];
			System.arraycopy(buf, next, pending, 0, pending.length);
		}

	}

	private void handlePacket(byte[] pktBuf) throws IOException {
		pktBuf = PacketCodec.decode(pktBuf);
		if (pktBuf == null || pktBuf.length < 2) {
			AppLogger.logWarn("PacketParser", "bad packet");
			return;
		}
		int pktCheck = PacketCodec.checksum(pktBuf);
		// The second-to-last decoded byte must equal the checksum of the decoded bytes, or the
		// packet is dropped.
		if (pktCheck != pktBuf[pktBuf.length - 2]) {
			AppLogger.logWarn("PacketParser", "校验错误命令");
			return;
		}
		LogUtils.debug("PacketParser",
				"recv data::" + StringUtils.bytesToHex(pktBuf));
		ByteArrayInputStream inStream = new ByteArrayInputStream(pktBuf);
		// skip up to the first '>'
		int ret = 0;
		// The header starts right after the first 0x3e in the decoded bytes.
		ret = inStream.read();
		while (ret != -1 && (byte) ret != 0x3e) {
			ret = inStream.read();
		}
		if (ret == -1) {
			AppLogger.logWarn("PacketParser", "bad packet");
			return;
		}
		byte[] header = new byte[PacketCodec.HEADER_LENGTH];
		ret = inStream.read(header, 0, header.length);
		if (ret != header.length) {
			AppLogger.logWarn("PacketParser", "bad packet");
			return;
		}

		// Header bytes 2 and 3 give the body length, and byte 2 also tells whether a four-byte key
		// follows the header; the key is read only to skip past it.
		int bodyLen = PacketCodec.bodyLength(header[2],
				header[3]);

		if (PacketCodec.hasKey(header[2])) {
			byte[] key = new byte[4];
			ret = inStream.read(key, 0, key.length);
			if (ret != key.length) {
				AppLogger.logWarn("PacketParser", "bad packet");
				return;
			}
		}
		// A negative length, or one that leaves no byte after the body, drops the packet.
		if (bodyLen < 0 || bodyLen > inStream.available() - 1) {
			AppLogger.logWarn("PacketParser", "bad packet");
			return;
		}
		// One byte more than the stated length goes into the body, and the byte after that must be
		// the closing 0x3e.
		byte[] body = new byte[bodyLen + 1];
		ret = inStream.read(body, 0, body.length);
		ret = inStream.read();
		if ((byte) ret != 0x3e) {
			AppLogger.logWarn("PacketParser", "bad packet");
			return;
		}
		LogUtils.debug("PacketParser", "recv " + body.length + " bytes");
		LogUtils.debug("PacketParser",
				"recv header:" + StringUtils.bytesToHex(header));
		LogUtils.debug("PacketParser", "recv body:" + StringUtils.bytesToHex(body));

		// Listener exceptions are caught and logged, so they do not escape parse and later packets
		// are still delivered.
		if (listener != null) {
			try {
				Packet packet = new Packet(body);
				packet.setHeader(header);
				listener.onPacket(packet);
			} catch (Throwable th) {
				LogUtils.error("PacketParser", th.toString());
			}
		}
	}

	public void parse() throws IOException {
		if (dataInput == null) {
			LogUtils.debug("PacketParser", "dataInputStream null");
			return;
		}
		LogUtils.debug("PacketParser", "parse enter");
		// When bytes are already buffered, exactly that many are read without blocking; otherwise
		// the read waits for new data.
		if (dataInput.available() > 0) { // non-block, data already available
			LogUtils.debug("PacketParser", "data available:" + input.available());
			byte[] data = new byte[dataInput.available()];
			int ret = dataInput.read(data);
			parseBuffer(data, ret);
		} else { // block if no data available.
			// wait for new data arriving.
			byte[] data = new byte[4 * 1024];
			int ret = dataInput.read(data);
			parseBuffer(data, ret);
			LogUtils.debug("PacketParser", "parse enter block read bytes:" + ret);
		}
	}

	public void setInputStream(InputStream input) {
		this.input = input;
		dataInput = new DataInputStream(this.input);
	}

	public void setListener(PacketListener listener) {
		this.listener = listener;
	}
}
