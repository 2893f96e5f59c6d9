/*
 * Builds the signed pickup-spot query URL from RecommendRequestParams and turns the server's JSON
 * reply into a RecommendResponse, overriding the BaseRequest hooks getURL, buildQueryParams and
 * parseResponse. Parsing is lenient per item: a malformed spot or area is skipped, but a failure
 * anywhere else makes the whole parse return null.
 */
package com.amap.api.col.nativeload;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.amap.pickupspot.CoordinateFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendSpotRequest extends BaseRequest {
    /**
     * The pickup-spot server, scheme and host without a trailing slash; a setting, so the
     * component can be pointed at another server.
     */
    public static String defaultServerUrl = "https://tsapi.amap.com";
    /**
     * Copied from defaultServerUrl at construction, so changing the static setting affects only
     * requests created afterward.
     */
    private final String serverUrl;

    public RecommendSpotRequest(Context context, RecommendRequestParams params) {
        super(context, params);
        this.serverUrl = defaultServerUrl;
        this.useHttps = true;
    }

    /**
     * A missing id or name becomes an empty string through optString.
     */
    private SubArea parseSubArea(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        SubArea subArea = new SubArea();
        subArea.setId(jSONObject.optString("id"));
        subArea.setName(jSONObject.optString("name"));
        return subArea;
    }

    /**
     * Missing fields fall back to the empty string of optString or the 0 of optInt.
     */
    private RecommendSpot parseSpot(JSONObject jSONObject) throws JSONException {
        if (jSONObject == null) {
            return null;
        }
        RecommendSpot recommendSpot = new RecommendSpot();
        recommendSpot.distance = jSONObject.optInt("distance");
        recommendSpot.title = jSONObject.optString("name");
        recommendSpot.location = GeoCodec.parseLatLng(jSONObject.optString("location"));
        recommendSpot.areaId = jSONObject.optString("areaId");
        // Splits on a literal pipe and drops empty pieces: "a||b" gives [a, b] and a missing field
        // gives an empty list, while "|" splits into no pieces at all, so subAreaIds is left
        // unset.
        String[] split = jSONObject.optString("subAreaIds").split("\\|");
        if (split.length > 0) {
            List<String> arrayList = new ArrayList();
            for (String str : split) {
                if (!TextUtils.isEmpty(str)) {
                    arrayList.add(str);
                }
            }
            recommendSpot.subAreaIds = arrayList;
        }
        return recommendSpot;
    }

    @Override
    protected Object parseResponse(String data) throws PickupException {
        return parseRecommendResponse(data);
    }

    /**
     * Without errcode the response gets code -1 and an empty message; a result is built only when
     * errcode is 10000 and data holds a count. For example,
     * {"errcode":10000,"errmsg":"ok","data":{"count":2}} gives errorCode 10000 and a result with
     * count 2, isAdsorbed 0 and null spots and areas.
     */
    protected RecommendResponse parseRecommendResponse(String body) throws PickupException {
        try {
            JSONObject json = new JSONObject(body);
            int i = -1;
            String str2 = "";
            if (json.has("errcode")) {
                i = json.getInt("errcode");
                str2 = json.getString("errmsg");
            }
            RecommendResponse recommendResponse = new RecommendResponse();
            recommendResponse.errorCode = i;
            recommendResponse.errorMessage = str2;
            if (i == 10000 && json.has("data")) {
                json = json.getJSONObject("data");
                if (json.has("count")) {
                    RecommendResult recommendResult = new RecommendResult();
                    recommendResult.count = json.getInt("count");
                    recommendResult.isAdsorbed = json.optInt("isAdsorbed");
                    JSONArray spotArray = json.optJSONArray("spots");
                    if (spotArray != null && spotArray.length() > 0) {
                        List<RecommendSpot> spots = new ArrayList<>();
                        // i is reused as the loop index; the error code was already copied into
                        // the response above.
                        for (i = 0; i < spotArray.length(); i++) {
                            // A bad spot entry is logged and skipped so the remaining spots still
                            // load.
                            try {
                                RecommendSpot spot = parseSpot(spotArray.getJSONObject(i));
                                if (spot != null) {
                                    spots.add(spot);
                                }
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                        recommendResult.spots = spots;
                    }
                    // areas arrives as an encoded string; GeoCodec turns it into bytes that are
                    // read as UTF-8 text and parsed as a JSON array.
                    str2 = json.optString("areas");
                    if (!TextUtils.isEmpty(str2)) {
                        JSONArray areaArray = new JSONArray(new String(GeoCodec.decodeBytes(GeoCodec.decodeString(str2)), "utf-8"));
                        if (areaArray.length() > 0) {
                            List<SpotArea> areas = new ArrayList<>();
                            for (i = 0; i < areaArray.length(); i++) {
                                try {
                                    SpotArea area = parseArea(areaArray.getJSONObject(i));
                                    if (area != null) {
                                        // Spots must be parsed before areas, because each area
                                        // receives the spot list here, which is null when the
                                        // reply had no spots.
                                        area.bindSpots(recommendResult.spots);
                                        areas.add(area);
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                            // An empty areas array leaves areas null rather than an empty list.
                            recommendResult.areas = areas;
                        }
                    }
                    recommendResponse.result = recommendResult;
                }
            }
            return recommendResponse;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected String buildQueryParams() {
        // Query order is key, center, radius, count; getURL signs content derived from this same
        // string.
        return "key=" + ApiKeyProvider.getKey(this.context) + ("&center=" + CoordinateFormatter.format(((RecommendRequestParams) this.requestParams).getCenter())) + ("&radius=" + ((RecommendRequestParams) this.requestParams).getRadius()) + ("&count=" + ((RecommendRequestParams) this.requestParams).getCount());
    }

    @Override
    public String getURL() {
        String str = "key=" + ApiKeyProvider.getKey(this.context);
        // The timestamp is read once and used both for the signature and for the ts parameter, so
        // the two always match.
        String timestamp = RequestSigner.getTimestamp();
        String tsParam = "&ts=" + timestamp;
        String signature = RequestSigner.sign(this.context, timestamp, getSignContent(buildQueryParams()));
        // Yields serverUrl + /v1/pickupspots?query&ts=timestamp&scode=signature.
        return this.serverUrl + "/v1/pickupspots" + "?" + buildQueryParams() + tsParam + ("&scode=" + signature);
    }

    /**
     * Each subarea gets this area as its parent. A non-object entry in subAreas throws
     * JSONException out of here, and the caller then drops the whole area.
     */
    private SpotArea parseArea(JSONObject jSONObject) throws JSONException {
        if (jSONObject == null) {
            return null;
        }
        SpotArea spotArea = new SpotArea();
        spotArea.setId(jSONObject.optString("id"));
        spotArea.setName(jSONObject.optString("name"));
        spotArea.setLocation(GeoCodec.parseLatLng(jSONObject.optString("location")));
        spotArea.setShape(GeoCodec.parseShape(jSONObject.optString("shape")));
        JSONArray optJSONArray = jSONObject.optJSONArray("subAreas");
        if (optJSONArray != null && optJSONArray.length() > 0) {
            List<SubArea> arrayList = new ArrayList();
            for (int i = 0; i < optJSONArray.length(); i++) {
                SubArea subArea = parseSubArea(optJSONArray.getJSONObject(i));
                if (subArea != null) {
                    subArea.setParentArea(spotArea);
                    arrayList.add(subArea);
                }
            }
            spotArea.setSubAreas(arrayList);
        }
        return spotArea;
    }
}
