/*
 * Small string helpers: hex encoding of bytes, HTML built from a formatted string resource, a
 * digit-and-letter check, masking a range with asterisks, and a check that every character falls
 * in one Unicode range.
 */
package com.evriza.platform.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static String bytesToHex(byte[] data) {
		if (data != null && data.length > 0) {
			StringBuffer buf = new StringBuffer(data.length * 2);
			for (int i = 0; i < data.length; i++) {
				// Bytes below 0x10 get a leading zero, so every byte takes two lowercase hex
				// digits: {0x0A, 0xFF} gives "0aff". Null or empty input returns null.
				if (((int) data[i] & 0xff) < 0x10)
					buf.append("0");
				buf.append(Long.toString((int) data[i] & 0xff, 16));
			}
			return buf.toString();
		}

		return null;
	}

	public static Spanned fromHtmlFormat(int id, Object... args) {
		String str = ResourceUtils.getFormattedString(id, args);
		str = String.format("%s", str);
		return Html.fromHtml(str);
	}

	public static boolean containsDigitAndLetter(String str) {
		// True only when the text holds at least one ASCII digit and at least one ASCII letter, in
		// any order.
		Pattern p = Pattern.compile("(\\d+)");
		Matcher m = p.matcher(str);
		Pattern p1 = Pattern.compile("[a-zA-Z]+");
		Matcher m1 = p1.matcher(str);
		return m.find() && m1.find();
	}

	public static String maskString(String str, int start, int end) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		// Only end is clamped to the length; start must lie within the string or substring throws.
		// "13812345678" with 3 and 7 gives "138****5678".
		if (end > str.length()) {
			end = str.length();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(str.substring(0, start));
		for (int i = 0; i < end - start; i++) {
			sb.append("*");
		}
		if (end < str.length()) {
			sb.append(str.substring(end));
		}
		return sb.toString();
	}

	public static boolean isChinese(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// The upper bound is exclusive, so U+9FA5 itself fails. An empty string returns true
			// because the loop never runs.
			if (!(0x4e00 <= c && c < 0x9fa5)) {
				return false;
			}
		}
		return true;
	}
}
