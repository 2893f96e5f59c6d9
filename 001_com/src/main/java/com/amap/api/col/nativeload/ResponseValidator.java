package com.amap.api.col.nativeload;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseValidator {
    /**
     * Throws only for an error code. Replies with neither errcode nor status plus infocode pass,
     * and responseIndex is not read.
     */
    public static void validateResponse(String data,
                                        String responseIndex) throws PickupException {
        try {
            JSONObject jSONObject = new JSONObject(data);
            if (jSONObject.has("errcode")) {
                checkErrorCode(jSONObject.getInt("errcode"), jSONObject.getString("errmsg"));
            } else if (jSONObject.has("status") && jSONObject.has("infocode")) {
                String string = jSONObject.getString("status");
                int i = jSONObject.getInt("infocode");
                // Status "1" passes and "0" is checked by infocode. Any other status passes
                // unchecked.
                if (!"1".equals(string)) {
                    String string2 = jSONObject.getString("info");
                    if ("0".equals(string)) {
                        checkErrorCode(i, string2);
                    }
                }
            }
        } catch (JSONException e) {
            // A non-JSON body or a missing errmsg or info field becomes a protocol error.
            throw new PickupException("协议解析错误 - ProtocolException");
        }
    }

    protected static void checkErrorCode(int errorCode, String message) throws PickupException {
        // Both 0 and 10000 count as success.
        if (errorCode != 0 && errorCode != 10000) {
            throw new PickupException(errorCode, message);
        }
    }
}
