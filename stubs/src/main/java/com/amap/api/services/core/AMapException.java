// Stand-in for AMap search SDK's AMapException (the SDK is a client of AMap's servers, which cannot be had here): the search error codes and messages.
package com.amap.api.services.core;

/**
 * A search error. The listeners get {@link #CODE_AMAP_SUCCESS} when a search worked.
 */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;

    public static final String AMAP_CLIENT_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";
    public static final String AMAP_CLIENT_UNKNOWN_ERROR = "未知错误";

    private final int errorCode;
    private final String errorMessage;

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public AMapException(String errorMessage) {
        this(errorMessage, AMAP_CLIENT_INVALID_PARAMETER.equals(errorMessage)
                ? CODE_AMAP_CLIENT_INVALID_PARAMETER : CODE_AMAP_CLIENT_UNKNOWN_ERROR);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
