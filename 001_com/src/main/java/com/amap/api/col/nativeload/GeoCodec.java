package com.amap.api.col.nativeload;

import android.text.TextUtils;
import android.util.Base64;

import com.amap.api.maps.model.LatLng;
import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.RecommendSpotInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Converts between the server's text forms and the component's objects: "lng,lat" points,
 * "lng,lat;lng,lat;..." outlines, the Base64 and gzip packing of the areas field, and the
 * spot and area objects the app sees.
 */
public class GeoCodec {
    private static final SdkInfo SDK_INFO = new SdkInfo("Pickupspot", "1.3.0");

    /**
     * The SDK this component reports as, the same name and version UsageStats sends.
     */
    public static SdkInfo getSdkInfo() {
        return SDK_INFO;
    }

    /**
     * "116.397,39.908" gives LatLng(39.908, 116.397); longitude comes first. Anything else gives
     * null.
     */
    public static LatLng parseLatLng(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * "lng,lat;lng,lat;..." in order; points that do not parse are left out. Empty text gives an
     * empty list.
     */
    public static List<LatLng> parseShape(String text) {
        List<LatLng> points = new ArrayList<LatLng>();
        if (TextUtils.isEmpty(text)) {
            return points;
        }
        for (String part : text.split(";")) {
            LatLng point = parseLatLng(part);
            if (point != null) {
                points.add(point);
            }
        }
        return points;
    }

    /**
     * The bytes of a Base64 text.
     */
    public static byte[] decodeString(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * Unpacks gzip data.
     */
    public static byte[] decodeBytes(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Spots found by a SpotSearcher in the form of the server's spots. Null gives null.
     */
    public static List<RecommendSpot> toRecommendSpots(List<RecommendSpotInfo> infos) {
        if (infos == null) {
            return null;
        }
        List<RecommendSpot> spots = new ArrayList<RecommendSpot>();
        for (RecommendSpotInfo info : infos) {
            if (info == null) {
                continue;
            }
            RecommendSpot spot = new RecommendSpot();
            spot.title = info.title;
            spot.location = info.location;
            spot.distance = (int) Math.round(info.distance);
            spots.add(spot);
        }
        return spots;
    }

    /**
     * The server's spots as the app sees them; spots without a position are left out. Null gives
     * null.
     */
    public static List<RecommendSpotInfo> toSpotInfos(List<RecommendSpot> spots) {
        if (spots == null) {
            return null;
        }
        List<RecommendSpotInfo> infos = new ArrayList<RecommendSpotInfo>();
        for (RecommendSpot spot : spots) {
            if (spot != null && spot.location != null) {
                infos.add(new RecommendSpotInfo(spot.title, spot.location, spot.distance));
            }
        }
        return infos;
    }

    /**
     * The areas as the app sees them. Null gives null.
     */
    public static List<AreaInfo> toAreaInfos(List<SpotArea> areas) {
        if (areas == null) {
            return null;
        }
        List<AreaInfo> infos = new ArrayList<AreaInfo>();
        for (SpotArea area : areas) {
            if (area != null) {
                infos.add(new AreaInfo(area.getId(), area.getName(), area.getLocation()));
            }
        }
        return infos;
    }
}
