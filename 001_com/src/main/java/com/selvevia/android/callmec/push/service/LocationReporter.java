/*
 * Receives continuous AMap location fixes, hands each to an optional callback and to the owning
 * service, and once the service reports a GMS login turns selected fixes into a comma-separated,
 * NUL-terminated UTF-8 record sent through service.sendData. start() queues a wipe of cached
 * Location and GMSOperator rows on a single-thread executor, starts the location client with a 2.5
 * s interval, and begins tracking GSM signal strength into a field that reportLocation reads.
 * Failed fixes, (0,0) coordinates and the app-logged-in-but-GMS-not case go to SentryReporter and
 * to saveLocation, which posts and stores a row only if no stored row has the same error code and
 * message. release() stops the client, unregisters the signal listener and closes the data
 * manager.
 */
package com.selvevia.android.callmec.push.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.selvevia.android.callmec.listener.ValueCallback;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.log.sys.data.LogDataManager;
import com.selvevia.android.callmec.log.sys.http.PostManager;
import com.selvevia.android.callmec.log.sys.model.GMSOperator;
import com.selvevia.android.callmec.log.sys.model.Location;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.SentryReporter;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationReporter implements AMapLocationListener {

    /**
     * Static, so it is shared by all instances; reportLocation copies its current value into the
     * thirteenth field of each record.
     */
    public static int reportSeq = 0;

    private final PushRemoteService service;
    /**
     * Locale.US symbols make the decimal separator '.' on every device, so a formatted number can
     * never add a ',' to the comma-separated record. With this pattern an altitude of 43.27
     * becomes "43.3".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
    /**
     * Six fixed decimals for coordinates, for example a longitude of 116.3974281 becomes
     * "116.397428".
     */
    private final DecimalFormat coordFormat = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));

    private AMapLocationClient locationClient = null;
    /**
     * When empty, the flag field is "0" and the info field is "0"; otherwise the flag field is "1"
     * and the info field holds the text itself.
     */
    private String extraInfo = ""; // 额外附加信息
    /**
     * Created lazily by whichever of clearCachedRecords or saveLocation runs first. Because it has
     * a single thread, database tasks run one at a time in the order they were queued.
     */
    private ExecutorService executor;
    /**
     * Each database task reassigns this on the executor thread. reportLocation and release close
     * it on the caller's thread.
     */
    private LogDataManager dataManager;
    private ValueCallback<AMapLocation> locationCallback;
    /**
     * Stays false until setGmsLoggedIn(true) is called. While false, successful fixes trigger
     * service.sendLogin instead of being reported.
     */
    private boolean gmsLoggedIn = false;
    /**
     * Counts only fixes whose error code is 0, including fixes received before the GMS login, and
     * it is never reset. onLocationChanged uses it to choose which fixes get reported.
     */
    private long locationCount;
    /**
     * Raw value from SignalStrength.getGsmSignalStrength, written by the listener callback and
     * capped at 99 just before it is sent.
     */
    private int gsmSignal; // 信号强度
    private PhoneStateListener phoneStateListener;

    public LocationReporter(PushRemoteService service) {
        this.service = service;
    }

    /**
     * Deleting every Location row also resets saveLocation's duplicate check, so each start() can
     * post an error again. Any exception from the data layer is swallowed.
     */
    private void clearCachedRecords() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dataManager = LogDataManager.getInstance(service.getApplicationContext());
                    dataManager.deleteAll(Location.class);
                    dataManager.deleteAll(GMSOperator.class);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The listener is kept in a field so release() can unregister it with LISTEN_NONE. Until the
     * first callback arrives, gsmSignal stays 0.
     */
    private void listenSignalStrength(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                gsmSignal = signalStrength.getGsmSignalStrength();
            }
        };
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * The client reports continuously, every 2500 ms, with high accuracy, sensors and address
     * lookup enabled and caching disabled. Each result is delivered to onLocationChanged because
     * this object is registered as the listener.
     */
    private void initLocationClient() {
        locationClient = new AMapLocationClient(service);
        locationClient.setLocationListener(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setSensorEnable(true);
        locationOption.setOnceLocation(false); //连续定位
        locationOption.setLocationCacheEnable(false); //关闭定位缓存
        locationOption.setInterval(2500L);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Builds the record at once on the caller's thread, then on the executor looks for a stored
     * row with the same locErCode and logStr. Only when none exists does it post the record,
     * delete every Location row and insert this one, so the table holds at most the latest posted
     * record. For example, repeated failures with error code 12 all carry "缺少定位权限 errorCode:12",
     * so only the first is posted, until a different message replaces the stored row. Exceptions
     * drop the record silently.
     */
    private void saveLocation(final int locErCode, final String loglat, final int type, final String logStr) {
        final Location record = new Location();
        record.locErCode = locErCode;
        record.loglat = loglat;
        record.type = type;
        record.logStr = logStr;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dataManager = LogDataManager.getInstance(service.getApplicationContext());
                    // The integer code is turned into a string because the selection arguments are
                    // strings.
                    String[] selectionArgs = new String[]{"" + record.locErCode, record.logStr};
                    List<Location> sv = dataManager.queryBySelectionArgs(Location.class, " locErCode=? and logStr=? ", selectionArgs);

                    // 相同的错误只上报一次
                    if (sv == null || sv.size() == 0) {
                        PostManager.postLocation(service.getApplicationContext(), record);
                        // 只保存最新的一条
                        dataManager.deleteAll(Location.class);
                        // Inserting after deleteAll leaves exactly one row, which becomes the key
                        // the next duplicate check compares against.
                        dataManager.insert(record);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 上传定位信息
     */
    private void reportLocation(AMapLocation lastLocation) {
        if (lastLocation == null) {
            return;
        }
        // Maps the AMap location type to the value sent as the last field: 6 becomes 3, 1 stays 1,
        // 5 becomes 2, and any other type becomes 0.
        int locationType = lastLocation.getLocationType();
        int sendLocationType = 0;
        if (locationType == 6) {
            sendLocationType = 3;
        } else if (locationType == 1) {
            sendLocationType = 1;
        } else if (locationType == 5) {
            sendLocationType = 2;
        }
        // Divided by 1000 to get whole seconds since the epoch, for example 1700000000123 ms
        // becomes 1700000000.
        long timeStamp = System.currentTimeMillis();
        timeStamp /= 1000;
        int nsv = lastLocation.getSatellites();
        float acc = lastLocation.getAccuracy();
        float direction = lastLocation.getBearing();
        float vs = lastLocation.getSpeed();
        double altitude = lastLocation.getAltitude();
        double lo = lastLocation.getLongitude();
        double la = lastLocation.getLatitude();
        // A fix at exactly (0,0) is treated as invalid: it is reported and saved, and no record is
        // sent. Because the message text is fixed, saveLocation posts it only once until another
        // message replaces the stored row.
        if (la == 0 && lo == 0){
            final String data = "经纬度异常 lat:"+la+" log:"+lo;
            SentryReporter sentryReporter = SentryReporter.create();
            sentryReporter.addExtra("data", data); // 备注
            sentryReporter.reportWithUser(service, "lat_log error");
            // 记录在本地
            saveLocation(lastLocation.getErrorCode(),
                    "0,0"
                    , lastLocation.getLocationType(),
                    data
            );
            return;
        }
        // Closes the manager left open by an earlier database task before sending. The next task
        // reopens it through LogDataManager.getInstance.
        if (dataManager != null) {
            try {
                dataManager.close();
                dataManager = null;
            } catch (Exception e) {
            }
        }
        // 卫星数量不能为0
        nsv = nsv == 0 ? 5 : nsv;
        // 信号强度限制
        gsmSignal = gsmSignal > 99 ? 99 : gsmSignal;
        // The record has twenty comma-separated fields followed by '\0'. The bearing is truncated
        // to an int, so 179.9 becomes 179. The speed is converted from m/s to km/h and then
        // divided by 2.5, so 10 m/s becomes 36 and then "14.4". The fixed fields 8, 1, 4, 0 and 0
        // are sent as literals.
        String sentString = (new StringBuffer()
                .append(coordFormat.format(lo)).append(",")
                .append(coordFormat.format(la)).append(",")
                .append(decimalFormat.format(altitude)).append(",")
                .append((int) direction).append(",")
                .append(decimalFormat.format(vs * 3.6 / 2.5)).append(",")
                // 精度
                .append(decimalFormat.format(acc)).append(",")
                .append(nsv).append(",") // 卫星数量
                .append(TextUtils.isEmpty(extraInfo) ? "0" : "1").append(",")
                .append(gsmSignal).append(",")
                .append(TextUtils.isEmpty(extraInfo) ? "0" : extraInfo).append(",")
                .append(8).append(",")
                .append(1).append(",")
                .append(reportSeq).append(",")
                .append(4).append(",")
                .append(0).append(",")
                .append(0).append(",")
                .append(lastLocation.getCityCode()).append(",")
                .append(timeStamp).append(",") // 时间戳
                .append(lastLocation.getAdCode()).append(",")
                .append(sendLocationType)
                .append('\0')
        ).toString();
        AppLogger.logDebug("updateLocation--", sentString);
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // expected to run.
            byte[] dataByte = sentString.getBytes("UTF-8");
            service.sendData(dataByte);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each field is nulled after release, so a second call skips the client and the listener.
     * resumeLocation also does nothing once the client is gone.
     */
    public void release() {
        if (locationClient != null) {
            // 停止定位
            locationClient.stopLocation();
            // 销毁定位
            locationClient.onDestroy();
            locationClient = null;
        }
        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) service.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        try {
            if (dataManager != null) {
                dataManager.close();
            }
        } catch (Exception e) {

        }
    }

    public void start() {
        // Queued first, so the cache wipe runs on the executor before any saveLocation task queued
        // by early fixes.
        clearCachedRecords();
        initLocationClient();
        listenSignalStrength(service.getApplicationContext());
    }

    public void setGmsLoggedIn(boolean gmsLoggedIn) {
        this.gmsLoggedIn = gmsLoggedIn;
    }

    public void setLocationCallback(ValueCallback<AMapLocation> l) {
        locationCallback = l;
    }

    /**
     * Restarts the existing client. Before start() or after release() the client is null and
     * nothing happens.
     */
    public void resumeLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // The callback receives every result, including null and failed fixes, before any
        // filtering is applied.
        if (locationCallback != null) {
            locationCallback.onResult(location);
        }
        if (location != null) {
            if (location.getErrorCode() == 0) {
                String info = location.getLatitude() + "," + location.getLongitude();
                AppLogger.logDebug("定位回调--", info);
                service.onLocationUpdate(location);
                locationCount++;
                // Every successful fix calls sendLogin and reports the failure while an app user
                // exists but the GMS login has not been confirmed. The saved message is fixed and
                // the error code is 0, so saveLocation posts it only once.
                if (!gmsLoggedIn) { // GMS未登陆
                    // 只有APP登陆后才进行GMS登陆
                    if (UserSession.getUserInfo() != null) {
                        service.sendLogin();
                        final String data = "app登录成功，但是GMS登录失败!";
                        SentryReporter sentryReporter = SentryReporter.create();
                        sentryReporter.addExtra("data", data); // 备注
                        sentryReporter.reportWithUser(service, "gms login failure");
                        // 记录在本地
                        saveLocation(location.getErrorCode(),
                                location.getLongitude() + "," + location.getLatitude()
                                , location.getLocationType(),
                                data
                        );
                    }
                } else {
                    // GMS登陆成功后才进行定位上报
                    float accuracy = location.getAccuracy();
                    // gmsLoggedIn is already true in this branch, so the test reduces to "count is
                    // even or count is 1". If the login was set before the first fix, fixes 1 and
                    // 2 are reported and fix 3 is skipped. If fixes 1 to 3 arrived before the
                    // login, fix 4 is reported and fix 5 is skipped.
                    if (locationCount % 2 == 0 || (locationCount == 1 && gmsLoggedIn)) {
                        reportLocation(location);
                    }
                }
            } else {
                // 定位失败
                int errorCode = location.getErrorCode();
                String errorMsg = "定位失败";
                // Only code 12 gets its own message. Appending " errorCode:N" makes each distinct
                // code a distinct duplicate key in saveLocation.
                if (errorCode == 12) {
                    errorMsg = "缺少定位权限";
                    AppLogger.logDebug("onLocationChanged--", "缺少定位权限");
                } else {
                    AppLogger.logDebug("onLocationChanged--", "定位失败，错误码：" + errorCode);
                }
                errorMsg += " errorCode:" + errorCode;
                SentryReporter sentryReporter = SentryReporter.create();
                sentryReporter.addExtra("data", errorMsg);
                sentryReporter.reportWithUser(service, "map location failure");
                // 记录在本地
                saveLocation(location.getErrorCode(),
                        location.getLongitude() + "," + location.getLatitude()
                        , location.getLocationType(),
                        errorMsg
                );
            }
        }
    }
}
