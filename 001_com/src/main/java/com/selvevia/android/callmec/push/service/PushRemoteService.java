/*
 * Runs a long-lived Android service that holds one Connection to a push server, logs in over it,
 * keeps it alive with heartbeats, sends location and report packets, and parses incoming push
 * payloads for the app. Start intents become messages for MessageHandler on a background
 * HandlerThread, so connect, heartbeat and timeout handling run one at a time on that thread. An
 * AlarmManager alarm brings a heartbeat intent back each period, and heartbeat() schedules the
 * next one. A heartbeat on an open link arms a 45-second reply timeout, which closes and
 * reconnects unless cancelTimeout clears it. Errors go to Sentry and, once per distinct error, to
 * a log that is stored and posted on a single-thread executor.
 */
package com.selvevia.android.callmec.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.evriza.platform.config.LocationPrefs;
import com.evriza.platform.util.LogUtils;
import com.evriza.platform.util.NetworkUtil;
import com.evriza.platform.util.PhoneUtils;
import com.evriza.platform.util.db.LocalDataManager;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.listener.Marker2;
import com.selvevia.android.callmec.listener.MessageListener;
import com.selvevia.android.callmec.listener.ResultListener;
import com.selvevia.android.callmec.listener.ValueCallback;
import com.selvevia.android.callmec.data.info.PushInfo;
import com.selvevia.android.callmec.log.sys.data.LogDataManager;
import com.selvevia.android.callmec.log.sys.http.PostManager;
import com.selvevia.android.callmec.log.sys.model.GMSOperator;
import com.selvevia.android.callmec.push.PushMsgDispatcher;
import com.selvevia.android.callmec.push.transport.Connection;
import com.selvevia.android.callmec.push.transport.ConnectionListener;
import com.selvevia.android.callmec.push.transport.ConnectionStateListener;
import com.selvevia.android.callmec.push.transport.Packet;
import com.selvevia.android.callmec.push.transport.PacketCodec;
import com.selvevia.android.callmec.push.transport.ServerAddress;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.SentryReporter;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushRemoteService extends Service {
    private static final String TAG = "PushRemoteService";

    /**
     * Codes for MessageHandler. MSG_RECONNECT also travels as the arg1 network-event value of
     * MSG_CONNECT; as a message code of its own it does nothing.
     */
    private static final int MSG_CONNECT = 1;
    private static final int MSG_RECONNECT = 2;
    private static final int MSG_HEARTBEAT = 3;
    private static final int MSG_CHECK = 4;
    private static final int MSG_DISCONNECT = 5;
    private static final int MSG_TIMEOUT = 6;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not created.
     */
    private static PushRemoteService instance;

    /**
     * Read only by loadServers, which runs in onCreate, so a change takes effect on the next
     * service creation.
     */
    public static String defaultServer = "gms.push-service.example:5050";
    private MessageListener serverListener;
    private ResultListener messageListener;
    private ExecutorService executor;
    private DecimalFormat decLongLat;

    /**
     * Turned on by setHeartbeatEnabled/onLoginResult after the server answers the login; while
     * false, sendData drops its payload.
     */
    private boolean heartIgnore = false;
    // heartbeat period in seconds
    private int period = 60;

    private Connection mConnection = null;
    private ConnectivityManager connMgr;
    /**
     * Connection attempts since the last accepted heartbeat(); connect increments it before each
     * open and derives its retry delay from it.
     */
    private int failCount;
    /**
     * Network type recorded at the last open; connect closes an open connection when the active
     * network's type differs.
     */
    private int networkType;
    private ConnectionListener connectionListener = null;
    private ConnectionStateListener errorListener = null;

    private LocationReporter controller;

    private Looper looper = null;
    private MessageHandler handler = null;
    private PushMessageHandler packetProvider;
    private ValueCallback<AMapLocation> locationCallback;

    /**
     * Candidate server addresses; currentServer and loadServers synchronize on the list itself
     * when reading or replacing it.
     */
    private ArrayList<String> serverList = new ArrayList<String>();
    /**
     * Position in serverList; currentServer resets it to 0 whenever it falls outside the list.
     */
    private int serverIndex;

    /**
     * elapsedRealtime of the last heartbeat() that passed the 30-second throttle; starts at 0.
     */
    private long lastHeartbeatTime;

    /**
     * Read by connect on the worker thread and cleared in onStart on the main thread, hence
     * volatile.
     */
    private volatile boolean stopped;

    private ConnectivityReceiver connectivityReceiver;

    public PushRemoteService() {
        // US symbols keep the decimal separator a dot whatever the device locale, so sendLocation
        // always writes values such as 39.900000.
        decLongLat = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses bind requests.
        return null;
    }

    /**
     * Wraps an error for saveAndPostOperator, which drops it when a row with the same category,
     * action and message is already stored.
     */
    private void reportGmsError(String category, int action, String erMsg) {
        GMSOperator operator = new GMSOperator();
        operator.category = category;
        operator.action = action;
        operator.erMsg = erMsg;
        saveAndPostOperator(operator);
    }

    private void startWorkerThread() {
        // Every MessageHandler message, and with it connect, heartbeat and timeout handling, runs
        // serially on this one background thread.
        HandlerThread thread = new HandlerThread(TAG,
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // getLooper waits until the thread has prepared its looper, so the handler is usable as
        // soon as this returns.
        looper = thread.getLooper();
        handler = new MessageHandler(looper);
    }

    private void resetFailCount() {
        failCount = 0;
    }

    /**
     * Returns null when the list is empty or the current address fails to parse.
     */
    private ServerAddress buildConnectionConfig() {
        String address = currentServer();
        if (TextUtils.isEmpty(address)) {
            return null;
        }

        try {
            ServerAddress info = new ServerAddress(address);
            info.setEnabled(true);
            info.setRetryCount(45 * 1000);
            return info;
        } catch (MalformedURLException e) {
            LogUtils.logDebug(TAG, e.getLocalizedMessage());
            // Drops the unparsable entry so the next call tries another; with a one-entry list the
            // list becomes empty and later calls return null until loadServers runs again.
            serverList.remove(serverIndex);
            return null;
        }
    }

    private void sendHeartbeatPacket() {
        // Sends a heartbeat on a connection the caller knows is open.
        HeaderBean header = new HeaderBean();
        header.msgId = 0x105;

        byte[] input = new byte[1];
        input[0] = 60;

        byte[] data = PacketCodec.encode(header, input);

        Packet packet = new Packet();
        packet.setHeader(data);
        mConnection.send(packet);

        // Removing first keeps a single pending timeout. If cancelTimeout is not called within 45
        // s, MSG_TIMEOUT reaches onResponseTimeout, which closes and reconnects.
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 45 * 1000);
    }

    private String currentServer() {
        LogUtils.logDebug(TAG, "" + serverList);
        synchronized (serverList) {
            if (serverList.isEmpty()) {
                return null;
            }

            // Clamps a stale index. For example, with two entries and index 1, removing entry 1
            // leaves one entry, and this call then reads index 0.
            if (serverIndex < 0 || serverIndex >= serverList.size()) {
                serverIndex = 0;
            }

            String address = serverList.get(serverIndex);
            LogUtils.logDebug(TAG, "current server:" + address);
            return address;
        }
    }

    public static long getLastHeartbeat(Context context) {
        // Returns the wall-clock deadline written by saveHeartbeatDeadline, or 0 if none was ever
        // saved.
        SharedPreferences pref = context.getSharedPreferences("push_settings", Context.MODE_PRIVATE);
        return pref.getLong("pref_hb", 0L);
    }

    public static PushRemoteService getInstance() {
        return instance;
    }

    private void saveAndPostOperator(final GMSOperator gmsOperator) {
        // Created lazily and shut down in onDestroy; a single thread keeps the duplicate check and
        // insert of one report from interleaving with another.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalDataManager manager = LogDataManager.getInstance(getApplicationContext());
                    // Looks for an earlier row with the same category, action and message. Only
                    // when none exists is the report posted and stored, so each distinct error
                    // goes out once.
                    List datas = manager.queryBySelectionArgs(
                            GMSOperator.class,
                            " category=? and action=? and erMsg=?",
                            new String[]{gmsOperator.category, String.valueOf(gmsOperator.action), gmsOperator.erMsg});
                    if (datas == null || datas.size() == 0) {
                        // 插入
                        PostManager.postGMS(getApplicationContext(), gmsOperator);
                        // The post happens before the insert, and the catch below discards any
                        // exception, so a report whose insert throws stays unstored and is posted
                        // again the next time it occurs.
                        manager.insert(gmsOperator);
                    }

                } catch (Exception ignore) {
                }
            }
        });
    }

    private void loadServers() {
        synchronized (serverList) {
            // Always replaces the list with defaultServer alone and points serverIndex at it.
            serverList.clear();

            LogUtils.logDebug(TAG, "No server list, use the default one");
            serverList.add(defaultServer);
            serverIndex = 0;
        }
        LogUtils.logDebug(TAG, "Loaded servers:" + serverList);
    }

    /**
     * timeout in milliseconds
     */
    public static void saveHeartbeatDeadline(Context context, long timeout) {
        // The deadline is wall-clock time, now plus timeout, for example 60000 ms ahead for the
        // usual 60-second period; commit writes synchronously.
        long deadline = System.currentTimeMillis() + timeout;
        SharedPreferences pref = context.getSharedPreferences("push_settings", Context.MODE_PRIVATE);
        pref.edit().putLong("pref_hb", deadline).commit();
    }

    private void scheduleHeartbeat() {
        // period is in seconds, so 60 becomes a 60000 ms delay.
        scheduleAlarm(this, period * 1000);
    }

    public static void scheduleAlarm(Context context, long delay) {
        // The alarm delivers an ACTION_HEARTBEAT intent back to this service. onStart turns it
        // into MSG_CHECK and thus heartbeat(), which schedules the next alarm and keeps the chain
        // going.
        Intent intent = new Intent(context, PushRemoteService.class);
        intent.setAction("com.selvevia.android.callmed.service.ACTION_HEARTBEAT");
        PendingIntent pi = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        long time = SystemClock.elapsedRealtime() + delay;
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot including sleep and wakes the device, so the
        // heartbeat fires even while it sleeps.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pi);
        LogUtils.logDebug(TAG, "reschedule heartbeat in "
                + (delay / 1000) + "sec.");
        saveHeartbeatDeadline(context, delay);
    }

    /**
     * Sends pre-encoded bytes as they are; it needs mConnection, which exists only after connect
     * has run.
     */
    public void sendRawPacket(byte[] data) {
        Packet packet = new Packet();
        packet.setHeader(data);
        packet.setCallback(new Packet.PacketCallback() {
            @Override
            public void onWritten(Packet packet) {

            }
        });
        mConnection.send(packet);
    }

    public void sendData(byte[] body) {
        // The payload goes out only once the server has accepted the login; before that it is
        // dropped without notice.
        if (!heartIgnore) {
            return;
        }
        HeaderBean header = new HeaderBean();
        header.msgId = 0x205;
        byte[] data = PacketCodec.encode(header, body);
        Packet packet = new Packet();
        packet.setHeader(data);
        mConnection.send(packet);
    }

    public void sendLogin() {
        try {
            // When the connection is closed, this only opens it and returns;
            // StreamEventListener.onConnected then calls sendLogin again, and that call sends the
            // login.
            if (!mConnection.isOpen()) {
                mConnection.open();
                return;
            }

            // Credentials come from the "login" preferences; missing values become empty strings
            // and are still sent.
            SharedPreferences sharedPreferences = getSharedPreferences("login",
                    Context.MODE_PRIVATE);
            String imei = sharedPreferences.getString("user_name", "");
            String password = sharedPreferences.getString("password", "");

            LoginBean loginBean = new LoginBean();
            loginBean.userName = imei;
            loginBean.password = password;

            // The user name is passed to encodeWithUser alongside the serialized login body.
            byte[] data = PacketCodec.encodeWithUser(0x103, imei, PacketCodec.serialize(loginBean));
            Packet packet = new Packet();
            packet.setHeader(data);
            packet.setCallback(new Packet.PacketCallback() {
                @Override
                public void onWritten(Packet packet) {

                }
            });
            mConnection.send(packet);

        } catch (Exception e) {
            // Any failure is reported to Sentry and logged as a GMS error under 0x103, the code
            // the login packet uses.
            SentryReporter reporter = SentryReporter.create();
            reporter.addExtraWithException("data", "发送GMS登录", e);
            reporter.reportWithUser(this, "send gms login");

            e.printStackTrace();
            reportGmsError("send", 0x103, "发送GMS登录失败:" + e.getLocalizedMessage());
        }
    }

    public void setServerListener(MessageListener listener) {
        this.serverListener = listener;
    }

    public void setMessageListener(ResultListener listener) {
        this.messageListener = listener;
    }

    /**
     * A successful connect triggers the login, and a close on error schedules a reconnect.
     */
    class StreamEventListener implements ConnectionListener {
        @Override
        public void onConnected() {
            sendLogin();
        }

        @Override
        public void onConnectionClosedOnError(Exception e) {
            LogUtils.logDebug(TAG, "Connection closed on error, try to reconnect");
            // Reconnects after 1 s with event value 3, but only while a network is up; otherwise
            // no retry is queued here. The error is reported either way.
            if (NetworkUtil.isNetworkConnected(PushRemoteService.this)) {
                Message msg = handler.obtainMessage(MSG_CONNECT, 3, 0);
                handler.sendMessageDelayed(msg, 1000);
            }

            SentryReporter reporter = SentryReporter.create();
            reporter.addExtraWithException("data", "GMS连接错误", e);
            reporter.reportWithUser(PushRemoteService.this, "gsm connect closed error");
            reportGmsError("connect", 0, "GMS连接错误:" + e.getLocalizedMessage());
        }

        @Override
        public void onReconnectFailed(Exception e) {
        }

        @Override
        public void onConnectionClosed() {
        }
    }

    /**
     * Only reports failed opens and queues no retry, unlike the exception path in connect.
     */
    class ConnectFailureListener implements ConnectionStateListener {

        @Override
        public void onOpened() {

        }

        @Override
        public void onFailed(Exception e) {
            SentryReporter reporter = SentryReporter.create();
            reporter.addExtraWithException("data", "GMS连接失败", e);
            reporter.reportWithUser(PushRemoteService.this, "gsm connect failure");
            reportGmsError("connect", 0, "GMS连接失败:" + e.getLocalizedMessage());
        }
    }

    /**
     * Copies a location fix into UserSession.location and LocationPrefs; a null fix or any
     * non-zero error code leaves the stored location untouched.
     */
    public void onLocationUpdate(AMapLocation location) {
        if (location == null) {
            return;
        }

        if (location.getErrorCode() != 0) {
            return;
        }

        String city = location.getCity();
        // Strips a trailing 市 from names of three or more characters, so 北京市 becomes 北京, while a
        // two-character name such as 沙市 stays whole; the later assignment stores the result in
        // both cases.
        if (city != null && city.length() >= 3
                && city.lastIndexOf("市") == city.length() - 1) {
            city = city.substring(0, city.length() - 1);
        } else {
            UserSession.location.city = city;
        }

        String district = location.getDistrict();
        // The same rule applies to districts ending in 区 or 县, so 海淀区 becomes 海淀; a null or empty
        // district passes through unchanged.
        if (!TextUtils.isEmpty(district) && district.length() >= 3
                && (district.lastIndexOf("区") == district.length() - 1
                || district.lastIndexOf("县") == district.length() - 1)) {
            district = district.substring(0, district.length() - 1);
        }

        // The untrimmed names are kept alongside the shortened ones.
        UserSession.location.cityFull = location.getCity();
        UserSession.location.districtFull = location.getDistrict();

        UserSession.location.city = city;
        UserSession.location.setDistrict(district);
        UserSession.location.setLatitude(location.getLatitude());
        UserSession.location.setLongitude(location.getLongitude());
        UserSession.location.province = location.getProvince();
        UserSession.location.country = location.getCountry();
        UserSession.location.address = location.getAddress();
        UserSession.location.aoiName = location.getAoiName();
        UserSession.location.poiName = location.getPoiName();
        UserSession.location.cityCode = location.getCityCode();
        UserSession.location.adCode = location.getAdCode();
        LocationPrefs.latitude = location.getLatitude();
        LocationPrefs.longitude = location.getLongitude();
    }

    /**
     * controller exists only after onCreate, so this must not be called earlier.
     */
    public void setLocationCallback(ValueCallback<AMapLocation> callback) {
        this.locationCallback = callback;
        controller.setLocationCallback(callback);
    }

    public void setHeartbeatInterval(int interval) {
        // interval is in seconds, since scheduleHeartbeat multiplies it by 1000. Values below 30
        // keep the previous period, and the alarm is rescheduled in every case.
        if (interval >= 30 && interval <= (24 * 60 * 60 * 1000L)) {
            this.period = interval;
        }
        scheduleHeartbeat();
    }

    /**
     * 连接到服务器
     */
    public void requestConnect() {
        // Queues a connect on the worker thread with event value 2 (MSG_RECONNECT), the same value
        // a network-change intent uses.
        handler.obtainMessage(MSG_CONNECT, MSG_RECONNECT, 0).sendToTarget();
    }

    /**
     * Runs on the worker thread. It opens a Connection to the current server if none is open,
     * sends the login and a heartbeat, and on an exception retries with a growing delay.
     */
    void connect(byte networkEvent) {
        if (stopped) {
            LogUtils.logDebug(TAG, "Already finished");
            return;
        }

        NetworkInfo activeNet = connMgr.getActiveNetworkInfo();
        // Without a usable network nothing is queued; a later start intent or heartbeat alarm
        // brings control back here.
        if (activeNet == null || !activeNet.isAvailable()) {
            LogUtils.logDebug(TAG,
                    "Network is not available; will reconnect when it comes to avaiable");
            return;
        }

        if (mConnection == null) {
            // Created once and reused across reconnects; packetProvider receives incoming packets.
            mConnection = new Connection();
            mConnection.setPacketListener(packetProvider);
        }

        // if network switches, reset
        if (mConnection.isOpen() && networkType != activeNet.getType()) {
            mConnection.close();
        }

        if (!mConnection.isOpen()) {
            try {
                ServerAddress info = buildConnectionConfig();
                if (info == null) {
                    LogUtils.logDebug(TAG, "No connection config");
                    return;
                }

                mConnection.setServerAddress(info);

                // Counted before opening so that the catch below includes this attempt in its
                // delay.
                failCount++;
                mConnection.open();

                // Sent right after open; if the connection is not yet open, sendLogin only opens
                // it, and the login follows from StreamEventListener.onConnected.
                sendLogin();

                networkType = activeNet.getType();

                if (connectionListener == null) {
                    connectionListener = new StreamEventListener();
                }
                if (errorListener == null) {
                    errorListener = new ConnectFailureListener();
                }

                mConnection.setConnectionListener(connectionListener);
                mConnection.setConnectionStateListener(errorListener);
                // Resets period to 60 s and schedules the next heartbeat alarm.
                setHeartbeatInterval(60);

                LogUtils.logDebug(TAG, "StreamConnection create succ");
            } catch (Exception e) {
                LogUtils.logError(TAG, e.toString());
                Message msg = handler.obtainMessage(MSG_CONNECT, 3, 0);
                // The backoff is one second per attempt, capped at five: failCount 1 waits 1 s, 3
                // waits 3 s, 7 waits 5 s; heartbeat() resets the count.
                int time = Math.min(failCount * 1000, 5000);
                handler.sendMessageDelayed(msg, time);

                SentryReporter reporter = SentryReporter.create();
                reporter.addExtraWithException("data", "连接失败", e);
                reporter.reportWithUser(PushRemoteService.this, "connect gms");
                reportGmsError("connect", 0, "连接失败:" + e.getLocalizedMessage());
            }

            if (mConnection.isOpen()) {
                // sendHeartbeat does not read the network-event value.
                sendHeartbeat(networkEvent);
            }
        }
    }

    /**
     * Closes without clearing mConnection, so a later connect or heartbeat reopens the same
     * object.
     */
    public void disconnect() {
        if (mConnection != null) {
            mConnection.close();
        }
    }

    void heartbeat() {
        // Rescheduled first so the alarm chain continues even when this call is throttled or finds
        // no network.
        scheduleHeartbeat();

        long now = SystemClock.elapsedRealtime();
        // Ignores heartbeats less than 30 s apart, for example an alarm at 100 s after one at 80
        // s; lastHeartbeatTime moves only when a heartbeat is accepted.
        if (now - lastHeartbeatTime < 30 * 1000) {
            LogUtils.logDebug(TAG, "Heartbeat too quick, ignore");
            return;
        }
        lastHeartbeatTime = now;

        // Each accepted heartbeat restarts the connect backoff from zero.
        resetFailCount();
        if (NetworkUtil.isNetworkConnected(this)) {
            // With no connection yet, a full connect runs; a closed connection is reopened by
            // sendHeartbeat; an open one gets sendHeartbeatPacket, which also arms the 45-second
            // reply timeout.
            if (mConnection == null) {
                connect((byte) 0);
            } else if (!mConnection.isOpen()) {
                // 连接不可用，重新打开连接并发送心跳
                sendHeartbeat((byte) 0);
            } else {
                sendHeartbeatPacket();
            }
        }
    }

    /**
     * Returns false when no Connection exists or a step throws. It returns true otherwise, even
     * when encoding yields null and nothing is sent. Unlike sendHeartbeatPacket it arms no reply
     * timeout, and it reschedules the alarm after a send.
     */
    boolean sendHeartbeat(byte networkEvent) {
        try {
            if (mConnection == null) {
                return false;
            }
            if (!mConnection.isOpen()) {
                mConnection.open();
                // The packet listener is set again after reopening, as connect does for a new
                // Connection.
                mConnection.setPacketListener(packetProvider);
            }

            HeaderBean header = new HeaderBean();
            header.msgId = 0x105;

            byte[] body = new byte[1];
            body[0] = 30;
            byte[] data = PacketCodec.encode(header, body);

            if (data != null) {
                Packet packet = new Packet();
                packet.setHeader(data);
                mConnection.send(packet);
                scheduleHeartbeat();
            }
            return true;
        } catch (Exception e) {
            SentryReporter reporter = SentryReporter.create();
            reporter.addExtraWithException("data", "发送心跳失败", e);
            reporter.reportWithUser(PushRemoteService.this, "send heart beat");

            e.printStackTrace();
            reportGmsError("send", 0, "发送心跳失败:" + e.getLocalizedMessage());
        }
        return false;
    }


    /**
     * 心跳检测出错，关闭连接，再建立连接。
     */
    void onResponseTimeout() {
        LogUtils.logDebug(TAG, "Did not receive response in time; try to reconnect...");
        if (mConnection != null) {
            mConnection.close();
        }
        // Closing first makes connect's isOpen check fail, so it builds the address again and
        // reopens.
        connect((byte) 1);
    }

    /**
     * Drops every ';'-separated entry that holds a ','-separated token containing 'c' whose text,
     * without its last character, passes PhoneUtils.isValidNumber. The rest is rejoined with ';'
     * and handed to serverListener. For "12c,ab;xy", if "12" passes, only "xy" is delivered. Null
     * or empty input is delivered unchanged, and without a listener nothing happens.
     */
    public void filterServers(String serving) {
        if (serverListener != null) {
            if (!TextUtils.isEmpty(serving)) {
                String result = "";
                String[] split = serving.split(";");
                if (split != null) {
                    for (int i = 0; i < split.length; i++) {
                        String array = split[i];
                        if (!TextUtils.isEmpty(array)) {
                            String[] split2 = array.split(",");
                            for (int j = 0; j < split2.length; j++) {
                                String s = split2[j];
                                if (!TextUtils.isEmpty(s)) {
                                    // Cuts off the last character; a one-character token leaves an
                                    // empty string.
                                    String sub = s.substring(0, s.length() - 1);
                                    if (PhoneUtils.isValidNumber(sub) && s.contains("c")) {
                                        // Marks the whole entry for removal; the inner loop still
                                        // scans the entry's other tokens.
                                        split[i] = null;
                                    }
                                }
                            }
                        }
                    }
                }
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < split.length; i++) {
                    if(split[i] != null){
                        list.add(split[i]);
                    }
                }
                // Joins without a trailing separator; if every entry was removed, the result is an
                // empty string.
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        result += list.get(i);
                    } else {
                        result += list.get(i) + ";";
                    }
                }
                serverListener.onMessage(result);
            } else {
                serverListener.onMessage(serving);
            }
        }

    }

    /**
     * Handles the worker-thread messages; everything it calls runs serially on that thread.
     */
    class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK:
                    heartbeat();
                    break;

                case MSG_RECONNECT:
                    // A bare MSG_RECONNECT does nothing; reconnects arrive as MSG_CONNECT with
                    // arg1 set to 2.
                    break;
                case MSG_CONNECT: {
                    // arg1 carries the network-event value: 2 for network changes and
                    // requestConnect, 3 after errors, 99 for other start intents.
                    byte networkEvent = (byte) msg.arg1;
                    connect(networkEvent);
                    break;
                }
                case MSG_TIMEOUT: {
                    onResponseTimeout();
                    break;
                }
                case MSG_DISCONNECT: {
                    disconnect();
                    break;
                }
                case MSG_HEARTBEAT: {
                    sendHeartbeat((byte) 0);
                    break;
                }

                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }

    @Override
    public void onCreate() {
        LogUtils.logDebug(TAG, "onCreate");
        // Created before any message can run, so connect always has it to attach to a new
        // Connection.
        packetProvider = new PushMessageHandler(this);
        connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        loadServers();
        startWorkerThread();
        // Published only after the handler exists, so callers of getInstance can queue requests.
        instance = this;

        controller = new LocationReporter(this);
        controller.start();

        if (locationCallback != null) {
            controller.setLocationCallback(locationCallback);
        }

        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // Connectivity broadcasts reach ConnectivityReceiver while the service lives; it is
        // unregistered in onDestroy.
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(TAG, "onDestroy ");
        super.onDestroy();
        if (mConnection != null) {
            mConnection.close();
        }
        resetFailCount();
        if (looper != null) {
            // quit discards pending messages, so no queued connect or timeout runs after
            // destruction.
            looper.quit();
        }
        if (executor != null) {
            // shutdown lets error reports already queued finish but accepts no new tasks.
            executor.shutdown();
        }
        instance = null;
        controller.release();

        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtils.logDebug(TAG, "onStart");
        // A null intent is ignored, so a sticky restart with no pending intent does nothing here.
        if (intent == null) {
            return;
        }

        // Clears stopped so that connect proceeds.
        stopped = false;

        String action = intent.getAction();
        // A heartbeat alarm runs heartbeat(); a network change and any other start request connect
        // with event values 2 and 99.
        if ("com.selvevia.android.callmed.service.ACTION_HEARTBEAT".equals(action)) {
            handler.sendEmptyMessage(MSG_CHECK);
        } else if ("com.selvevia.android.callmed.service.ACTION_NETWORKCHG".equals(action)) {
            handler.obtainMessage(MSG_CONNECT, MSG_RECONNECT, 0).sendToTarget();
        } else {
            handler.obtainMessage(MSG_CONNECT, 99, 0).sendToTarget();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Location updates resume on every start command, before the intent is handled.
        controller.resumeLocation();
        onStart(intent, startId);
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY; // keep service running
    }

    public void dispatchMessage(String response) {
        if (messageListener != null) {
            messageListener.onText(response);
        }
    }

    public void onPushReceived(HeaderBean header, BodyBean body) {
        String resultDesc = body.resultDesc;
        if (!TextUtils.isEmpty(resultDesc)) {
            AppLogger.logWarn("PushMsg", "gsm:\n" + resultDesc);
            // resultDesc holds a JSON push payload: it is parsed into PushInfo, handed to
            // PushMsgDispatcher, and also posted with source "GMS"; an empty one is ignored.
            PushInfo info = JSON.parseObject(resultDesc, PushInfo.class);
            PushMsgDispatcher.getInstance(this).handlePush(info);
            PostManager.postPush(getApplicationContext(), resultDesc, "GMS");
        }
    }

    public void setHeartbeatEnabled(boolean enabled) {
        // The flag both gates sendData and tells the location reporter whether the channel is
        // logged in.
        this.heartIgnore = enabled;

        controller.setGmsLoggedIn(enabled);
    }

    /**
     * The server's answer to the login: only a logged-in channel carries location data, and the
     * location reporter stops asking for a login again.
     */
    public void onLoginResult(boolean loggedIn) {
        setHeartbeatEnabled(loggedIn);
    }

    /**
     * Each value gets a 'd' suffix; values are separated by ';' and the last one ends in '\0', so
     * ("a", "b") gives "ad;bd\0". No values means nothing is sent.
     */
    public void sendReport(String ... data) {
        if (data == null || data.length <= 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (i == data.length - 1) {
                sb.append(data[i]);
                sb.append('d');
                sb.append('\0');
            } else {
                sb.append(data[i]);
                sb.append('d');
                sb.append(';');
            }
        }
        String info = sb.toString();

        HeaderBean header = new HeaderBean();
        header.msgId = 0xa203;

        byte[] resultData = new byte[0];
        try {
            resultData = PacketCodec.encode(header, info.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Packet packet = new Packet();
        packet.setHeader(resultData);
        // Sent only if a Connection was created; whether it is open is not checked.
        if (mConnection != null) {
            mConnection.send(packet);
        }
    }

    /**
     * Encodes a fix as "lat,lon,networkType,sig,bType,\0", with sig before bType although the
     * parameters list them the other way round: (39.9, 116.4, 1, 2, 3) yields
     * "39.900000,116.400000,1,3,2,\0". Coordinates at or below zero are not sent, so only northern
     * and eastern positions go out.
     */
    public void sendLocation(double latitude, double longitude, int networkType, int bType, int sig) {
        if (latitude <= 0 || longitude <= 0) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        String lat = decLongLat.format(latitude) + ",";
        sb.append(lat);

        String lon = decLongLat.format(longitude) + ",";
        sb.append(lon);

        sb.append(networkType + ",");

        sb.append(sig + ",");

        sb.append(bType + ",");

        sb.append('\0');

        String msg = sb.toString();

        HeaderBean header = new HeaderBean();
        header.msgId = 0xa201;
        byte[] resultData = null;
        try {
            resultData = PacketCodec.encode(header, msg.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Packet packet = new Packet();
        packet.setHeader(resultData);

        packet.setCallback(new Packet.PacketCallback() {
            @Override
            public void onWritten(Packet packet) {

            }
        });
        if (mConnection != null) {
            mConnection.send(packet);
        }
    }

    public void onEvent(Marker2 marker2) {
        return;
    }

    /**
     * Clears the pending reply timeout armed by sendHeartbeatPacket; it can be called from any
     * thread once onCreate has created the handler.
     */
    public void cancelTimeout() {
        handler.removeMessages(MSG_TIMEOUT);
    }
}
