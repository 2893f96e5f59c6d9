package com.evriza.platform.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks on phone numbers as users type them.
 */
public class PhoneUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A fixed-line number: an optional area code (0 and 2-3 digits, optionally followed by -)
     * and 7 or 8 digits.
     */
    private static final Pattern FIXED_LINE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    public static boolean isMobileNumber(String number) {
        return !TextUtils.isEmpty(number) && MOBILE.matcher(number.trim()).matches();
    }

    /**
     * A mobile or a fixed-line number.
     */
    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String n = number.trim();
        return MOBILE.matcher(n).matches() || FIXED_LINE.matcher(n).matches();
    }

    /**
     * A valid phone for an account or a contact: a mobile number.
     */
    public static boolean isValidPhone(String number) {
        return isMobileNumber(number);
    }

    /**
     * Digits only, at least one.
     */
    public static boolean isValidNumber(String number) {
        return !TextUtils.isEmpty(number) && DIGITS.matcher(number).matches();
    }
}
