package com.selvevia.android.callmec.ui.common;

/**
 * Runs on the UI thread after a scan: hands the scanned images to allImages and restores the
 * selection marks. With refresh set, it then selects the newest image.
 */
class ScanDoneRunnable implements Runnable {
    final ScanImagesTask task;

    ScanDoneRunnable(ScanImagesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.allImages.addAll(this.task.found);
        this.task.activity.refreshSelection();
        if (this.task.refresh) {
            this.task.activity.toggleSelect(0);
        }
        this.task.activity.adapter.notifyDataSetChanged();
    }
}
