/*
 * Two yes/no tests on integer status codes.
 */
package com.selvevia.android.callmec.consts;

public class StatusCodes {

    /**
     * 特殊状态码
     */
    public static boolean isSpecialStatus(int status) {
        return status == -1 || status == -22 || status == 8 || status == 100 || status == 7;
    }

    public static boolean isOutOfRangeStatus(int status) {
        // True for 0, negatives and 6 or more, except -4; e.g. 3 and -4 both give false.
        return (status <= 0 || status >= 6) && status != -4;
    }
}
