package com.selvevia.android.callmec.ui.common;

import android.database.Cursor;
import android.provider.MediaStore;

import com.selvevia.android.callmec.data.info.BitmapInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the MediaStore cursor into its own list off the main thread; ScanDoneRunnable hands that
 * list to allImages on the UI thread. It owns the cursor and closes it when done.
 */
class ScanImagesTask implements Runnable {
    final Cursor cursor;
    final LoadImageActivity activity;
    final boolean refresh;
    final List<BitmapInfo> found = new ArrayList<>();

    ScanImagesTask(LoadImageActivity activity, Cursor cursor, boolean refresh) {
        this.activity = activity;
        this.cursor = cursor;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        while (cursor.moveToNext()) {
            String sourceName = this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Rows whose file is missing on disk are skipped.
            if (new File(sourceName).exists()) {
                BitmapInfo info = new BitmapInfo();
                info.imagePath = sourceName;
                this.found.add(info);
            }
        }
        this.activity.runOnUiThread(new ScanDoneRunnable(this));
        this.cursor.close();

    }
}
