/*
 * Round-trips frames built by PacketCodec through the app's PacketWriter into a memory buffer,
 * then back through PacketParser, and decodes the headers and bodies again with PacketCodec. One
 * test covers login, heartbeat and push messages, including a body and a serial number that need
 * escaping. The other feeds the parser uneven chunks to show that a corrupted frame is dropped and
 * that a frame split across two reads is reassembled. Connection is subclassed only to hand the
 * writer an output stream.
 */
package com.selvevia.android.callmec.push.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvevia.android.callmec.push.service.BodyBean;
import com.selvevia.android.callmec.push.service.HeaderBean;
import com.selvevia.android.callmec.push.service.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Frames written by the app's PacketWriter read back through PacketParser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketFrameTest {

    /** Writes the frames through a PacketWriter into memory and returns the bytes on the wire. */
    private static byte[] writeFrames(byte[]... frames) throws Exception {
        final ByteArrayOutputStream wire = new ByteArrayOutputStream();
        Connection connection = new Connection() {
            @Override
            public OutputStream getOutputStream() {
                return wire;
            }
        };
        PacketWriter writer = new PacketWriter(connection);
        // Counts one onWritten per frame, so the wire bytes are taken only after every frame is
        // reported written, or the test fails after 5 seconds.
        final CountDownLatch written = new CountDownLatch(frames.length);
        for (byte[] frame : frames) {
            Packet packet = new Packet();
            packet.setEncoded(frame);
            packet.setCallback(new Packet.PacketCallback() {
                @Override
                public void onWritten(Packet packet) {
                    written.countDown();
                }
            });
            writer.sendPacket(packet);
        }
        assertTrue(written.await(5, TimeUnit.SECONDS));
        writer.stop();
        // The buffer is read under its own lock after the writer has stopped.
        synchronized (wire) {
            return wire.toByteArray();
        }
    }

    /**
     * Calls parse the given number of times and collects every packet the listener reports, in
     * arrival order.
     */
    private static List<Packet> parse(InputStream input, int reads) throws Exception {
        final List<Packet> packets = new ArrayList<Packet>();
        PacketParser parser = new PacketParser();
        parser.setInputStream(input);
        parser.setListener(new PacketListener() {
            @Override
            public void onPacket(Packet packet) {
                packets.add(packet);
            }
        });
        for (int i = 0; i < reads; i++) {
            parser.parse();
        }
        return packets;
    }

    /**
     * Reads a NUL-terminated UTF-8 string from the fixed-width field between from and to; a field
     * with no NUL uses its whole width.
     */
    private static String text(byte[] data, int from, int to) {
        int end = from;
        while (end < to && data[end] != 0) {
            end++;
        }
        return new String(data, from, end - from, StandardCharsets.UTF_8);
    }

    @Test
    public void loginHeartbeatAndPushFramesParseBack() throws Exception {
        LoginBean login = new LoginBean();
        login.userName = "13800138000";
        login.password = "pw";
        // encodeWithUser puts the user name into the header; it comes back below as 013800138000,
        // padded to 12 digits with a leading zero.
        byte[] loginFrame = PacketCodec.encodeWithUser(0x103, login.userName, PacketCodec.serialize(login));

        HeaderBean heartbeat = new HeaderBean();
        heartbeat.msgId = 0x105;
        byte[] heartbeatFrame = PacketCodec.encode(heartbeat, new byte[]{60});

        // '>' and '=' are the marker and escape bytes, so this body must be escaped on the wire.
        String json = "{\"id\":\"a>b\",\"state\":\"x=y\"}";
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        // Push body layout: bytes 0 and 1 give controlId 0x0301, byte 5 gives serialNum 0x2a, and
        // the JSON text starts at offset 6.
        byte[] pushBody = new byte[6 + text.length];
        pushBody[0] = 0x03;
        pushBody[1] = 0x01;
        pushBody[5] = 0x2a;
        System.arraycopy(text, 0, pushBody, 6, text.length);
        HeaderBean push = new HeaderBean();
        push.msgId = 0x8500;
        // Both bytes of this serial are the values of '>' and '=', so the header has to survive
        // escaping too.
        push.serilNum = 0x3e3d;
        byte[] pushFrame = PacketCodec.encode(push, pushBody);

        byte[] wire = writeFrames(loginFrame, heartbeatFrame, pushFrame);
        // All three frames are in the stream at once, so a single parse call yields all of them.
        List<Packet> packets = parse(new ByteArrayInputStream(wire), 1);
        assertEquals(3, packets.size());

        HeaderBean loginHeader = PacketCodec.parseHeader(packets.get(0).getHeader());
        assertEquals(0x103, loginHeader.msgId);
        assertEquals("013800138000", loginHeader.time);
        byte[] loginBody = packets.get(0).getBody();
        // The login body is 64 bytes, with the password field at bytes 14 to 21 and the user name
        // field at bytes 46 to 61.
        assertEquals(63 + 1, loginBody.length);
        assertEquals("pw", text(loginBody, 14, 22));
        assertEquals("13800138000", text(loginBody, 46, 62));

        assertEquals(0x105, PacketCodec.parseHeader(packets.get(1).getHeader()).msgId);
        assertEquals(60, packets.get(1).getBody()[0]);

        HeaderBean pushHeader = PacketCodec.parseHeader(packets.get(2).getHeader());
        assertEquals(0x8500, pushHeader.msgId);
        assertEquals(0x3e3d, pushHeader.serilNum);
        BodyBean body = PacketCodec.parsePushMessage(packets.get(2).getBody());
        assertEquals(0x0301, body.controlId);
        assertEquals(0x2a, body.serialNum);
        assertEquals(json, body.resultDesc);
    }

    @Test
    public void damagedFrameIsDroppedAndSplitFrameRejoined() throws Exception {
        HeaderBean header = new HeaderBean();
        header.msgId = 0x8001;
        byte[] reply = {0x00, 0x07, 0x01, 0x03, 0x01};
        byte[] damaged = PacketCodec.encode(header, reply);
        // Flips one bit three bytes from the end, after the payload, so the frame's bytes no
        // longer agree and the parser discards it.
        damaged[damaged.length - 3] ^= 0x10;
        byte[] good = PacketCodec.encode(header, reply);

        byte[] wire = writeFrames(damaged, good);
        // The good frame arrives in two reads, cut in its middle.
        int cut = damaged.length + good.length / 2;
        final byte[][] chunks = {Arrays.copyOfRange(wire, 0, cut), Arrays.copyOfRange(wire, cut, wire.length)};
        // The single-byte read throws, so the parser must size its reads by available(), which
        // reports the whole next chunk, and then fill them through the bulk read.
        InputStream chunked = new InputStream() {
            int index;

            @Override
            public int read() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int available() {
                return index < chunks.length ? chunks[index].length : 0;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                // Each bulk read hands over exactly one chunk, so each parse call sees one of the
                // two pieces.
                byte[] chunk = chunks[index++];
                System.arraycopy(chunk, 0, b, off, chunk.length);
                return chunk.length;
            }
        };
        // The first parse drops the damaged frame and keeps the first half of the good one; the
        // second joins in the rest.
        List<Packet> packets = parse(chunked, 2);

        assertEquals(1, packets.size());
        // Reply body {0x00,0x07,0x01,0x03,0x01} decodes as serial 7, message id 0x0103 and result
        // 1.
        BodyBean body = PacketCodec.parseUniversalReply(packets.get(0).getBody());
        assertEquals(7, body.serialNum);
        assertEquals(0x0103, body.msgId);
        assertEquals(1, body.result);
    }
}
