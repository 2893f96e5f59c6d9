/*
 * Reports whether a bitmap load produced a Bitmap or failed.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
    void onFailed();
}
