package com.selvevia.android.callmec.util;

import java.text.DecimalFormat;

/**
 * Distance and time text for the trip info window.
 */
public class FormatUtils {

    /**
     * Under a kilometre in whole metres ("850米"), from a kilometre on in kilometres with one
     * decimal ("1.3公里").
     */
    public static String formatDistance(float meters) {
        if (meters < 1000) {
            return Math.round(meters) + "米";
        }
        return new DecimalFormat("0.0").format(meters / 1000f) + "公里";
    }

    /**
     * Seconds to minutes, a started minute counted whole: 61 gives 2, 0 gives 0.
     */
    public static int toMinutesRoundUp(int seconds) {
        if (seconds <= 0) {
            return 0;
        }
        return (seconds + 59) / 60;
    }
}
