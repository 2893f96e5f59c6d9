package com.evriza.platform.config.callback;

/**
 * What a caller of HttpManager hears about one request.
 * <p>
 * Order: {@link #onPreStart()} before the call goes out; then {@link #onSuccess} for an answer
 * with code 0, or {@link #onFailure} for an error code, an HTTP error or a network failure
 * ({@link #onCancelled()} instead when the call was cancelled); {@link #onLoadComplete()} last in
 * every case. {@link #onError} is asked before the common error handling of a failed request.
 *
 * @param <T> type of the parsed answer, usually a ResultBean
 */
public abstract class ResponseCallback<T> {

    public void onPreStart() {
    }

    public abstract void onSuccess(T result);

    /**
     * @param code    the server's error code, the HTTP status, or -1 for a network failure
     * @param message the server's message, or a description of the failure
     */
    public abstract void onFailure(int code, String message);

    /**
     * Called for a failed request (network or HTTP error) before the common handling.
     *
     * @return true to let the common handling show its toast, false when this callback has dealt
     * with the error itself
     */
    public boolean onError(int code, String message) {
        return true;
    }

    public void onCancelled() {
    }

    public void onLoadComplete() {
    }
}
