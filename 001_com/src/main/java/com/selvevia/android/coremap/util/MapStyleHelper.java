/*
 * Copies a style asset to storage on a background task, then enables it as the map's custom style
 * from a fixed path. A null map does nothing.
 */
package com.selvevia.android.coremap.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.evriza.platform.util.FileUtil;
import com.evriza.platform.util.task.FutureCallback;
import com.evriza.platform.util.task.TaskExecutor;
import com.evriza.platform.util.task.TaskResult;

import java.io.File;

public class MapStyleHelper {
    public static void applyMapStyle(final Context context, AMap map) {
        if (map != null) {
            final String path = FileUtil.getStorageDir() + "/map_style_extra.data";
            // The timestamp suffix gives each call its own temporary copy, for example
            // map_style_extra.data_123456, so calls running at the same time do not write to the
            // same file.
            final String uniquePath = path + "_" + System.currentTimeMillis();
            TaskExecutor.getInstance().execute(new TaskExecutor.BackgroundTask<String>() {
                                    @Override
                                    public String run(TaskExecutor.TaskContext taskContext) {
                                        // The returned path becomes the task result that onDone
                                        // reads.
                                        FileUtil.copyAsset(context, uniquePath, "map_style_extra.data");
                                        return uniquePath;
                                    }

                                },
                    new FutureCallback<String>() {
                        @Override
                        public void onDone(TaskResult<String> result) {
                            // If there is no result or the copy does not exist, the map keeps its
                            // current style.
                            if (result != null) {
                                File tmpFile = new File(result.get());
                                if (tmpFile.exists()) {
                                    // The style is then loaded from the fixed path, not from the
                                    // temporary one.
                                    tmpFile.renameTo(new File(path));
                                    CustomMapStyleOptions options = new CustomMapStyleOptions();
                                    options.setStyleDataPath(path).setEnable(true);
                                    map.setCustomMapStyle(options);
                                }
                            }
                        }
                    });
        }
    }
}
