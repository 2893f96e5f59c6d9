package com.selvevia.android.callmec.ui.home.special;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the special-car call: the car types a city offers and the pickup times of a flight.
 * Car type codes are the server's: 1 luxury, 2 comfort, 3 economy.
 */
public class SpecialCallHelper {
    /** Pickup options after a flight lands, in steps of ten minutes. */
    private static final int TIME_OPTION_COUNT = 6;

    /**
     * Drops empty and repeated codes and keeps the server's order. No list gives no car types.
     */
    public static List<String> normalizeCarTypes(List<String> carTypes) {
        List<String> result = new ArrayList<>();
        if (carTypes == null) {
            return result;
        }
        for (String type : carTypes) {
            if (type != null && !TextUtils.isEmpty(type.trim()) && !result.contains(type.trim())) {
                result.add(type.trim());
            }
        }
        return result;
    }

    /**
     * Returns {car type count, tab count}: the tabs stay as they are, and the car type count tells
     * how many pages the special-car screen shows.
     */
    public static int[] getDefaultIndexes(List<String> carTypes, int tabCount) {
        return new int[]{carTypes == null ? 0 : carTypes.size(), tabCount};
    }

    /**
     * Option n is (n + 1) × 10 minutes after the flight lands.
     */
    public static List<String> getTimeOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 1; i <= TIME_OPTION_COUNT; i++) {
            options.add("航班落地后" + (i * 10) + "分钟");
        }
        return options;
    }
}
