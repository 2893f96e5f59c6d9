package com.selvevia.android.callmec.util.callback;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while the code screen is open. When the newest message names one of the
 * keywords (the app's signature), the first run of 4 to 6 digits in it is handed to the callback.
 * Needs READ_SMS; the caller checks it before registering.
 */
public class SmsObserver extends ContentObserver {
    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final Context context;
    private final String[] keywords;
    private final StringCallback callback;
    private String lastCode;

    public SmsObserver(Handler handler, Context context, String[] keywords, StringCallback callback) {
        super(handler);
        this.context = context;
        this.keywords = keywords;
        this.callback = callback;
    }

    public void register() {
        context.getContentResolver().registerContentObserver(SMS_URI, true, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        String body = readNewestBody();
        String code = parseCode(body, keywords);
        // A message can be reported several times (inserted, then marked); the code is given once.
        if (code != null && !code.equals(lastCode)) {
            lastCode = code;
            if (callback != null) {
                callback.onResult(code);
            }
        }
    }

    private String readNewestBody() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX_URI, new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            // Permission withdrawn while registered: nothing is read.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The code in body when it contains one of the keywords, else null.
     */
    static String parseCode(String body, String[] keywords) {
        if (body == null || keywords == null) {
            return null;
        }
        boolean matched = false;
        for (String keyword : keywords) {
            if (keyword != null && body.contains(keyword)) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }
}
