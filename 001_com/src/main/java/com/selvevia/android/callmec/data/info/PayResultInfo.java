/*
 * Parses a semicolon-separated string of key={value} pairs into resultStatus, result and memo, and
 * toString writes the three back in that same form.
 */
package com.selvevia.android.callmec.data.info;

import android.text.TextUtils;

import com.evriza.platform.base.BaseBean;

public class PayResultInfo extends BaseBean {

    public String resultStatus;
    public String result;
    public String memo;

    public PayResultInfo(String rawResult) {
        // Null or empty input leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            // The "result=" prefix keeps this branch from also catching resultStatus, which the
            // first check already takes.
            if (resultParam.startsWith("result=")) {
                result = getValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    /**
     * Returns the text between "key={" and the last "}", so "memo={ok}" with key memo yields "ok";
     * it returns an empty string when the last brace comes before the value starts.
     */
    public String getValue(String content, String key) {
        String prefix = key + "={";
        int length = prefix.length();
        int start = content.indexOf(prefix);
        start += length;
        int end = content.lastIndexOf("}");
        if (start >= 0
                && start <= content.length()
                && end >= 0
                && end <= content.length()
                && end >= start) {
            return content.substring(start, end);
        }

        return "";
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus
                + "};memo={" + memo
                + "};result={" + result + "}";
    }

}
