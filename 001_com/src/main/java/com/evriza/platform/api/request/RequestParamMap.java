package com.evriza.platform.api.request;

import java.util.HashMap;

/**
 * Parameters of one request (form fields, query parameters or multipart parts).
 * <p>
 * Retrofit refuses a field, query or part map that holds a null value, so a null value is not
 * stored: putting one removes the key instead.
 */
public class RequestParamMap<K, V> extends HashMap<K, V> {

    @Override
    public V put(K key, V value) {
        if (value == null) {
            return remove(key);
        }
        return super.put(key, value);
    }
}
