package com.amap.api.col.nativeload;

import android.content.Context;

import java.io.File;

/**
 * Checks that the files of a library set are stored intact, and makes a pending set the active
 * one.
 */
public class LibCheckHelper {
    private final LibConfig config;
    private final FileStore fileStore;

    public LibCheckHelper(LibConfig config, FileStore fileStore) {
        this.config = config;
        this.fileStore = fileStore;
    }

    /**
     * True when the set has files and each is stored with its checksum.
     */
    public boolean isComplete(Context context) {
        if (config == null || config.getLibs() == null || config.getLibs().isEmpty()) {
            return false;
        }
        for (LibEntry entry : config.getLibs()) {
            String path = fileStore.getBaseDir() + File.separator
                    + FileStore.getLocalName(context, entry.getFileName());
            if (!FileStore.verifyFile(entry.checksum, path)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes the pending set active if its files are intact, and drops it either way.
     */
    public static void apply(Context context, FileStore fileStore) {
        LibConfig pending = ConfigStore.loadPending(context);
        if (LibConfig.isValid(pending) && new LibCheckHelper(pending, fileStore).isComplete(context)) {
            ConfigStore.saveConfig(context, pending);
        }
        ConfigStore.clearPending(context);
    }
}
