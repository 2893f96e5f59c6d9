/*
 * Checks a raw JSON reply for a server error and throws PickupException when it finds one,
 * covering both an errcode form and a status/infocode form.
 */
package com.amap.api.col.nativeload;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseValidator {
    /**
     * errcode wins when present. Otherwise status "1" passes, status "0" checks infocode, and any
     * other status passes silently; a body that is not valid JSON becomes a protocol
     * PickupException.
     */
    public static void validateResponse(String data,
                                        String responseIndex) throws PickupException {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("errcode")) {
                checkErrorCode(json.getInt("errcode"), json.getString("errmsg"));
            } else if (json.has("status") && json.has("infocode")) {
                String status = json.getString("status");
                int infoCode = json.getInt("infocode");
                if (!"1".equals(status)) {
                    String info = json.getString("info");
                    if ("0".equals(status)) {
                        checkErrorCode(infoCode, info);
                    }
                }
            }
        } catch (JSONException e) {
            throw new PickupException("协议解析错误 - ProtocolException");
        }
    }

    /**
     * Codes 0 and 10000 count as success; for example, 10001 throws with that code and the given
     * message.
     */
    protected static void checkErrorCode(int errorCode, String message) throws PickupException {
        if (errorCode != 0 && errorCode != 10000) {
            throw new PickupException(errorCode, message);
        }
    }
}
