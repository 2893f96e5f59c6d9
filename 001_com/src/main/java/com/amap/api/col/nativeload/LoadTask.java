package com.amap.api.col.nativeload;

import android.content.Context;

/**
 * Decides what becomes of a requested library set: when its files are stored intact and it is
 * newer than both the active and the pending set, it becomes the pending set, to be made active
 * at the next load.
 */
public class LoadTask {
    private final Context context;
    private final LibCheckHelper checkHelper;
    private final SdkInfo sdkInfo;
    private final LibConfig config;
    private final LibConfig activeConfig;
    private final LibConfig pendingConfig;

    public LoadTask(Context context, LibCheckHelper checkHelper, SdkInfo sdkInfo, LibConfig config,
                    LibConfig activeConfig, LibConfig pendingConfig, FileStore fileStore) {
        this.context = context;
        this.checkHelper = checkHelper;
        this.sdkInfo = sdkInfo;
        this.config = config;
        this.activeConfig = activeConfig;
        this.pendingConfig = pendingConfig;
    }

    /**
     * Runs on the calling thread.
     */
    public void execute() {
        if (!LibConfig.isValid(config) || !checkHelper.isComplete(context)) {
            return;
        }
        if (LibConfig.isValid(activeConfig) && VersionUtil.compare(config.getVersion(), activeConfig.getVersion()) <= 0) {
            return;
        }
        if (LibConfig.isValid(pendingConfig) && VersionUtil.compare(config.getVersion(), pendingConfig.getVersion()) <= 0) {
            return;
        }
        if (sdkInfo != null) {
            config.setSdkVersion(sdkInfo.getVersion());
        }
        ConfigStore.savePending(context, config);
    }
}
