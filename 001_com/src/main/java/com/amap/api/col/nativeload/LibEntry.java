package com.amap.api.col.nativeload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One native library file of an SDK: its file name, where it is stored, the group of files that
 * must be switched together, the SDK (name, version) it was installed for, the lowest SDK version
 * it serves, its MD5 checksum and whether it is installed and enabled.
 */
public class LibEntry {
    public String checksum;
    public boolean enabled;
    private String fileName;
    private String filePath;
    private String group;
    private String libName;
    private String minVersion;
    private String sdkName;
    private String sdkVersion;
    private boolean installed;

    public LibEntry(String fileName, String filePath, String group, String libName, String minVersion,
                    String sdkName, String sdkVersion, String checksum, boolean installed, boolean enabled) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.group = group;
        this.libName = libName;
        this.minVersion = minVersion;
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
        this.checksum = checksum;
        this.installed = installed;
        this.enabled = enabled;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGroup() {
        return group;
    }

    /**
     * The name of the library set (the SDK's name) this file belongs to.
     */
    public String getLibName() {
        return libName;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * The same file of the same group.
     */
    public static boolean matches(LibEntry first, LibEntry second) {
        return first != null && second != null && first.fileName != null
                && first.fileName.equals(second.fileName)
                && (first.group == null ? second.group == null : first.group.equals(second.group));
    }

    /**
     * The entries as a JSON array text of {"n" file name, "v" SDK version, "g" group}, the form
     * the native engine takes.
     */
    public static String encodeAll(List<LibEntry> entries) {
        JSONArray array = new JSONArray();
        if (entries != null) {
            for (LibEntry entry : entries) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("n", entry.fileName);
                    json.put("v", entry.sdkVersion);
                    json.put("g", entry.group);
                    array.put(json);
                } catch (JSONException e) {
                    ErrorReporter.reportException(e, "LibEntry", "encodeAll");
                }
            }
        }
        return array.toString();
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("fileName", fileName);
        json.put("filePath", filePath);
        json.put("group", group);
        json.put("libName", libName);
        json.put("minVersion", minVersion);
        json.put("sdkName", sdkName);
        json.put("sdkVersion", sdkVersion);
        json.put("checksum", checksum);
        json.put("installed", installed);
        json.put("enabled", enabled);
        return json;
    }

    static LibEntry fromJson(JSONObject json) {
        return new LibEntry(json.optString("fileName"), json.optString("filePath"), json.optString("group"),
                json.optString("libName"), json.optString("minVersion"), json.optString("sdkName"),
                json.optString("sdkVersion"), json.optString("checksum"), json.optBoolean("installed"),
                json.optBoolean("enabled"));
    }
}
