package com.selvevia.android.callmec.push.transport;

import com.evriza.platform.util.LogUtils;
import com.evriza.platform.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Responsible for writing packets to the server. Packets are sent asynchronously but
 * will be sent in the order they were queued.
 */
class PacketWriter {
	private OutputStream output;
	private Thread thread;
	private volatile boolean stopped;
	private Connection connection;

	/**
     * Bounded queue of packet and this default size is 500.
     */
    private final BlockingQueue<Packet> queue;
    
	/**
	 * Creates a new packet writer with the specified connection.
	 * 
	 * @param connection
	 *            the connection.
	 */
	protected PacketWriter(Connection connection) {
		long qid = System.currentTimeMillis();
		// Capacity is 500 and access is fair. When the queue is full, sendPacket blocks until the
		// writer takes a packet.
		this.queue = new ArrayBlockingQueue<Packet>(500, true);
		this.connection = connection;
		init();
	}

	/**
	 * Returns null only once stopped; sendPacket and stop wake it through notifyAll on the queue.
	 */
	private Packet nextPacket() {
		Packet packet = null;
		// Wait until there's a packet or we're done.
        while (!stopped && (packet = queue.poll()) == null) {
            try {
                synchronized (queue) {
                	// Checked again under the lock, so a packet queued since the poll is not missed.
                	if (!stopped && queue.isEmpty()) {
                		queue.wait();
                	}
                }
            } catch (final Exception ex) {
                LogUtils.debug("PacketWriter", "nextPacket ex:"+ ex.toString());
            }
        }
        return packet;
	}

	/**
	 * Main loop that writes queued packets to the server.
	 */
	private void writeLoop(Thread t) {

		// Write packets
		try {
			// Exits when stopped, or when init has started a newer thread.
			while (!stopped && thread == t) {
				Packet packet = nextPacket();
				if (packet != null) {
					synchronized (output) {
						byte[] data = packet.getEncoded();
						if (data != null && data.length > 0) {
							output.write(data);
							output.flush();
						}
						LogUtils.debug("PacketWriter",
								"write packet succ "
										+ StringUtils.bytesToHex(packet
												.getEncoded()));

						// The callback runs on the writer thread under the output lock, even when
						// encoded was empty and nothing was written.
						if (packet.getCallback() != null) {
							packet.getCallback().onWritten(packet);
						}
					}
				}
			}

			// Flush out all pending packet
			queue.clear();
			try {
				if (output != null) {
					output.flush();
				}
			} catch (Exception e) {
			} finally {
				// errors on close are ignored
				try {
					if (output != null) {
						output.close();
					}
				} catch (Exception e) {
				}
			}
		} catch (IOException ioe) {
			LogUtils.debug("PacketWriter", "write packet IOException");
			// The exception is ignored if the writer was already stopped
			if (!(stopped)) {
				// Stop and report the error.
				stopped = true;
				// stopped is already set, so sendPacket now returns false.
				if (connection != null) {
					ConnectionErrorHandler errorHandler = connection.getErrorHandler();
					if (errorHandler != null) {
						errorHandler.handleError(ioe);
					}
				}
			}
		} 
		catch (Exception e) {
			  e.printStackTrace();
		}
	}

	/**
	 * init.
	 */
	protected void init() {
		LogUtils.debug("PacketWriter", "init");
		output = this.connection.getOutputStream();
		stopped = false;
		thread = new Thread() {
			public void run() {
				writeLoop(this);
			}
		};
		thread.setName("Packet Writer ("+ connection.getName() + ")");
		// Daemon, so it does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Sends the specified packet to the server.
	 *
	 * @param packet the packet to send.
	 */
	public boolean sendPacket(Packet packet) {
		// Returns false once stopped; put blocks while the queue is full.
		if (!stopped) {
			try {
				queue.put(packet);
            } catch (Exception e) {
            	LogUtils.debug("PacketWriter", "sendPacket ex:"+ e.toString());
            	e.printStackTrace();
            	return false;
            }
			synchronized (queue) {
			    queue.notifyAll();
            }
            return true;
        }
        return false;
    }
	
	public void stop() {
		// Wakes a waiting writer so it sees stopped and exits.
		stopped = true;
        synchronized (queue) {
        	queue.notifyAll();
        }
	}

	void cleanup() {
		
	}
}
