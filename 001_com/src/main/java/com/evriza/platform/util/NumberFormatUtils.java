/*
 * Formats doubles and cent amounts as plain decimal strings and checks whether text looks like a
 * number. All formatting goes through formatDecimalWithRounding, and the price variant passes its
 * result into a string resource through ResourceUtils.
 */
package com.evriza.platform.util;

import android.text.TextUtils;

import com.evriza.platform.R;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatUtils {

    /**
     * 保留decimalNum位小数
     */
    public static String formatDecimal(double d, int decimalNum) {
        return formatDecimalWithRounding(d, decimalNum, true);
    }

    /**
     * 保留decimalNum位小数，isHeader 是否四舍五入
     *
     * @param isHeader   是否四舍五入，否则就是去尾
     */
    public static String formatDecimalWithRounding(double d, int decimalNum, boolean isHeader) {
        // Locale.US fixes '.' as the decimal point and ',' as the grouping separator, which the
        // replace below strips: 1234.567 with two digits gives "1,234.57", then "1234.57".
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(decimalNum);
        format.setMinimumFractionDigits(decimalNum);
        // Without DOWN the format keeps its default half-even rounding. DOWN truncates toward
        // zero, so 1234.567 becomes "1234.56" and -1.239 becomes "-1.23".
        if (!isHeader) {
            format.setRoundingMode(RoundingMode.DOWN);
        }
        return format.format(d).replace(",", "");
    }

    public static boolean isDecimal(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        String trimString = string.trim();
        // Accepts an optional sign with digits on either side of a point, such as "-.5", "+3.14"
        // or "7.", but not a bare integer like "7".
        return trimString.matches("(\\-|\\+){0,1}\\d*\\.\\d+") ||
                trimString.matches("(\\-|\\+){0,1}\\d+\\.");
    }

    public static boolean isInteger(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        String trimString = string.trim();
        // Only a minus sign is allowed, so isNumeric rejects "+5" while "+5.0" passes as a
        // decimal.
        return trimString.matches("\\-{0,1}\\d+");
    }

    public static boolean isNumeric(String string) {
        return isInteger(string) || isDecimal(string);
    }

    public static String formatPrice(int centPrice, int decimalNum) {
        // Cents are divided by 100, so 12345 with two digits formats as "123.45" before it is
        // inserted into the price_with_unit resource.
        return ResourceUtils.getFormattedString(R.string.price_with_unit, formatDecimal(centPrice / 100.0d, decimalNum));
    }

    public static String formatCents(int cents, int decimalNum) {
        return formatDecimal(cents / 100.0d, decimalNum);
    }

}
