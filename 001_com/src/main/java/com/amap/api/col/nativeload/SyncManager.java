package com.amap.api.col.nativeload;

import android.content.Context;

import java.io.File;

/**
 * Removes a pending library set that may not be used, on the task queue.
 */
public class SyncManager {
    private final TaskQueue taskQueue;
    private final FileStore fileStore;
    private final Context context;

    public SyncManager(TaskQueue taskQueue, FileStore fileStore, Context context) {
        this.taskQueue = taskQueue;
        this.fileStore = fileStore;
        this.context = context;
    }

    /**
     * Queues the removal of the pending set of that SDK: its files that the active set does not
     * also use are deleted and the pending config is dropped. A pending set of another SDK stays.
     */
    public void markRemoved(final String sdkName) {
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                LibConfig pending = ConfigStore.loadPending(context);
                if (sdkName == null || !sdkName.equals(pending.getSdkName())) {
                    return;
                }
                LibConfig active = ConfigStore.loadConfig(context);
                if (pending.getLibs() != null) {
                    for (LibEntry entry : pending.getLibs()) {
                        LibEntry used = active.findEntry(entry.getFileName());
                        if (used == null || !entry.getFilePath().equals(used.getFilePath())) {
                            FileStore.deleteFile(fileStore.getBaseDir() + File.separator
                                    + FileStore.getLocalName(context, entry.getFileName()));
                        }
                    }
                }
                ConfigStore.clearPending(context);
            }
        });
    }
}
