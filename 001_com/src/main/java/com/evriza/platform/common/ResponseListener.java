package com.evriza.platform.common;

/**
 * How a request's executor reports the outcome to the handler that shows it (progress, toast,
 * failed view).
 */
public interface ResponseListener {

    /**
     * The request succeeded.
     */
    void onFinish();

    /**
     * The request failed (network or HTTP error).
     *
     * @param isHandled false when nobody is waiting for the answer any more (cancelled call):
     *                  then nothing is shown
     */
    void onFailure(int errorCode, String msg, boolean isHandled);

    /**
     * The server answered with an error code.
     */
    void onCodeError(int errorCode);
}
