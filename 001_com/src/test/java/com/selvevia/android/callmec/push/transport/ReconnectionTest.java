/*
 * Opens a real Connection to a loopback ServerSocket and closes the accepted socket from the
 * server side to cause drops, recording each ConnectionListener callback as a word in a queue. The
 * first test drops the link three times and checks that each drop leads to a reconnect. The second
 * shows that a close asked for by the app reports closed and does not reconnect. It also shows
 * that a drop with the server gone reports an error and then a failed reconnect.
 */
package com.selvevia.android.callmec.push.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A dropped connection reconnects as ReconnectionManager allows, over a loopback socket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReconnectionTest {
    private ServerSocket server;
    private Connection connection;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    @Before
    public void setUp() throws Exception {
        // The attempt count is shared by every ReconnectionManager of the process.
        Field attempts = ReconnectionManager.class.getDeclaredField("attempts");
        attempts.setAccessible(true);
        // Reset to zero through reflection before each test, so attempts counted by an earlier
        // test cannot use up the retries of this one.
        attempts.setInt(null, 0);

        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // accept gives up after 5 seconds, failing the test rather than hanging.
        server.setSoTimeout(5000);
        connection = new Connection();
        connection.setServerAddress(new ServerAddress(
                InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort()));
        connection.setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onReconnectFailed(Exception e) {
                events.add("failed");
            }

            @Override
            public void onConnectionClosedOnError(Exception e) {
                events.add("error");
            }

            @Override
            public void onConnectionClosed() {
                events.add("closed");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
        server.close();
    }

    /**
     * Waits up to 5 seconds and returns null if no event came, which then fails the equality
     * checks.
     */
    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    /** The reconnect runs on its own thread, so its events may come in either order. */
    private void assertNextEvents(String... expected) throws InterruptedException {
        List<String> got = new ArrayList<String>();
        for (int i = 0; i < expected.length; i++) {
            got.add(next());
        }
        // Sorting both lists compares the events as multisets, so only which events came and how
        // many count, not their order.
        Collections.sort(got);
        List<String> want = new ArrayList<String>(Arrays.asList(expected));
        Collections.sort(want);
        assertEquals(want, got);
    }

    @Test
    public void droppedConnectionReconnectsAgainAfterSuccessfulReconnects() throws Exception {
        connection.open();
        assertEquals("connected", next());
        Socket accepted = server.accept();

        // A successful reconnect resets the count, so drops beyond retryCount 1 still reconnect.
        for (int i = 0; i < 3; i++) {
            accepted.close();
            // Each server-side close comes back as an error plus a reconnect, and the new socket
            // must be accepted before the next round.
            assertNextEvents("error", "connected");
            accepted = server.accept();
            assertTrue(connection.isOpen());
        }
        // No stray event is left after the three rounds.
        assertNull(events.poll());
    }

    @Test
    public void failedReconnectIsReportedAndUserCloseDoesNotReconnect() throws Exception {
        connection.open();
        assertEquals("connected", next());
        Socket accepted = server.accept();

        connection.close();
        assertEquals("closed", next());
        accepted.close();
        // Half a second of silence after the server side closes shows that no reconnect follows a
        // close the app asked for.
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));

        connection.open();
        assertEquals("connected", next());
        accepted = server.accept();
        // Closing the listening socket before dropping the client makes the reconnect attempt
        // fail.
        server.close();
        accepted.close();
        assertNextEvents("error", "failed");
    }
}
