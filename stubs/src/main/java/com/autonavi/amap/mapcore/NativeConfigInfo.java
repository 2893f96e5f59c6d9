// Stand-in for AMap map engine's NativeConfigInfo (not in the served 3dmap jars and its engine is native code that cannot load on the JVM): keeps the engine configuration the app hands over.
package com.autonavi.amap.mapcore;

/**
 * Holds the configuration string given to the map engine.
 */
public class NativeConfigInfo {
    private static volatile String configInfo;

    public static void setConfigInfo(String info) {
        configInfo = info;
    }

    public static String getConfigInfo() {
        return configInfo;
    }
}
