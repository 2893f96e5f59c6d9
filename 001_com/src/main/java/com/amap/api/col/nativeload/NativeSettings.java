package com.amap.api.col.nativeload;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether NativeLibLoader hands its configuration to the native engine, and what it reports
 * there: the SDK and the names of the libraries it uses.
 */
public class NativeSettings {
    public static boolean enabled = false;
    public static SdkInfo sdkInfo;
    public static List<String> names = new ArrayList<String>();
}
