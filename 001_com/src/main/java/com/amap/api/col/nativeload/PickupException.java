package com.amap.api.col.nativeload;

/**
 * An error of the pickup-spot component: a code and a message. Messages the component raises
 * itself carry their own codes; the server's errors keep the server's errcode.
 */
public class PickupException extends Exception {
    public static final String MSG_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";
    public static final String MSG_PROTOCOL = "协议解析错误 - ProtocolException";
    public static final String MSG_CONNECTION = "http连接失败 - ConnectionException";
    public static final String MSG_UNKNOWN = "未知错误";

    private final int errorCode;
    private final String errorMessage;

    public PickupException(String errorMessage) {
        this(codeOf(errorMessage), errorMessage);
    }

    public PickupException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Client-side codes follow AMap's: 1901 invalid parameter, 1801 protocol, 1806 connection,
     * 1900 anything else.
     */
    private static int codeOf(String message) {
        if (MSG_INVALID_PARAMETER.equals(message)) {
            return 1901;
        }
        if (MSG_PROTOCOL.equals(message)) {
            return 1801;
        }
        if (MSG_CONNECTION.equals(message)) {
            return 1806;
        }
        return 1900;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
