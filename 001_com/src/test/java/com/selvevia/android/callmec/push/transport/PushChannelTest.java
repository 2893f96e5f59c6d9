/*
 * Points PushRemoteService.defaultServer at a loopback ServerSocket, starts the real service and
 * accepts its connection. On the accepted socket, a daemon thread parses everything the app sends
 * into a queue, while a PacketWriter sends server messages back. One session is followed end to
 * end: the app's login frame, the server's login reply and an order-state push, the app's
 * acknowledgement and the PushInfo posted on EventBus, then an outgoing location frame. The server
 * address, stored user name, EventBus registration and foreground process are all set before the
 * service starts.
 */
package com.selvevia.android.callmec.push.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.selvevia.android.callmec.AppHost;
import com.selvevia.android.callmec.AppManager;
import com.selvevia.android.callmec.data.info.PushInfo;
import com.selvevia.android.callmec.push.service.BodyBean;
import com.selvevia.android.callmec.push.service.HeaderBean;
import com.selvevia.android.callmec.push.service.PushRemoteService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * PushRemoteService against a loopback push server that reads with the app's PacketParser and
 * answers through the app's PacketWriter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushChannelTest.PushTestApplication.class)
public class PushChannelTest {
    private ServerSocket server;
    private Socket client;
    private PacketWriter writer;
    private ServiceController<PushRemoteService> controller;
    private String savedServer;
    /**
     * Filled by the reader thread and drained by awaitPacket; the blocking queue lets the test
     * thread wait for packets across threads.
     */
    private final BlockingQueue<Packet> received = new LinkedBlockingQueue<Packet>();
    private final PushSubscriber subscriber = new PushSubscriber();

    /** The app's own AppManager, started on a host that has the app's main process. */
    public static class PushTestApplication extends AppManager {
        @Override
        public void onCreate() {
            AppHost.giveMainProcess();
            super.onCreate();
        }
    }

    public static class PushSubscriber {
        /**
         * EventBus adds each posted PushInfo here, and the test polls with a timeout because
         * delivery may come from another thread.
         */
        final BlockingQueue<PushInfo> pushes = new LinkedBlockingQueue<PushInfo>();

        @Subscribe
        public void onPush(PushInfo info) {
            pushes.add(info);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port with a backlog of 5, and the 10-second timeout makes accept
        // throw instead of hanging if the service never connects.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        savedServer = PushRemoteService.defaultServer;
        // defaultServer is static, so the original is saved and restored in tearDown; the address
        // takes the form host:port.
        PushRemoteService.defaultServer =
                InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort();
        // The login frame carries this stored user name, which shows up in its header padded to
        // 013800138000.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putString("user_name", "13800138000").commit();
        EventBus.getDefault().register(subscriber);
        // The rider follows the trip with the app in front, where order changes go to the screens.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
        // Robolectric's ActivityManager shadow then reports this single process, with the app's
        // package and pid, as being in the foreground.
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));

        // The service is created and started only after the server socket and the static settings
        // are ready, because it connects to that address.
        controller = Robolectric.buildService(PushRemoteService.class).create().startCommand(0, 1);
        // Blocks until the service connects, or throws after the 10-second timeout.
        client = server.accept();
        final Socket accepted = client;
        final OutputStream out = accepted.getOutputStream();
        writer = new PacketWriter(new Connection() {
            @Override
            public OutputStream getOutputStream() {
                return out;
            }
        });
        final PacketParser parser = new PacketParser();
        parser.setInputStream(accepted.getInputStream());
        parser.setListener(new PacketListener() {
            @Override
            public void onPacket(Packet packet) {
                received.add(packet);
            }
        });
        // Parses without pause until the socket is closed in tearDown; the exception thrown by the
        // closing socket just ends the loop.
        Thread reader = new Thread() {
            public void run() {
                try {
                    while (!accepted.isClosed()) {
                        parser.parse();
                    }
                } catch (Exception ignore) {
                }
            }
        };
        // A daemon thread, so a read blocked on the socket cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    @After
    public void tearDown() throws Exception {
        // The service is destroyed first; the server writer and sockets are closed after it, and
        // the static address and the EventBus registration are undone last.
        controller.destroy();
        writer.stop();
        client.close();
        server.close();
        PushRemoteService.defaultServer = savedServer;
        EventBus.getDefault().unregister(subscriber);
    }

    /** The next packet from the app with this message id, others skipped. */
    private Packet awaitPacket(int msgId) throws InterruptedException {
        // One shared 10-second deadline covers every poll, so skipping unwanted packets cannot
        // stretch the wait.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            Packet packet = received.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (packet != null && PacketCodec.parseHeader(packet.getHeader()).msgId == msgId) {
                return packet;
            }
        }
        throw new AssertionError("no packet 0x" + Integer.toHexString(msgId));
    }

    /**
     * Encodes the header and body with PacketCodec and queues the frame on the server-side writer.
     */
    private void serverSends(int msgId, int serial, byte[] body) {
        HeaderBean header = new HeaderBean();
        header.msgId = msgId;
        header.serilNum = serial;
        Packet packet = new Packet();
        packet.setEncoded(PacketCodec.encode(header, body));
        writer.sendPacket(packet);
    }

    @Test
    public void loginAndPushedOrderChangeReachTheApp() throws Exception {
        Packet login = awaitPacket(0x0103);
        // The reply sent next echoes this header's serial number in its first two bytes, high byte
        // first.
        HeaderBean loginHeader = PacketCodec.parseHeader(login.getHeader());
        assertEquals("013800138000", loginHeader.time);

        // Login accepted (result 1), then the driver arrived at order o1.
        serverSends(0x8001, 1, new byte[]{
                (byte) (loginHeader.serilNum >> 8), (byte) loginHeader.serilNum, 0x01, 0x03, 0x01});
        // Same push body layout as in PacketFrameTest: controlId 0x0301 in bytes 0 and 1, serial 1
        // in byte 5, and the JSON from offset 6.
        byte[] json = "{\"id\":\"o1\",\"messageId\":\"m1\",\"type\":3,\"state\":3,\"ts\":1700000000}"
                .getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[6 + json.length];
        body[0] = 0x03;
        body[1] = 0x01;
        body[5] = 0x01;
        System.arraycopy(json, 0, body, 6, json.length);
        serverSends(0x8500, 0x0102, body);

        // The app acknowledges the push by its serial number, after handing it on.
        BodyBean answer = PacketCodec.parseUniversalReply(awaitPacket(0x0001).getBody());
        // The acknowledgement names the push by its header serial 0x0102 and its message id
        // 0x8500.
        assertEquals(0x0102, answer.serialNum);
        assertEquals(0x8500, answer.msgId);
        // The id o1 and the state 3 from the JSON come through on the posted PushInfo.
        PushInfo info = subscriber.pushes.poll(5, TimeUnit.SECONDS);
        assertNotNull(info);
        assertEquals("o1", info.id);
        assertEquals(3, info.state);

        // Logged in, so location data now goes out.
        PushRemoteService.getInstance().sendData("116.4,39.9\0".getBytes(StandardCharsets.UTF_8));
        // 0x0205 is the message id the app gives to the frame built from the sendData call.
        assertNotNull(awaitPacket(0x0205));
    }
}
