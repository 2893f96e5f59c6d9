package com.amap.api.col.nativeload;

/**
 * Name and version of an SDK, as its native libraries and reports are recorded under.
 */
public class SdkInfo {
    private final String name;
    private final String version;

    public SdkInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
