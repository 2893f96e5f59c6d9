// Stands in for the app's push server (not reachable here): a loopback ServerSocket that logs the app in by its member, answers heartbeats and sends order changes in the app's frames.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * Accepts the app's push connection. A login frame (0x0103) names the member by the phone in
 * its header (BCD) or body; it succeeds when that member is signed in over HTTP and the password,
 * if one is sent, is the member's token or password. Heartbeats (0x0105), data (0x0205),
 * location (0xa201) and report (0xa203) frames are answered with a general reply (0x8001);
 * locations are kept as the member's last position.
 */
final class PushStandIn {
    private static final Logger LOG = Logger.getLogger("standin.server");

    private final State state;
    private final ServerSocket server;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final AtomicInteger serial = new AtomicInteger(1);
    private volatile boolean stopped;

    /** One connected app. member is set once its login succeeds. */
    final class Session {
        final Socket socket;
        final OutputStream out;
        volatile State.Member member;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(int msgId, byte[] body) {
            try {
                out.write(PushFrames.encode(msgId, serial.getAndIncrement() & 0xffff, body));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    PushStandIn(State state) throws IOException {
        this.state = state;
        this.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "push stand-in accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        stopped = true;
        try {
            server.close();
        } catch (IOException ignore) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket socket = server.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Thread t = new Thread(() -> readLoop(session), "push stand-in session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!stopped) {
                    LOG.warning("push accept failed: " + e);
                }
            }
        }
    }

    private void readLoop(Session session) {
        try (InputStream in = session.socket.getInputStream()) {
            ByteArrayOutputStream frame = null;
            int b;
            while ((b = in.read()) != -1) {
                if ((byte) b == PushFrames.MARK) {
                    if (frame == null || frame.size() == 0) {
                        // opening marker (or two markers in a row)
                        frame = new ByteArrayOutputStream();
                    } else {
                        handle(session, frame.toByteArray());
                        frame = null;
                    }
                } else if (frame != null) {
                    frame.write(b);
                }
            }
        } catch (IOException ignore) {
            // the app closed or dropped the connection
        } finally {
            session.close();
        }
    }

    private void handle(Session session, byte[] inner) {
        PushFrames.Frame f = PushFrames.decode(inner);
        if (f == null) {
            LOG.warning("push: bad frame");
            return;
        }
        if (!f.checksumOk) {
            LOG.warning("push: checksum mismatch on 0x" + Integer.toHexString(f.msgId));
        }
        switch (f.msgId) {
            case PushFrames.LOGIN:
                login(session, f);
                break;
            case PushFrames.HEARTBEAT:
                session.send(PushFrames.REPLY, PushFrames.reply(f.serial, f.msgId, 0, "heartbeat"));
                break;
            case PushFrames.DATA: {
                // a location record: lng,lat,altitude,bearing,speed,...
                String text = text(f.body);
                double[] p = point(text, 0, 1);
                if (p != null && session.member != null) {
                    session.member.lastLng = p[0];
                    session.member.lastLat = p[1];
                }
                LOG.fine("push: location record " + text);
                session.send(PushFrames.REPLY, PushFrames.reply(f.serial, f.msgId, 0, "ok"));
                break;
            }
            case PushFrames.LOCATION: {
                // lat,lng,... : the free cars near the point
                double[] p = point(text(f.body), 1, 0);
                if (p != null) {
                    session.send(PushFrames.NEARBY_CARS, text(nearbyCars(p[1], p[0])));
                }
                break;
            }
            case PushFrames.REPORT: {
                // "PHONEd;PHONEd\0": the position of the first named driver
                String answer = "";
                for (String item : text(f.body).split(";")) {
                    String phone = item.endsWith("d") ? item.substring(0, item.length() - 1) : item;
                    synchronized (state) {
                        for (State.Driver d : state.drivers) {
                            if (answer.isEmpty() && d.phone.equals(phone)) {
                                answer = position(d);
                            }
                        }
                    }
                }
                session.send(PushFrames.DRIVER_POSITION, text(answer));
                break;
            }
            default:
                // e.g. the app's reply to a pushed message
                LOG.fine("push: 0x" + Integer.toHexString(f.msgId) + " from app");
                break;
        }
    }

    private static byte[] text(String s) {
        byte[] t = s.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[t.length + 1];
        System.arraycopy(t, 0, out, 0, t.length);
        return out;
    }

    /** Fields a and b of a comma-separated record as numbers (lng, lat order as asked), or null. */
    private static double[] point(String text, int lngField, int latField) {
        String[] parts = text.split(",");
        try {
            if (parts.length > Math.max(lngField, latField)) {
                return new double[]{Double.parseDouble(parts[lngField]), Double.parseDouble(parts[latField])};
            }
        } catch (NumberFormatException ignore) {
        }
        return null;
    }

