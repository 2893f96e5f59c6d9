// Stands in for the app's own servers (API, web, resources, push), which cannot be reached here; pointApp sets the app's own settings to this loopback stand-in.
package standin.server;

import com.amap.api.col.nativeload.RecommendSpotRequest;
import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.data.remote.DriverStateApi;
import com.selvevia.android.callmec.push.service.PushRemoteService;
import com.selvevia.android.callmec.ui.home.main.HomeMainHelper;
import com.selvevia.android.callmec.ui.home.main.fragment.StartEndFragment;

/**
 * Start it, point the app at it before the Application starts, and play the driver with
 * {@link #driverNext}. The same moves are open over HTTP: POST /standin/driver/next?orderId=..,
 * POST /standin/driver/cancel?orderId=.., POST /standin/driver/none?orderId=.. and GET
 * /standin/sms?phone=...
 */
public final class ServerStandIn {
    private final StandIn standIn;

    private ServerStandIn(StandIn standIn) {
        this.standIn = standIn;
    }

    /** Binds 127.0.0.1 on free ports: HTTP (API and web), HTTP (resources) and push. */
    public static ServerStandIn start() {
        return new ServerStandIn(new StandIn());
    }

    public String baseUrl() {
        return standIn.baseUrl();
    }

    public String webUrl() {
        return standIn.webUrl();
    }

    public String rsUrl() {
        return standIn.rsUrl();
    }

    public int pushPort() {
        return standIn.pushPort();
    }

    /** Sets the app's server addresses (EnvConfig and the push service's default) to this stand-in. */
    public void pointApp() {
        EnvConfig.baseUrl = baseUrl();
        EnvConfig.webUrl = webUrl();
        EnvConfig.rsUrl = rsUrl();
        PushRemoteService.defaultServer = standIn.pushAddress();
        RecommendSpotRequest.defaultServerUrl = baseUrl().substring(0, baseUrl().length() - 1);
        DriverStateApi.dataUrl = baseUrl() + "bigdataapi/bigdata/";
        HomeMainHelper.articleUrl = baseUrl() + "getArticle?id=135";
        StartEndFragment.safetyTipsUrl = rsUrl() + "/content/10994.html";
    }

    /**
     * Moves the order to its next state as its driver would (accepted with driver and car,
     * arrived, in service, finished with its price) and pushes the change to the member's app. A
     * state the driver cannot move fails with the server's message.
     */
    public void driverNext(String orderId) {
        standIn.driverNext(orderId);
    }

    /** Cancels the order from the driver's side (state -1) and pushes the change. */
    public void driverCancel(String orderId) {
        standIn.driverCancel(orderId);
    }

    /** Tells the member that no driver has taken the waiting order yet (push 100); the order stays waiting. */
    public void noDriver(String orderId) {
        standIn.noDriver(orderId);
    }

    /** The last SMS code sent to phone, as the server's log shows it; null if none. */
    public String lastSmsCode(String phone) {
        return standIn.lastSmsCode(phone);
    }

    /** The feedback members sent, oldest first: phone, title, content and the pictures' addresses. */
    public java.util.List<String> feedback() {
        return standIn.feedback();
    }

    public void stop() {
        standIn.stop();
    }

    /** Starts the stand-in, prints its addresses and runs until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        ServerStandIn server = start();
        System.out.println("baseUrl=" + server.baseUrl());
        System.out.println("webUrl=" + server.webUrl());
        System.out.println("rsUrl=" + server.rsUrl());
        System.out.println("push=" + server.standIn.pushAddress());
        System.out.println("driver: POST " + server.baseUrl() + "standin/driver/next?orderId=ID");
        Thread.currentThread().join();
    }
}
