package com.selvevia.android.callmec.push.transport;

/**
 * Called for each frame that passes the checks; exceptions thrown here are logged and dropped.
 */
public interface PacketListener {

	/**
     * Called for each received packet.
     *
     * @param packet the received packet.
     */
    void onPacket(Packet packet);

}
