package com.selvevia.android.callmec.push.transport;

import com.selvevia.android.callmec.push.service.BodyBean;
import com.selvevia.android.callmec.push.service.HeaderBean;
import com.selvevia.android.callmec.push.service.LoginBean;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds and reads the frames of the push protocol.
 * <p>
 * A frame on the wire is {@code 0x3e | header | [key] | body | checksum | 0x3e}. Between the two
 * markers a 0x3e byte is sent as {@code 0x3d 0x02} and a 0x3d byte as {@code 0x3d 0x01}, so a
 * marker only ever bounds a frame.
 * <ul>
 * <li>header, 12 bytes: message id (2), property (2), identity (6, BCD), serial number (2).
 * The property holds the body length in its low 13 bits and the key flag in bit 13.</li>
 * <li>key, 4 bytes, only when the key flag is set: total packets (2) and packet number (2).</li>
 * <li>checksum: XOR of every byte from the header to the end of the body.</li>
 * </ul>
 * The identity is the user for a login ({@link #encodeWithUser}) and the UTC time yyMMddHHmmss for
 * every other frame. Numbers are big-endian; text is UTF-8 and may end with a NUL.
 * <p>
 * Bodies: login 0x0103 is {@link #serialize(LoginBean)}; heartbeat 0x0105 is one byte; the
 * universal reply 0x8001 is replied serial (2), replied message id (2), result (1) and an optional
 * text; server push 0x8500 is control id (2), message serial number (4) and the message text;
 * 0xB201 and 0xB203 are text; the app's answer 0x0001 is replied serial (2), replied message id (2)
 * and result (1).
 * <p>
 * What PushRemoteService and PushMessageHandler make of them: the login is taken as accepted when
 * its 0x8001 reply has result 1 or 2; a push with control id 0x0301 carries a PushInfo as JSON and
 * is answered with 0x0001; the app sends its location records as 0x0205 once logged in, asks for
 * the cars near a point with 0xa201 (answered by 0xB201, groups split by ';' and fields by ','),
 * and names a driver phone with 0xa203 (answered by 0xB203 text, the driver's position).
 */
public class PacketCodec {
    public static final byte FLAG = 0x3e;
    public static final byte ESCAPE = 0x3d;
    public static final int HEADER_LENGTH = 12;
    public static final int MAX_BODY_LENGTH = 0x1fff;

    private static final int KEY_FLAG = 0x2000;

    /**
     * Serial numbers of outgoing frames, one sequence for the whole process.
     */
    private static final AtomicInteger serial = new AtomicInteger();

    private PacketCodec() {
    }

    /**
     * Body length from the two property bytes of a header.
     */
    public static int bodyLength(byte high, byte low) {
        return ((high & 0x1f) << 8) | (low & 0xff);
    }

    /**
     * Whether the 4 key bytes follow the header, from the high property byte.
     */
    public static boolean hasKey(byte high) {
        return (high & (KEY_FLAG >> 8)) != 0;
    }

    /**
     * Checksum of a decoded frame, markers included: the XOR of everything between the opening
     * marker and the checksum byte itself. Returned as a signed byte, like the frame's own byte.
     */
    public static int checksum(byte[] frame) {
        byte sum = 0;
        for (int i = 1; i < frame.length - 2; i++) {
            sum ^= frame[i];
        }
        return sum;
    }

    /**
     * Undoes the escaping between the two markers. Returns null if the frame is not bounded by
     * markers or holds an escape byte that is not followed by 0x01 or 0x02.
     */
    public static byte[] decode(byte[] frame) {
        if (frame == null || frame.length < 2 || frame[0] != FLAG || frame[frame.length - 1] != FLAG) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(frame.length);
        out.write(FLAG);
        for (int i = 1; i < frame.length - 1; i++) {
            byte b = frame[i];
            if (b == ESCAPE) {
                if (i + 1 >= frame.length - 1) {
                    return null;
                }
                byte next = frame[++i];
                if (next == 0x01) {
                    out.write(ESCAPE);
                } else if (next == 0x02) {
                    out.write(FLAG);
                } else {
                    return null;
                }
            } else {
                out.write(b);
            }
        }
        out.write(FLAG);
        return out.toByteArray();
    }

    /**
     * Builds a whole frame, markers and escaping included. The identity is header.time, or the
     * current UTC time when it is empty. A serial number of 0 takes the next one of the sequence.
     * Returns null when the body is longer than {@link #MAX_BODY_LENGTH}.
     */
    public static byte[] encode(HeaderBean header, byte[] body) {
        String time = header.time;
        if (time == null || time.length() == 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            time = format.format(new Date());
        }
        return buildFrame(header, toBcd(time, 6), body);
    }

    /**
     * Builds a frame whose identity is the user, as the login frame carries it.
     */
    public static byte[] encodeWithUser(int msgId, String user, byte[] body) {
        HeaderBean header = new HeaderBean();
        header.msgId = msgId;
        return buildFrame(header, toBcd(user, 6), body);
    }

    /**
     * The login body: fixed-width fields in the order and sizes of {@link LoginBean}, text fields
     * NUL-padded or cut to their width. 63 bytes.
     */
    public static byte[] serialize(LoginBean bean) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(63);
        writeText(out, bean.gsmVersion, 8);
        writeBytes(out, toBcd(bean.phoneNum, 6));
        writeText(out, bean.password, 8);
        writeText(out, bean.phoneMode, 8);
        writeText(out, bean.osVersion, 2);
        writeText(out, bean.appName, 14);
        writeText(out, bean.userName, 16);
        out.write(bean.phonePersonType);
        return out.toByteArray();
    }

    /**
     * Reads the 12 header bytes handed on by PacketParser.
     */
    public static HeaderBean parseHeader(byte[] data) {
        if (data == null || data.length < HEADER_LENGTH) {
            return null;
        }
        HeaderBean header = new HeaderBean();
        header.msgId = readShort(data, 0);
        header.msgProperty = readShort(data, 2);
        header.time = fromBcd(data, 4, 6);
        header.serilNum = readShort(data, 10);
        header.totalNum = 1;
        return header;
    }

    /**
     * 0x8001: replied serial, replied message id, result and an optional text. The result byte
     * is also the answer to a heartbeat.
     */
    public static BodyBean parseUniversalReply(byte[] data) {
        BodyBean body = new BodyBean();
        int end = contentEnd(data);
        if (end >= 5) {
            body.serialNum = readShort(data, 0);
            body.msgId = readShort(data, 2);
            body.result = data[4];
            body.heartBeat = data[4];
            body.resultDesc = readText(data, 5, end);
        }
        return body;
    }

    /**
     * 0xB201: the text of the servers' answer.
     */
    public static BodyBean parseServerList(byte[] data) {
        BodyBean body = new BodyBean();
        body.resultDesc = readText(data, 0, contentEnd(data));
        return body;
    }

    /**
     * 0xB203: a text message of the platform.
     */
    public static BodyBean parsePlatformMessage(byte[] data) {
        BodyBean body = new BodyBean();
        body.resultDesc = readText(data, 0, contentEnd(data));
        return body;
    }

    /**
     * 0x8500: control id, the message's own serial number, then the pushed message text.
     */
    public static BodyBean parsePushMessage(byte[] data) {
        BodyBean body = new BodyBean();
        int end = contentEnd(data);
        if (end >= 6) {
            body.controlId = readShort(data, 0);
            body.serialNum = (readShort(data, 2) << 16) | readShort(data, 4);
            body.resultDesc = readText(data, 6, end);
        }
        return body;
    }

    /**
     * The app's answer (0x0001) to a server push: replied serial, 0x8500 and the result.
     * totalNum above 1 sends the key bytes with it.
     */
    public static byte[] buildResponse(int totalNum, int serialNum, int result) {
        HeaderBean header = new HeaderBean();
        header.msgId = 0x0001;
        header.totalNum = totalNum;
        header.orderNum = 1;
        byte[] body = new byte[5];
        body[0] = (byte) (serialNum >> 8);
        body[1] = (byte) serialNum;
        body[2] = (byte) 0x85;
        body[3] = 0x00;
        body[4] = (byte) result;
        return encode(header, body);
    }

    private static byte[] buildFrame(HeaderBean header, byte[] identity, byte[] body) {
        if (body == null) {
            body = new byte[0];
        }
        if (body.length > MAX_BODY_LENGTH) {
            return null;
        }
        boolean key = header.totalNum > 1;
        int serialNum = header.serilNum != 0 ? header.serilNum : serial.incrementAndGet() & 0xffff;
        int property = body.length | (key ? KEY_FLAG : 0);

        ByteArrayOutputStream raw = new ByteArrayOutputStream(HEADER_LENGTH + 4 + body.length + 1);
        writeShort(raw, header.msgId);
        writeShort(raw, property);
        writeBytes(raw, identity);
        writeShort(raw, serialNum);
        if (key) {
            writeShort(raw, header.totalNum);
            writeShort(raw, header.orderNum);
        }
        writeBytes(raw, body);
        byte sum = 0;
        for (byte b : raw.toByteArray()) {
            sum ^= b;
        }
        raw.write(sum);

        ByteArrayOutputStream out = new ByteArrayOutputStream(raw.size() + 8);
        out.write(FLAG);
        for (byte b : raw.toByteArray()) {
            if (b == FLAG) {
                out.write(ESCAPE);
                out.write(0x02);
            } else if (b == ESCAPE) {
                out.write(ESCAPE);
                out.write(0x01);
            } else {
                out.write(b);
            }
        }
        out.write(FLAG);
        return out.toByteArray();
    }

    /**
     * A body handed on by PacketParser still ends with the checksum byte.
     */
    private static int contentEnd(byte[] data) {
        return data == null ? 0 : Math.max(data.length - 1, 0);
    }

    private static int readShort(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    private static String readText(byte[] data, int from, int end) {
        int stop = from;
        while (stop < end && data[stop] != 0) {
            stop++;
        }
        return new String(data, from, Math.max(stop - from, 0), StandardCharsets.UTF_8);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xff);
        out.write(value & 0xff);
    }

    private static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    private static void writeText(ByteArrayOutputStream out, String text, int width) {
        byte[] field = new byte[width];
        if (text != null) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, width));
        }
        writeBytes(out, field);
    }

    /**
     * Packs the last 2 × length digits of text, left-padded with '0', two to a byte. A character
     * that is not a digit counts as 0.
     */
    private static byte[] toBcd(String text, int length) {
        StringBuilder digits = new StringBuilder(text == null ? "" : text);
        while (digits.length() < length * 2) {
            digits.insert(0, '0');
        }
        String packed = digits.substring(digits.length() - length * 2);
        byte[] bcd = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Math.max(Character.digit(packed.charAt(2 * i), 10), 0);
            int low = Math.max(Character.digit(packed.charAt(2 * i + 1), 10), 0);
            bcd[i] = (byte) ((high << 4) | low);
        }
        return bcd;
    }

    private static String fromBcd(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            sb.append((data[i] >> 4) & 0x0f).append(data[i] & 0x0f);
        }
        return sb.toString();
    }
}
