/*
 * Validates an ID number step by step: format, a leading two-digit code from 11 to 91, the
 * embedded yyyyMMdd birth date, then the weighted check character; the first failing step returns
 * false.
 */
package com.evriza.platform.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland resident ID number (18 characters, GB 11643): province code, birth date
 * and the check character computed from the first 17 digits (X for 10).
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValid(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // Upper-casing lets a trailing lower-case x pass the pattern.
        String id = idCard.trim().toUpperCase(Locale.US);
        if (!id.matches("^\\d{17}[\\dX]$")) {
            return false;
        }
        int province = Integer.parseInt(id.substring(0, 2));
        if (province < 11 || province > 91) {
            return false;
        }
        if (!isValidBirthday(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits times its weight is summed, and sum % 11 picks the expected
        // last character, so a remainder of 2 requires X.
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    private static boolean isValidBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects a day that does not exist instead of rolling it into the
        // next month; future dates and years before 1900 also fail.
        format.setLenient(false);
        try {
            Date birthday = format.parse(yyyyMMdd);
            return birthday.getTime() <= System.currentTimeMillis()
                    && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
