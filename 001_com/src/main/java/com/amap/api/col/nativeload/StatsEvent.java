package com.amap.api.col.nativeload;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One usage event of an SDK: which SDK and version sent it, its event id and its JSON content.
 */
public class StatsEvent {
    private final String packageName;
    private final String sdkName;
    private final String sdkVersion;
    private final String eventId;
    private String content;

    public StatsEvent(Context context, String sdkName, String sdkVersion, String eventId) {
        this.packageName = context.getPackageName();
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
        this.eventId = eventId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * One line of JSON: {"pkg","sdk","ver","id","content"}.
     */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pkg", packageName);
        json.put("sdk", sdkName);
        json.put("ver", sdkVersion);
        json.put("id", eventId);
        json.put("content", content);
        return json.toString();
    }
}
