/*
 * Background task that decodes a local image file into a Bitmap for the task executor. run passes
 * the stored mode to loadBitmap as the decode kind. For kind 1, loadBitmap first tries the
 * thumbnail embedded in the file's EXIF data and otherwise falls back to
 * DecodeUtils.decodeThumbnail with 1080 as the size argument. A task that is cancelled returns
 * null even when decoding succeeded.
 */
package com.evriza.platform.widget.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import com.evriza.platform.common.util.DecodeUtils;
import com.evriza.platform.util.task.TaskExecutor;

public class LocalImageRequest implements TaskExecutor.BackgroundTask<Bitmap> {
    private String path;
    private int mode;

    public LocalImageRequest(String path, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public Bitmap loadBitmap(TaskExecutor.TaskContext taskContext, int kind) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = null;
        // kind 1 first tries the EXIF thumbnail embedded in the file
        if (kind == 1) {
            byte[] jpegExif = null;
            try {
                jpegExif = new ExifInterface(path).getThumbnail();
            } catch (Throwable t) {
                Log.w("ImageCacheRequest", "fail to get exif thumb", t);
            }

            // A failed EXIF read is only logged and leaves this null, so a missing or unreadable
            // thumbnail still reaches the decodeThumbnail fallback below.
            if (jpegExif != null) {
                bitmap = DecodeUtils.decodeByteArray(taskContext, jpegExif, options, 1080);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        // Also reached when the EXIF bytes fail to decode, so kind 1 never returns null just
        // because the embedded thumbnail is bad.
        return DecodeUtils.decodeThumbnail(taskContext, path, options, 1080, kind);
    }

    @Override
    public Bitmap run(TaskExecutor.TaskContext task) {
        Bitmap bitmap = loadBitmap(task, mode);
        // Checked after loading, so the result of a task cancelled during decoding is thrown away
        // instead of delivered.
        if (task.isCancelled()) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }
}
