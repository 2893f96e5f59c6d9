/*
 * ConfigStore keeps a set as the JSON text from toJson and reads it back through fromJson. isValid
 * tells a real set from the empty placeholder. sdkVersion is not a constructor argument: LoadTask
 * stamps it with setSdkVersion, and fromJson restores it.
 */
package com.amap.api.col.nativeload;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of native libraries of an SDK at one version: the SDK it belongs to, the set's version
 * and lowest SDK version, whether it may be used, and its files.
 */
public class LibConfig {
    /**
     * The constructor leaves this null, so callers set it directly, and getLibs may return null;
     * fromJson always fills in a list.
     */
    public List<LibEntry> libs;
    private String sdkName;
    private String sdkVersion;
    private String version;
    private String minVersion;
    private boolean enabled;
    /**
     * Only stored and restored here; nothing in this class reads it.
     */
    private boolean reserved;

    public LibConfig(String sdkName, String version, String minVersion, boolean enabled, boolean reserved) {
        this.sdkName = sdkName;
        this.version = version;
        this.minVersion = minVersion;
        this.enabled = enabled;
        this.reserved = reserved;
    }

    /**
     * A config with a name and a version; an empty one is not.
     */
    public static boolean isValid(LibConfig config) {
        return config != null && !TextUtils.isEmpty(config.sdkName) && !TextUtils.isEmpty(config.version);
    }

    /**
     * The entry for a file name such as "libfoo.so", or null.
     */
    public LibEntry findEntry(String fileName) {
        if (libs == null || fileName == null) {
            return null;
        }
        for (LibEntry entry : libs) {
            // The first entry found wins, and names are compared exactly, case included.
            if (fileName.equals(entry.getFileName())) {
                return entry;
            }
        }
        return null;
    }

    public List<LibEntry> getLibs() {
        return libs;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getVersion() {
        return version;
    }

    /**
     * A null field is left out by JSONObject.put, so it comes back from fromJson as "".
     */
    String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sdkName", sdkName);
        json.put("sdkVersion", sdkVersion);
        json.put("version", version);
        json.put("minVersion", minVersion);
        json.put("enabled", enabled);
        json.put("reserved", reserved);
        JSONArray array = new JSONArray();
        if (libs != null) {
            for (LibEntry entry : libs) {
                array.put(entry.toJson());
            }
        }
        json.put("libs", array);
        return json.toString();
    }

    static LibConfig fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        // Missing fields fall back to "" and false through optString and optBoolean.
        LibConfig config = new LibConfig(json.optString("sdkName"), json.optString("version"),
                json.optString("minVersion"), json.optBoolean("enabled"), json.optBoolean("reserved"));
        config.sdkVersion = json.optString("sdkVersion");
        JSONArray array = json.optJSONArray("libs");
        List<LibEntry> entries = new ArrayList<LibEntry>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // A libs element that is not an object makes getJSONObject throw, which fails the
                // whole parse; ConfigStore.load then returns an empty config.
                entries.add(LibEntry.fromJson(array.getJSONObject(i)));
            }
        }
        config.libs = entries;
        return config;
    }
}