    /** A driver as the app's socket records read it: PHONEd,lng,lat,altitude,heading,speed. */
    private static String position(State.Driver d) {
        return d.phone + "d," + d.lng + "," + d.lat + ",0,0," + (d.busyWith == null ? "0" : "30");
    }

    /** The free drivers within 5 km of the point, as ';'-separated records. */
    private String nearbyCars(double lat, double lng) {
        StringBuilder sb = new StringBuilder();
        synchronized (state) {
            for (State.Driver d : state.drivers) {
                if (d.busyWith == null && Geo.meters(lat, lng, d.lat, d.lng) <= 5000) {
                    sb.append(sb.length() == 0 ? "" : ";").append(position(d));
                }
            }
        }
        return sb.toString();
    }

    private static String text(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8);
        int nul = s.indexOf('\0');
        return nul >= 0 ? s.substring(0, nul) : s;
    }

    /**
     * The login body is whatever the app's codec made of LoginBean: JSON, or any other form whose
     * strings can be read out. The member is looked up by each candidate string and by the
     * header's phone digits.
     */
    private void login(Session session, PushFrames.Frame f) {
        List<String> strings = strings(f.body);
        String password = null;
        State.Member member = null;
        String body = new String(f.body, StandardCharsets.UTF_8).trim();
        int brace = body.indexOf('{');
        if (brace >= 0) {
            try {
                JSONObject o = JSON.parseObject(body.substring(brace, body.lastIndexOf('}') + 1));
                member = state.memberByPhone(o.getString("userName"));
                if (member == null) {
                    member = state.memberByPhone(o.getString("phoneNum"));
                }
                password = o.getString("password");
            } catch (RuntimeException ignore) {
                // not JSON after all
            }
        }
        if (member == null && f.body.length >= 63) {
            // LoginBean in fixed-width fields: password at 14 (8 bytes), userName at 38 (16 bytes)
            password = field(f.body, 14, 8);
            member = state.memberByPhone(field(f.body, 38, 16));
        }
        String headerPhone = f.id.replaceFirst("^0+", "");
        if (member == null) {
            member = state.memberByPhone(headerPhone);
        }
        for (String s : strings) {
            if (member == null) {
                member = state.memberByPhone(s);
            }
            if (password == null && member != null && (s.equals(member.token) || s.equals(member.password))) {
                password = s;
            }
        }
        int result;
        String desc;
        synchronized (state) {
            if (member == null) {
                result = 3;
                desc = "用户不存在";
            } else if (member.token == null) {
                result = 4;
                desc = "用户未登录";
            } else if (password != null && !password.isEmpty() && !matches(password, member.token)
                    && !matches(password, member.password)) {
                result = 4;
                desc = "密码认证失败";
            } else {
                // the app counts 1 and 2 as logged in
                result = 1;
                desc = "登录成功";
                session.member = member;
            }
        }
        LOG.info("push: login " + (member == null ? headerPhone : member.phone) + " -> " + desc);
        session.send(PushFrames.REPLY, PushFrames.reply(f.serial, PushFrames.LOGIN, result, desc));
    }

    /** A password field cut to its width still matches the secret it was cut from. */
    private static boolean matches(String sent, String secret) {
        return secret != null && (secret.equals(sent) || (sent.length() == 8 && secret.startsWith(sent)));
    }

    private static String field(byte[] body, int offset, int width) {
        int end = offset;
        while (end < offset + width && body[end] != 0) {
            end++;
        }
        return new String(body, offset, end - offset, StandardCharsets.UTF_8).trim();
    }

    /** Printable runs of 4 or more characters in the body: the strings a serialized bean holds. */
    private static List<String> strings(byte[] body) {
        List<String> list = new ArrayList<>();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        StringBuilder run = new StringBuilder();
        for (int i = 0; i <= s.length(); i++) {
            char c = i < s.length() ? s.charAt(i) : 0;
            if (c > 0x20 && c < 0x7f && c != '"' && c != ',' && c != ':' && c != '{' && c != '}') {
                run.append(c);
            } else {
                if (run.length() >= 4) {
                    list.add(run.toString());
                }
                run.setLength(0);
            }
        }
        return list;
    }

    /** Sends one order message to every session of the member; returns how many got it. */
    int pushTo(State.Member member, JSONObject message) {
        int sent = 0;
        String json = message.toJSONString();
        for (Session s : sessions) {
            if (s.member == member) {
                s.send(PushFrames.PUSH, PushFrames.push(PushFrames.ORDER_MESSAGE, serial.getAndIncrement(), json));
                sent++;
            }
        }
        LOG.info("push: " + json + " -> " + sent + " session(s) of " + member.phone);
        return sent;
    }
}
