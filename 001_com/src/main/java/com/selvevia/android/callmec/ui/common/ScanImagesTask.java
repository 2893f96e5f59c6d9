package com.selvevia.android.callmec.ui.common;

import android.database.Cursor;
import android.provider.MediaStore;

import com.selvevia.android.callmec.data.info.BitmapInfo;

import java.io.File;

/**
 * Scans the MediaStore cursor into allImages off the main thread. It owns the cursor and closes it
 * when done.
 */
class ScanImagesTask implements Runnable {
    final Cursor cursor;
    final LoadImageActivity activity;
    final boolean refresh;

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
                this.activity.allImages.add(info);
            }
        }
        // Restores selection marks before the UI thread redraws.
        this.activity.refreshSelection();
        this.activity.runOnUiThread(new ScanDoneRunnable(this));
        this.cursor.close();

    }
}
