package com.evriza.platform.util;

/**
 * Small number helpers.
 */
public class MathUtil {

    /**
     * The value limited to [min, max].
     */
    public static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }
}
