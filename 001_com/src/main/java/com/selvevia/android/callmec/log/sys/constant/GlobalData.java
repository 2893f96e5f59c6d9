/*
 * Holds the log id and terminal type that tag each remote log upload, cached in static fields and
 * persisted through SpHelper. setLogId writes both places at once, and the getters read the cache
 * and fall back to storage only when the cached value is empty.
 */
package com.selvevia.android.callmec.log.sys.constant;

import android.content.Context;
import android.text.TextUtils;

import com.evriza.platform.util.SpHelper;

public class GlobalData {

    private static final String KEY_LOG_ID = "log_id";
    private static final String KEY_TERMINAL_TYPE = "terminal_type";

    public static final String TERMINAL_TYPE_T = "T";
    public static final String TERMINAL_TYPE_C = "C";
    public static final String TERMINAL_TYPE_D = "D";

    private static String mLogId;
    private static String mTerminalType;

    public static String getLogId(Context context) {
        // A null or empty cache rereads storage on each call, so a cleared id costs a preference
        // lookup every time.
        if (TextUtils.isEmpty(mLogId)) {
            mLogId = SpHelper.getInstance(context).getString(KEY_LOG_ID, null);
        }
        return mLogId;
    }

    public static String getTerminalType(Context context) {
        if (TextUtils.isEmpty(mTerminalType)) {
            mTerminalType = SpHelper.getInstance(context).getString(KEY_TERMINAL_TYPE, null);
        }
        return mTerminalType;
    }

    /**
     * 保存日志ID和终端类型
     */
    public static void setLogId(Context context, String logId, String terminalType) {
        mLogId = logId;
        mTerminalType = terminalType;
        SpHelper.getInstance(context).putString(KEY_LOG_ID, logId);
        SpHelper.getInstance(context).putString(KEY_TERMINAL_TYPE, terminalType);
    }

}
