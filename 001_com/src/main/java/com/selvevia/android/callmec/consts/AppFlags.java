/*
 * App-wide flags; serviceEnvironment copies ModeConfig.mode once, when the class first loads.
 */
package com.selvevia.android.callmec.consts;

import com.selvevia.android.callmec.ModeConfig;

public class AppFlags {

    public static int serviceEnvironment;

    static {
        serviceEnvironment = ModeConfig.mode;
    }

    public static boolean enabled = true;

    public static boolean isTestMode = false;
}
