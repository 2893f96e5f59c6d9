package com.selvevia.android.callmec.ui.common;

/**
 * Runs on the UI thread after a scan. With refresh set, it selects the newest image.
 */
class ScanDoneRunnable implements Runnable {
    final ScanImagesTask task;

    ScanDoneRunnable(ScanImagesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.refresh) {
            this.task.activity.toggleSelect(0);
        }
        this.task.activity.adapter.notifyDataSetChanged();
    }
}
