package com.amap.api.col.nativeload;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the active native library config (the one loaded from) and the pending one (installed,
 * waiting to become active at the next start) in SharedPreferences.
 */
public class ConfigStore {
    private static final String PREFS = "pickupspot_native_libs";
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_PENDING = "pending";

    /**
     * Never null: with nothing stored, or a stored text that does not parse, an empty config
     * (not valid, no entries) is returned.
     */
    public static LibConfig loadConfig(Context context) {
        return load(context, KEY_ACTIVE);
    }

    public static LibConfig loadPending(Context context) {
        return load(context, KEY_PENDING);
    }

    public static void saveConfig(Context context, LibConfig config) {
        save(context, KEY_ACTIVE, config);
    }

    public static void savePending(Context context, LibConfig config) {
        save(context, KEY_PENDING, config);
    }

    public static void clearPending(Context context) {
        prefs(context).edit().remove(KEY_PENDING).apply();
    }

    /**
     * Forgets both configs.
     */
    public static void clearCache(Context context) {
        prefs(context).edit().remove(KEY_ACTIVE).remove(KEY_PENDING).apply();
    }

    /**
     * Drops the entry (same file, same group) from the active config.
     */
    public static void removeEntry(Context context, LibEntry entry) {
        LibConfig config = loadConfig(context);
        if (config.libs == null) {
            return;
        }
        Iterator<LibEntry> iterator = config.libs.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            if (LibEntry.matches(iterator.next(), entry)) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            saveConfig(context, config);
        }
    }

    /**
     * Whether the entry's file is mapped into this process now, as /proc/self/maps lists every
     * loaded library; such a file must not be replaced.
     */
    public static boolean isEntryActive(Context context, LibEntry entry) {
        if (entry == null || entry.getFilePath() == null || entry.getFilePath().length() == 0) {
            return false;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.endsWith(entry.getFilePath())) {
                        return true;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Throwable th) {
            return false;
        }
        return false;
    }

    private static LibConfig load(Context context, String key) {
        String text = prefs(context).getString(key, null);
        if (text != null) {
            try {
                return LibConfig.fromJson(text);
            } catch (Throwable th) {
                ErrorReporter.reportException(th, "ConfigStore", "load");
            }
        }
        LibConfig empty = new LibConfig("", "", "", false, false);
        empty.libs = new ArrayList<LibEntry>();
        return empty;
    }

    private static void save(Context context, String key, LibConfig config) {
        try {
            prefs(context).edit().putString(key, config.toJson()).apply();
        } catch (Throwable th) {
            ErrorReporter.reportException(th, "ConfigStore", "save");
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
