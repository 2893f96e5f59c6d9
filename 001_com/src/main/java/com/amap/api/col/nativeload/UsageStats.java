/*
 * Builds small JSON usage events by hand and passes them to StatsUploader, one kind for a spot
 * shown or chosen and one for a general operation. Every event carries sessionId as viewId, so
 * init should run first; before that the id appears as the text null. Failures are printed and
 * never reach the caller.
 */
package com.amap.api.col.nativeload;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.UUID;

public class UsageStats {
    public static String sessionId;

    /**
     * Each call starts a new session id and at once reports operation 0 under it.
     */
    public static void init(Context context) {
        sessionId = UUID.randomUUID().toString();
        reportOperation(context, 0);
    }

    public static void reportSpotUsage(Context context, LatLng startLatLng,
                                       String spotId, LatLng spotLatLng, double distance, int unit,
                                       int selected) {
        try {
            String json = buildSpotUsageJson(startLatLng, spotId, spotLatLng, distance, unit,
                    selected);
            // Spot usage and operation events share the module name and version but use different
            // event codes.
            StatsEvent statsEvent = new StatsEvent(context, "Pickupspot", "1.3.0", "O002");
            statsEvent.setContent(json);

            StatsUploader.upload(statsEvent, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Output looks like
     * {"viewId":"...","spot":"s1&{116.4,39.9}","selected":1,"distance":12.5,"center":"...","unit":0,"timestamp":...}:
     * the spot id and its longitude then latitude share one string, and center is left out when
     * startLatLng is null. Returns null if building throws.
     */
    private static String buildSpotUsageJson(LatLng startLatLng, String spotId,
                                             LatLng spotLatLng, double distance, int unit,
                                             int selected) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"viewId\":\"");
            builder.append(sessionId);
            builder.append("\",");
            builder.append("\"spot\":\"");
            builder.append(spotId);
            builder.append("&{");
            builder.append(spotLatLng.longitude);
            builder.append(",");
            builder.append(spotLatLng.latitude);
            builder.append("}\",");
            builder.append("\"selected\":");
            builder.append(selected);
            builder.append(",");
            builder.append("\"distance\":");
            builder.append(distance);
            builder.append(",");
            if (startLatLng != null) {
                builder.append("\"center\":");
                builder.append("\"");
                builder.append(startLatLng.longitude);
                builder.append(",");
                builder.append(startLatLng.latitude);
                builder.append("\",");
            }
            builder.append("\"unit\":");
            builder.append(unit);
            builder.append(",");
            builder.append("\"timestamp\":");
            builder.append(System.currentTimeMillis());
            builder.append("}");
            return builder.toString();
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static void reportOperation(Context context, int opType) {
        try {
            String json = buildOperationJson(opType);
            StatsEvent statsEvent = new StatsEvent(context, "Pickupspot", "1.3.0", "O003");
            statsEvent.setContent(json);

            StatsUploader.upload(statsEvent, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fixed-shape object such as {"viewId":"...","opType":0,"timestamp":...}.
     */
    private static String buildOperationJson(int opType) {
        try {
            return "{\"viewId\":\"" + sessionId + "\"," +
                    "\"opType\":" + opType + "," +
                    "\"timestamp\":" + System.currentTimeMillis() + "}";
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }
}
