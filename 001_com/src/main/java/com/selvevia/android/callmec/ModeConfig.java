/*
 * Holds the build mode, fixed at 3, which AppInitializer reads.
 */
package com.selvevia.android.callmec;

public final class ModeConfig {
    public static final Integer mode = 3;
}
