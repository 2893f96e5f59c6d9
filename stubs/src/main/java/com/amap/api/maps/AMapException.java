// Stand-in for AMap 3D map SDK's AMapException (the SDK's jar needs native GL that cannot load on the JVM): the map's checked error.
package com.amap.api.maps;

/**
 * An error of the map with its message.
 */
public class AMapException extends Exception {
    public static final String ERROR_ILLEGAL_VALUE = "非法参数";

    private final String errorMessage;

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
