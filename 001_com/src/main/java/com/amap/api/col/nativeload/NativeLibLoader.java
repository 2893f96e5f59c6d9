/*
 * Decides whether a native library can run from a locally stored copy, loads it when it can, and
 * queues background upkeep of the stored files and their saved configuration. tryLoad calls
 * checkLibrary, which compares the saved entry for the library file with the file on disk and
 * returns bit flags. Bit 1 means the stored copy was already loaded with System.load. Bits 2, 4
 * and 8 each post a job to the shared task queue: pending-upgrade handling, wiping the store, and
 * dropping the entry's group. Without bit 1 the library is loaded from the system path instead.
 * prepareLoad queues a job that deletes, disables or enables an SDK's entries and then hands the
 * new config to applyConfigs, which enables whole groups and starts a LoadTask.
 */
package com.amap.api.col.nativeload;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.amap.mapcore.NativeConfigInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeLibLoader {
    /**
     * Holds the base directory of the stored library copies; SyncManager gets the same instance.
     */
    FileStore fileStore;
    SyncManager syncManager;
    /**
     * Last active config read from ConfigStore; checkLibrary, prepareLoad and the bit-8 job each
     * overwrite it.
     */
    LibConfig config;
    private TaskQueue taskQueue;
    /**
     * Entries loaded with System.load in checkLibrary, reported to native code by setNativeConfig;
     * the list only grows, so a repeated load adds the entry again.
     */
    private List<LibEntry> loadedLibs = new ArrayList<LibEntry>();

    public NativeLibLoader(Context context) {
        fileStore = new FileStore(context);
        taskQueue = new TaskQueue();
        // Built last because it takes the queue and file store created above.
        syncManager = new SyncManager(taskQueue, fileStore, context);
    }

    /**
     * 判断地址文件是否存在
     **/
    private static boolean isExistingFile(String fileName) {
        File lib = new File(fileName);
        // A directory at the path counts as a missing file.
        return lib.exists() && !lib.isDirectory();
    }

    /**
     * 尝试加载so
     */
    private boolean tryLoadLibrary(final Context context, final SdkInfo sdkInfo, final String libName, boolean isUseLocal) {
        // Returns true only when checkLibrary set bit 1, meaning the stored copy is already
        // loaded. Any Throwable in the check or in posting falls through to System.loadLibrary.
        // When that succeeds the result is !isUseLocal, so with isUseLocal true the caller gets
        // false even though the system copy loaded.
        try {
            Initializer.init(context);
            int checkAnswer = checkLibrary(context, libName, sdkInfo);
            // The queue is reset before the jobs for this check are posted.
            if (taskQueue != null) {
                taskQueue.reset();
            }
            // Bit 4 comes only with result 6. It clears the cached config and empties the whole
            // base directory; bit 2 is set alongside it, so the pending job is queued after this
            // one.
            if ((checkAnswer & 4) > 0) {
                taskQueue.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            ConfigStore.clearCache(context);
                        }
                        FileStore.clearDir(fileStore.getBaseDir());
                    }
                });
            }

            // Bit 8 comes only with result 10, when the entry is active in this process. Every
            // entry sharing its group has its file deleted. The remaining entries are saved as the
            // new config, and the removed entries are then dropped from ConfigStore one by one.
            if ((checkAnswer & 8) > 0) {
                taskQueue.post(new Runnable() {
                    @Override
                    public void run() {
                        String file_name = toLibFileName(libName);
                        config = ConfigStore.loadConfig(context);
                        LibEntry entry = config.findEntry(file_name);
                        // 如果该文件存在配置信息,清理信息确认是否删除
                        if (entry != null && entry.isInstalled()) {
                            String group = entry.getGroup();
                            List<LibEntry> entries = new ArrayList();
                            List<LibEntry> libEntries = new ArrayList();
                            // Entries from other groups are kept. For each entry of the same
                            // group, its file is deleted from the base directory.
                            for (LibEntry libEntry : config.getLibs()) {
                                if (!libEntry.getGroup().equals(group)) {
                                    entries.add(libEntry);
                                } else {
                                    libEntries.add(libEntry);
                                    FileStore.deleteFile(fileStore.getBaseDir() + File.separator
                                            + FileStore.getLocalName(context, libEntry.getFileName()));
                                }
                            }
                            config.libs = entries;
                            ConfigStore.saveConfig(context, config);
                            for (LibEntry item : libEntries) {
                                ConfigStore.removeEntry(context, item);
                            }
                        }
                    }
                });
            }
            // Bit 2 is part of every non-zero result (2, 3, 6, 10). This job decides whether a
            // pending config for this SDK may replace the active one.
            if ((checkAnswer & 2) > 0) {
                taskQueue.post(new Runnable() {
                    @Override
                    public void run() {
                        LibConfig pendingLibConfig = ConfigStore.loadPending(context);
                        // A pending config that belongs to another SDK is left alone.
                        if (!sdkInfo.getName().equals(
                                pendingLibConfig.getSdkName())) {
                            return;
                        }
                        // The previous version is removed only when the pending config names
                        // sdkInfo's SDK name and version and VersionUtil.compare(SDK version,
                        // pending version) is negative.
                        boolean shouldRemovePrevious = false;
                        if (pendingLibConfig != null
                                && !TextUtils.isEmpty(pendingLibConfig
                                .getSdkName())
                                && !TextUtils.isEmpty(pendingLibConfig
                                .getSdkVersion())
                                && sdkInfo.getName().equals(
                                pendingLibConfig.getSdkName())
                                && sdkInfo.getVersion().equals(
                                pendingLibConfig.getSdkVersion())) {
                            if (VersionUtil.compare(sdkInfo.getVersion(),
                                    pendingLibConfig.getVersion()) < 0) {
                                shouldRemovePrevious = true;
                                List<LibEntry> libs = pendingLibConfig.getLibs();
                                if (libs != null) {
                                    // 确定当前旧版本在进程中没有被调用
                                    for (LibEntry info : libs) {
                                        // Any pending entry still active in this process blocks
                                        // removal; a null entry list blocks it too.
                                        if (ConfigStore.isEntryActive(context,
                                                info)) {
                                            shouldRemovePrevious = false;
                                            break;
                                        }
                                    }
                                } else {
                                    shouldRemovePrevious = false;
                                }
                            }
                        }
                        // A blocked switch only marks the SDK in SyncManager.
                        if (!shouldRemovePrevious) {
                            // 标记待删除信息，稍后进行删除
                            syncManager.markRemoved(sdkInfo.getName());
                            return;
                        }
                        // 其次，确定新版本确实已经升级
                        boolean isNewLib = false;
                        LibConfig activeLibConfig = ConfigStore
                                .loadConfig(context);
                        // The pending config counts as new when the active config has no version,
                        // or when compare(active, pending) <= 0, so an equal version still passes.
                        if (pendingLibConfig == null
                                || TextUtils.isEmpty(pendingLibConfig
                                .getVersion())) {
                            isNewLib = false;
                        } else {
                            if (activeLibConfig == null
                                    || TextUtils.isEmpty(activeLibConfig
                                    .getVersion())) {
                                isNewLib = true;
                            } else {
                                isNewLib = VersionUtil.compare(
                                        activeLibConfig.getVersion(),
                                        pendingLibConfig.getVersion()) <= 0;
                            }
                        }
                        if (!isNewLib) {
                            // 标记待删除信息，稍后进行删除
                            syncManager.markRemoved(pendingLibConfig
                                    .getSdkName());
                            return;
                        }
                        // Reached only after both checks pass.
                        LibCheckHelper.apply(context, fileStore);
                    }
                });
            }
            boolean shouldLoad = (checkAnswer & 1) > 0;
            if (shouldLoad) { // 需要加载
                return true;
            }
        } catch (Throwable e) {
        }
        // 尝试直接加载
        try {
            System.loadLibrary(libName);
        } catch (Throwable e) {
            return false;
        }
        return !isUseLocal;
    }

    /**
     * Reads the active config into the field now but defers every change to the task queue. The
     * job deletes the SDK's entries when isUseLocal is false. Otherwise it sets their enabled flag
     * and, when enabled and the new config is valid, calls applyConfigs with the field and the
     * pending config read here.
     */
    public final void prepareLoad(final Context context,
                                  final SdkInfo sdkInfo, final String libName, boolean isUseLocal,
                                  final boolean isEnable, final String libVersion, final String minVersion,
                                  final boolean reserved) {
        config = ConfigStore.loadConfig(context);
        // This local shadows the field, so inside the job the field is reached through
        // NativeLibLoader.this and read at run time, not at posting time.
        final LibConfig config = new LibConfig(libName, libVersion, minVersion,
                isEnable, reserved);
        final LibConfig pendingLibConfig = ConfigStore.loadPending(context);
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                if (!isUseLocal) {
                    deleteLib(context, sdkInfo.getName());
                    return;
                }
                setLibEnabled(context, sdkInfo.getName(), isEnable);
                if (!isEnable) {
                    return;
                }
                if (!LibConfig.isValid(config)) {
                    return;
                }
                applyConfigs(context, sdkInfo, config, NativeLibLoader.this.config, pendingLibConfig);
            }
        });
    }

    /**
     * Enables groups of active entries that the new config asks to run. It then starts a LoadTask
     * with all three configs in every case, including null or invalid input.
     */
    public final void applyConfigs(final Context context, SdkInfo sdkInfo,
                                   LibConfig config, LibConfig activeLibConfig,
                                   LibConfig pendingLibConfig) {
        LibCheckHelper libCheckHelper = new LibCheckHelper(config, fileStore);
        if (config != null && LibConfig.isValid(config)
                && activeLibConfig != null
                && LibConfig.isValid(activeLibConfig)) {
            List<LibEntry> libs = config.getLibs();
            List<LibEntry> activeLibs = activeLibConfig.getLibs();
            if (libs != null && activeLibs != null) {
                boolean needWrite = false;
                HashSet<String> activeGroups = new HashSet<String>();
                HashSet<String> activePaths = new HashSet<String>();
                // Collects the group and file path of each active entry of this SDK that matches a
                // new entry which is enabled while the active one is disabled.
                for (int i = 0; i < libs.size(); ++i) {
                    LibEntry libEntry = libs.get(i);
                    for (int j = 0; j < activeLibs.size(); ++j) {
                        LibEntry activeLibEntry = activeLibs.get(j);
                        if (activeLibEntry.getLibName().equals(
                                config.getSdkName())
                                && LibEntry.matches(activeLibEntry, libEntry)) {
                            // 如果该SDK配置要求激活运行该Lib，而当前的运行版本并不一致
                            if (libEntry.enabled && !activeLibEntry.enabled) {
                                // 则记录该信息，稍后进行修改
                                activeGroups.add(activeLibEntry.getGroup());
                                activePaths.add(activeLibEntry.getFilePath());
                            }
                        }
                    }
                }
                // 为了确保不进行非法修改，进行这一次的清点,要求该组中所有的Lib都在这次Config中得到了允许运行的声明
                Iterator<String> groupIterator = activeGroups.iterator();
                // Example: group G holds disabled entries x and y, and only x matched an enabled
                // new entry. y's path is then missing from activePaths, so G stays disabled.
                clear:
                while (groupIterator.hasNext()) {
                    String group = groupIterator.next();
                    // Any disabled entry of this group whose path was not collected moves on to
                    // the next group. A group is enabled only when all its disabled paths were
                    // collected.
                    for (int i = 0; i < activeLibs.size(); ++i) {
                        LibEntry activeLibEntry = activeLibs.get(i);
                        if (activeLibEntry.getGroup().equals(group) && !activeLibEntry.enabled
                                && !activePaths.contains(activeLibEntry.getFilePath())) {
                            continue clear;
                        }
                    }
                    // Every entry of the accepted group is enabled, including ones already
                    // enabled.
                    for (int i = 0; i < activeLibs.size(); ++i) {
                        LibEntry activeLibEntry = activeLibs.get(i);
                        if (activeLibEntry.getGroup().equals(group)) {
                            activeLibEntry.enabled = true;
                            needWrite = true;
                        }
                    }
                }
                // A single save covers all groups, and it happens only when some entry changed.
                if (needWrite) {
                    ConfigStore.saveConfig(context, activeLibConfig);
                }
            }
        }
        new LoadTask(context, libCheckHelper, sdkInfo, config,
                activeLibConfig, pendingLibConfig, fileStore).execute();
    }

    /**
     * 尝试加载
     **/
    public final boolean tryLoad(final Context context, final SdkInfo sdkInfo,
                                 final String libName, boolean isUseLocal) {
        // A null sdkInfo returns false before any check, and any Throwable from loading also
        // yields false.
        if (sdkInfo == null) {
            return false;
        }
        boolean result;
        try {
            result =  tryLoadLibrary(context, sdkInfo, libName, isUseLocal);
            return result;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Adds the lib prefix and the .so suffix only when missing. "foo" becomes "libfoo.so",
     * "libfoo.so" stays unchanged, and null or empty gives an empty string.
     */
    private static String toLibFileName(String libName) {
        if (TextUtils.isEmpty(libName)) {
            return "";
        }
        if (!libName.startsWith("lib")) {
            libName = "lib" + libName;
        }
        if (!libName.endsWith(".so")) {
            libName = libName + ".so";
        }
        return libName;
    }

    /**
     * 1.初始化lib。
     * 2.校验库文件。
     * 3.加载so
     */
    private int checkLibrary(final Context context, String libName,
                             SdkInfo sdkInfo) {
        Initializer.init(context);
        int result = 0;
        String fixName = toLibFileName(libName);
        // 获取存放目录
        FileStore fileStore = this.fileStore;
        // The path stays empty without a file store or name, so the existence checks below treat
        // the file as missing.
        String libFilePath = "";
        if (fileStore != null && !TextUtils.isEmpty(libName)) {
            String localName = FileStore.getLocalName(context,
                    toLibFileName(libName));
            libFilePath = fileStore.getBaseDir() + File.separator
                    + localName;
        }
        config = ConfigStore.loadConfig(context);
        LibEntry libEntry = config.findEntry(fixName);
        // With no installed entry the result is 2, which queues only the pending-config job.
        if (libEntry == null || !libEntry.isInstalled()) {
            // 无效的lib
        } else {
            // Installed entry but no file gives 6, bits 4 and 2, so the store is wiped and the
            // pending job runs.
            if (libEntry != null && libEntry.isInstalled()
                    && !isExistingFile(libFilePath)) {
                return 6;
            } else if (!isExistingFile(libFilePath)) {
                return 2;
            }
            // An entry active in this process gives 10, bits 8 and 2, so its group is dropped
            // instead of loaded.
            if (ConfigStore.isEntryActive(context, libEntry)) {
                return 10;
            }
            String fileName = FileStore.getLocalName(context,
                    fixName);
            // Enabled and verified: the stored copy is loaded here and 3 is returned (bits 2 and
            // 1), so tryLoadLibrary reports success without calling System.loadLibrary.
            if (libEntry.enabled
                    && isUpToDate(context, libEntry, fileName, sdkInfo)) {
                loadedLibs.add(libEntry);
                System.load(libFilePath);
                try {
                    // Failures while pushing the native config are ignored, because the library is
                    // already loaded.
                    setNativeConfig();
                } catch (Throwable igone) {
                }
                result = 3;
                return result;
            } else if (!isUpToDate(context, libEntry, fileName, sdkInfo)) {
                return 6;
            }
        }

        result = 2;
        return result;
    }

    public final void setNativeConfig() {
        // Nothing is sent until at least one library is loaded and NativeSettings.enabled is set.
        // The JSON lists every loaded entry, not only the latest.
        if (loadedLibs == null || loadedLibs.size() == 0) {
            return;
        }
        if (!NativeSettings.enabled) {
            return;
        }
        // 生成配置信息并配置到native
        String config = buildConfigJson(NativeSettings.sdkInfo, loadedLibs,
                NativeSettings.names);
        NativeConfigInfo.setConfigInfo(config);
    }

    private String buildConfigJson(SdkInfo sdkInfo, List<LibEntry> libs,
                                   List<String> names) {
        // Each value is itself a string: encoded entries, comma-joined names, and SDK JSON nested
        // as text.
        JSONObject json = new JSONObject();
        String activeLibs = LibEntry.encodeAll(libs);
        String activeNames = joinNames(names);
        String sdk = buildSdkJson(sdkInfo);
        try {
            json.put("ik", activeLibs);
            json.put("jk", activeNames);
            json.put("lk", sdk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static String buildSdkJson(SdkInfo sdkInfo) {
        // A null sdkInfo or any failure yields an empty string.
        if (sdkInfo == null)
            return "";
        try {
            JSONObject json = new JSONObject();
            json.put("sn", sdkInfo.getName());
            json.put("sv", sdkInfo.getVersion());
            return json.toString();
        } catch (Throwable e) {
        }
        return "";
    }


    private static String joinNames(List<String> names) {
        if (names == null || names.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Empty names are skipped and each kept name is followed by a comma, so ["a", "", "b"]
        // gives "a,b,".
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                sb.append(name).append(",");
            }
        }
        return sb.toString();
    }

    private static List<LibEntry> filterByName(LibConfig config, String name) {
        // Returns entries of the config whose lib name equals name, or an empty list for a null
        // config, null libs or empty name. setLibEnabled changes these entries and then saves the
        // config they came from.
        List<LibEntry> libEntries = new ArrayList<LibEntry>();
        if (config == null || config.getLibs() == null
                || TextUtils.isEmpty(name)) {
            return libEntries;
        }
        List<LibEntry> libs = config.getLibs();
        for (int i = 0; i < libs.size(); ++i) {
            LibEntry libEntry = libs.get(i);
            if (name.equals(libEntry.getLibName())) {
                libEntries.add(libEntry);
            }
        }
        return libEntries;
    }

    /**
     * 设置所有Lib文件支持型
     */
    public final void setLibEnabled(Context context, String libName,
                                    boolean enabled) {
        try {
            LibConfig activeLibConfig = ConfigStore.loadConfig(context);
            List<LibEntry> libEntries = filterByName(activeLibConfig, libName);

            // Saves only when at least one entry's flag differs. All errors are swallowed, leaving
            // the stored config as it was.
            boolean hasChanged = false;
            for (int i = 0; i < libEntries.size(); ++i) {
                LibEntry libEntry = libEntries.get(i);
                if (libEntry.enabled != enabled) {
                    hasChanged = true;
                    libEntry.enabled = enabled;
                }
            }
            if (hasChanged) {
                ConfigStore.saveConfig(context, activeLibConfig);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 删除Lib文件
     */
    public final void deleteLib(Context context, String libName) {
        LibConfig activeLibConfig = ConfigStore.loadConfig(context);
        List<LibEntry> libEntries = filterByName(activeLibConfig, libName);
        // Entries are removed one at a time; unlike setLibEnabled, errors are not caught here.
        for (int i = 0; i < libEntries.size(); ++i) {
            LibEntry libEntry = libEntries.get(i);
            ConfigStore.removeEntry(context, libEntry);
        }
    }

    /**
     * 检测sdk版本更新情况
     *
     * @param context
     * @param libEntry 需要检测的lib
     * @param fileName so的文件名
     * @param sdkInfo  最新sdk信息
     * @return 损坏和有版本更新为false;
     */
    private boolean isUpToDate(Context context, LibEntry libEntry,
                               String fileName, SdkInfo sdkInfo) {
        // Returns true only when all of these hold: the entry names the same SDK name and version
        // as sdkInfo; compare(SDK version, entry min version) is negative; the entry is not
        // active; the stored file matches the entry's checksum. Any other case returns false.
        boolean isContainsSdkName = libEntry != null &&
                !TextUtils.isEmpty(libEntry.getSdkName()) &&
                !TextUtils.isEmpty(libEntry.getSdkVersion());
        boolean shouldVerify = isContainsSdkName
                && sdkInfo.getName().equals(libEntry.getSdkName())
                && sdkInfo.getVersion().equals(libEntry.getSdkVersion())
                && VersionUtil.compare(sdkInfo.getVersion(),
                libEntry.getMinVersion()) < 0
                && !ConfigStore.isEntryActive(context, libEntry);

        if (shouldVerify) {
            String libFilePath = fileStore.getBaseDir()
                    + File.separator + fileName;
            if (!FileStore.verifyFile(libEntry.checksum, libFilePath)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
}
