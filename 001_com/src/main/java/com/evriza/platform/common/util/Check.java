package com.evriza.platform.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small guards for resource handling.
 */
public class Check {

    /**
     * Closes the stream, ignoring null and a failure to close.
     */
    public static void f(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }
}
