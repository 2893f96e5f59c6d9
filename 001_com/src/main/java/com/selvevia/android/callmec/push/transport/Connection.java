package com.selvevia.android.callmec.push.transport;

import com.evriza.platform.util.LogUtils;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A socket to the push server. Frames are written by a PacketWriter and read by a PacketParser on
 * a reader thread, which hands each packet to the packet listener. A read or write error drops the
 * socket and goes through the ConnectionErrorHandler to the listeners, so the ReconnectionManager
 * can connect again; close() is the user's close and stops reconnecting until the next open().
 */
public class Connection {
    private static final String TAG = "Connection";

    private ServerAddress config;
    private volatile Socket socket;
    private OutputStream output;
    private PacketWriter writer;
    private volatile boolean connected;
    private volatile boolean closed;

    private final ConnectionErrorHandler errorHandler;
    private ConnectionListener connectionListener;
    private ConnectionStateListener stateListener;
    private volatile PacketListener packetListener;

    public Connection() {
        errorHandler = new ConnectionErrorHandler(this);
        errorHandler.listeners.add(new ReconnectionManager(this));
    }

    /**
     * Opens the connection as the user asks for it, ending an earlier close().
     */
    public void open() throws IOException {
        closed = false;
        connect();
    }

    /**
     * Connects to the configured server if not connected yet. The state listener hears of the
     * outcome and the connection listeners of a success; a failure is also thrown.
     */
    public synchronized void connect() throws IOException {
        if (isOpen()) {
            return;
        }
        if (config == null) {
            throw new IOException("No server address");
        }
        Socket s = new Socket();
        try {
            s.setTcpNoDelay(true);
            s.setKeepAlive(true);
            s.connect(new InetSocketAddress(config.getHost(), config.getPort()), config.getTimeout());

            PacketParser parser = new PacketParser();
            parser.setInputStream(new EndAwareInputStream(s.getInputStream()));
            parser.setListener(new PacketListener() {
                @Override
                public void onPacket(Packet packet) {
                    PacketListener l = packetListener;
                    if (l != null) {
                        l.onPacket(packet);
                    }
                }
            });
            output = s.getOutputStream();
            socket = s;
            writer = new PacketWriter(this);
            connected = true;
            startReader(s, parser);
        } catch (IOException e) {
            LogUtils.debug(TAG, "connect failed: " + e);
            try {
                s.close();
            } catch (IOException ignore) {
            }
            if (stateListener != null) {
                stateListener.onFailed(e);
            }
            throw e;
        }

        LogUtils.debug(TAG, "connected to " + getName());
        if (stateListener != null) {
            stateListener.onOpened();
        }
        for (ConnectionListener l : errorHandler.listeners) {
            l.onConnected();
        }
    }

    private void startReader(final Socket s, final PacketParser parser) {
        Thread reader = new Thread() {
            public void run() {
                try {
                    while (s == socket && !s.isClosed()) {
                        parser.parse();
                    }
                } catch (Exception e) {
                    // Only the current socket's failure counts; a closed or replaced one is over.
                    if (s == socket) {
                        errorHandler.handleError(e instanceof IOException
                                ? (IOException) e : new IOException(e));
                    }
                }
            }
        };
        reader.setName("Packet Reader (" + getName() + ")");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Drops the socket after an error without counting as a close. Returns false if there was no
     * open socket, so that an error is handled once.
     */
    synchronized boolean dropOnError() {
        if (!connected) {
            return false;
        }
        shutdown();
        return true;
    }

    private void shutdown() {
        connected = false;
        if (writer != null) {
            writer.stop();
            writer = null;
        }
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Closes the connection; no reconnect follows until open() is called again.
     */
    public void close() {
        synchronized (this) {
            closed = true;
            shutdown();
        }
        for (ConnectionListener l : errorHandler.listeners) {
            l.onConnectionClosed();
        }
    }

    /**
     * Queues a packet for writing. The frame to send is the packet's encoded bytes, or its header
     * bytes where the caller put the frame built by PacketCodec. Dropped when not connected.
     */
    public void send(Packet packet) {
        if (packet.getEncoded() == null) {
            packet.setEncoded(packet.getHeader());
        }
        PacketWriter w = writer;
        if (w == null || !connected) {
            LogUtils.debug(TAG, "not connected, packet dropped");
            return;
        }
        w.sendPacket(packet);
    }

    public boolean isOpen() {
        Socket s = socket;
        return connected && s != null && !s.isClosed();
    }

    public boolean isClosed() {
        return closed;
    }

    public ServerAddress getConfig() {
        return config;
    }

    public void setServerAddress(ServerAddress address) {
        this.config = address;
    }

    public ConnectionErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public String getName() {
        return config != null ? config.getHost() + ":" + config.getPort() : "push";
    }

    public void setPacketListener(PacketListener listener) {
        this.packetListener = listener;
    }

    /**
     * Replaces the previous listener; the ReconnectionManager stays.
     */
    public void setConnectionListener(ConnectionListener listener) {
        if (connectionListener != null) {
            errorHandler.listeners.remove(connectionListener);
        }
        connectionListener = listener;
        if (listener != null) {
            errorHandler.listeners.add(listener);
        }
    }

    public void setConnectionStateListener(ConnectionStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Turns the end of the stream into an EOFException, so that a server closing the socket is an
     * error like any other.
     */
    private static class EndAwareInputStream extends FilterInputStream {
        EndAwareInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b == -1) {
                throw new EOFException("Connection closed by server");
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n == -1) {
                throw new EOFException("Connection closed by server");
            }
            return n;
        }
    }
}
