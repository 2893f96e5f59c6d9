// Stands in for the app's own servers (API, web pages, resource server and push server), which cannot be reached here: binds them on the loopback address on free ports.
package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The running stand-in: one HTTP server for the API and the web pages (baseUrl, webUrl), one for
 * the resource server (rsUrl) and the push socket. Everything works without the app's classes;
 * {@link ServerStandIn} adds pointing the app at it.
 */
final class StandIn {
    final State state = new State();
    final Geo geo = new Geo();
    final Api api = new Api(state, geo);
    private final HttpServer apiServer;
    private final HttpServer rsServer;
    private final PushStandIn push;
    private final ExecutorService executor;

    StandIn() {
        try {
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "server stand-in");
                t.setDaemon(true);
                return t;
            });
            InetAddress loopback = InetAddress.getLoopbackAddress();
            apiServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            rsServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            for (HttpServer s : new HttpServer[]{apiServer, rsServer}) {
                s.createContext("/", api);
                s.setExecutor(executor);
                s.start();
            }
            push = new PushStandIn(state);
            api.push = push;
            api.baseUrl = baseUrl();
            api.rsUrl = rsUrl();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Api.LOG.info("server stand-in: API " + baseUrl() + ", resources " + rsUrl() + ", push " + pushAddress());
    }

    private static String host() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    String baseUrl() {
        return "http://" + host() + ":" + apiServer.getAddress().getPort() + "/";
    }

    String webUrl() {
        return baseUrl();
    }

    /** Without a trailing slash, like the app's own resource address; Retrofit takes it as a base. */
    String rsUrl() {
        return "http://" + host() + ":" + rsServer.getAddress().getPort();
    }

    int pushPort() {
        return push.port();
    }

    String pushAddress() {
        return host() + ":" + pushPort();
    }

    String driverNext(String orderId) {
        return String.valueOf(api.trips.driverNext(orderId).state);
    }

    String driverCancel(String orderId) {
        return String.valueOf(api.trips.driverCancel(orderId).state);
    }

    void noDriver(String orderId) {
        api.trips.noDriver(orderId);
    }

    String lastSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    java.util.List<String> feedback() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.feedback);
        }
    }

    void stop() {
        apiServer.stop(0);
        rsServer.stop(0);
        push.stop();
        executor.shutdownNow();
    }
}
