/*
 * Turns DownloadService download events into notification updates and calls on the shared static
 * listener. A failure deletes the partial file and stops the service, while completion records the
 * file on the service, starts its install and stops the service.
 */
package com.selvevia.android.callmec.data;

import java.io.File;

class DownloadProgressListener extends DownloadService.ProgressCallback {
    final DownloadService service;
    final File file;

    DownloadProgressListener(DownloadService service, File file) {
        // ProgressCallback is an inner class of DownloadService, so this qualified super call
        // supplies the enclosing service instance.
        service.super();
        this.service = service;
        this.file = file;
    }

    @Override
    public void onError(String error) {
        if (DownloadService.listener != null) {
            DownloadService.listener.onFailed();
        }
        service.notificationHelper.updateNotification(0, 0, true, "下载失败", false);
        if (file.exists()) {
            file.delete();
        }
        service.stopSelf();
    }


    @Override
    public void onProgress(long total, long current) {

        // The percent is truncated: 512,000 of 1,024,000 bytes gives 50, while 2,048 of 1,000,000
        // gives 0, and the check below skips that update.
        int progress = (int) (current * 1.0f / total * 100.0f);
        if (progress > 0) {
            if (DownloadService.listener != null) {
                DownloadService.listener.onProgressChanged(progress);
            }
            String content = "下载进度：" + progress + "%";
            service.notificationHelper.updateNotification(100, progress, false, content, false);
        }
    }

    @Override
    public void onComplete(File file) {
        if (file.getAbsolutePath().contains(".apk")) {
        }
        service.downloadedFile = file;

        service.notificationHelper.updateNotification(100, 100, false, "下载完成", true);
        service.installApk(file);
        service.stopSelf();
    }
}
