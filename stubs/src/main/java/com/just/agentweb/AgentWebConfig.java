// Stand-in for AgentWeb's AgentWebConfig (AgentWeb is not served by any registry): clears what WebViews cached on disk.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public final class AgentWebConfig {

    private AgentWebConfig() {
    }

    /**
     * Deletes the WebView disk caches under the app's cache folder.
     */
    public static void clearDiskCache(Context context) {
        File cacheDir = context.getCacheDir();
        delete(new File(cacheDir, "org.chromium.android_webview"));
        delete(new File(cacheDir, "webviewCache"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
