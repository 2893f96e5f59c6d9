package com.evriza.platform.api.callback;

/**
 * The callback RequestExecutor uses when the caller brings none of its own: the envelope rules
 * of ObjectCallback, with the handler, listener and ResponseCallback attached by the executor.
 */
public class DefaultCallback<T> extends ObjectCallback<T> {

    public DefaultCallback() {
        super(null);
    }
}
