// Stands in for the frame codec of the app's push server (not reachable here): writes and reads the 0x3e-bounded frames that push/transport PacketParser splits.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The frame layout both ends use (the app's push/transport reads it in PacketParser):
 * <pre>
 *   0x3e | header (12) | [key (4)] | body (n) | checksum (1) | 0x3e
 *   header: msgId u16 | property u16 | id BCD[6] | serial u16
 *   property: bits 0-12 body length n; bit 13 (0x2000) a 4-byte key follows (total u16, index u16)
 *   checksum: XOR of every byte from the header to the end of the body
 *   escaping between the markers: 0x3d -> 0x3d 0x01, 0x3e -> 0x3d 0x02
 * </pre>
 * Bodies the server sends: 0x8001 general reply = serial u16 | replied msgId u16 | result u8 |
 * UTF-8 text; 0x8500 push = controlId u16 (0x0301 for an order message) | serial u32 | UTF-8
 * JSON | 0x00; 0xB201 / 0xB203 = UTF-8 text. All numbers big-endian. Bodies the app sends:
 * 0x0103 login = LoginBean in fixed-width fields (gsmVersion 8, phoneNum BCD 6, password 8,
 * phoneMode 8, osVersion 2, appName 14, userName 16, phonePersonType 1; text NUL-padded);
 * 0x0105 heartbeat; 0x0205 location record "lng,lat,..."; 0xa201 "lat,lng,..." asking for the
 * cars near the point (answered by 0xB201 "PHONEd,lng,lat,alt,head,speed;..."); 0xa203
 * "PHONEd\0" naming a driver (answered by 0xB203 with that driver's position in the same form).
 */
final class PushFrames {
    static final byte MARK = 0x3e;
    static final byte ESC = 0x3d;

    static final int REPLY = 0x8001;
    static final int PUSH = 0x8500;
    static final int LOGIN = 0x0103;
    static final int HEARTBEAT = 0x0105;
    static final int DATA = 0x0205;
    static final int LOCATION = 0xa201;
    static final int REPORT = 0xa203;
    static final int NEARBY_CARS = 0xB201;
    static final int DRIVER_POSITION = 0xB203;
    static final int MAX_BODY = 0x1fff;
    static final int ORDER_MESSAGE = 0x0301;

    private PushFrames() {
    }

    /** One decoded frame: header fields and body, without key and checksum. */
    static final class Frame {
        int msgId;
        int property;
        String id;
        int serial;
        byte[] body;
        boolean checksumOk;
    }

    static byte[] encode(int msgId, int serial, byte[] body) {
        if (body.length > MAX_BODY) {
            throw new IllegalArgumentException("frame body of " + body.length + " bytes exceeds " + MAX_BODY);
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(msgId >> 8);
        raw.write(msgId);
        int property = body.length & MAX_BODY;
        raw.write(property >> 8);
        raw.write(property);
        byte[] bcd = bcd(timeDigits());
        raw.write(bcd, 0, bcd.length);
        raw.write(serial >> 8);
        raw.write(serial);
        raw.write(body, 0, body.length);
        byte[] plain = raw.toByteArray();
        byte check = 0;
        for (byte b : plain) {
            check ^= b;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MARK);
        for (byte b : plain) {
            escape(out, b);
        }
        escape(out, check);
        out.write(MARK);
        return out.toByteArray();
    }

    private static void escape(ByteArrayOutputStream out, byte b) {
        if (b == ESC) {
            out.write(ESC);
            out.write(0x01);
        } else if (b == MARK) {
            out.write(ESC);
            out.write(0x02);
        } else {
            out.write(b);
        }
    }

    /** yyMMddHHmmss of now, UTC, as the 12 digits of the header's 6 BCD bytes. */
    private static String timeDigits() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyMMddHHmmss");
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date());
    }

    static byte[] bcd(String digits) {
        StringBuilder d = new StringBuilder();
        for (char c : digits.toCharArray()) {
            if (c >= '0' && c <= '9') {
                d.append(c);
            }
        }
        while (d.length() < 12) {
            d.insert(0, '0');
        }
        String s = d.substring(d.length() - 12);
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) (((s.charAt(2 * i) - '0') << 4) | (s.charAt(2 * i + 1) - '0'));
        }
        return out;
    }

    static String unbcd(byte[] b, int off, int len) {
        StringBuilder s = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            s.append((b[i] >> 4) & 0x0f).append(b[i] & 0x0f);
        }
        return s.toString();
    }

    /**
     * Decodes the bytes between two markers (markers excluded). Returns null when the frame is too
     * short to hold a header and a checksum.
     */
    static Frame decode(byte[] inner) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int i = 0; i < inner.length; i++) {
            byte b = inner[i];
            if (b == ESC && i + 1 < inner.length) {
                byte n = inner[++i];
                raw.write(n == 0x02 ? MARK : n == 0x01 ? ESC : n);
            } else {
                raw.write(b);
            }
        }
        byte[] p = raw.toByteArray();
        if (p.length < 13) {
            return null;
        }
        Frame f = new Frame();
        f.msgId = ((p[0] & 0xff) << 8) | (p[1] & 0xff);
        f.property = ((p[2] & 0xff) << 8) | (p[3] & 0xff);
        f.id = unbcd(p, 4, 6);
        f.serial = ((p[10] & 0xff) << 8) | (p[11] & 0xff);
        int start = 12 + ((f.property & 0x2000) != 0 ? 4 : 0);
        int end = p.length - 1; // checksum is the last byte
        byte check = 0;
        for (int i = 0; i < end; i++) {
            check ^= p[i];
        }
        f.checksumOk = check == p[end];
        int len = Math.max(0, end - start);
        f.body = new byte[len];
        if (len > 0) {
            System.arraycopy(p, start, f.body, 0, len);
        }
        return f;
    }

    static byte[] reply(int serial, int repliedMsgId, int result, String text) {
        byte[] t = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[5 + t.length];
        body[0] = (byte) (serial >> 8);
        body[1] = (byte) serial;
        body[2] = (byte) (repliedMsgId >> 8);
        body[3] = (byte) repliedMsgId;
        body[4] = (byte) result;
        System.arraycopy(t, 0, body, 5, t.length);
        return body;
    }

    static byte[] push(int controlId, long serial, String json) {
        byte[] t = json.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[6 + t.length + 1];
        body[0] = (byte) (controlId >> 8);
        body[1] = (byte) controlId;
        body[2] = (byte) (serial >> 24);
        body[3] = (byte) (serial >> 16);
        body[4] = (byte) (serial >> 8);
        body[5] = (byte) serial;
        System.arraycopy(t, 0, body, 6, t.length);
        body[body.length - 1] = 0;
        return body;
    }
}
