/*
 * Shows the image whose URI arrives as intent data, loading it in the background behind a loading
 * dialog that cannot be cancelled. A large image gets a BitmapRegionDecoder and is shown through a
 * RegionImageSource over a downsampled base texture. Any other image is loaded as one Bitmap, from
 * an http(s) URL or from a local path. Each background result is posted to mHandler, whose
 * handleLoadResult closes the dialog and either hands the result to the PhotoView or shows a toast
 * and finishes. mLoadingState makes onResume start a load only until an image has been shown, and
 * onPause cancels any pending load and waits for it to end.
 */
package com.evriza.platform.widget.crop;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evriza.platform.R;
import com.evriza.platform.common.dialog.LoadingDialog;
import com.evriza.platform.glsrender.gl11.GlBitmapTexture;
import com.evriza.platform.image.view.Check;
import com.evriza.platform.image.view.CropMessageHandler;
import com.evriza.platform.image.view.RegionImageSource;
import com.evriza.platform.util.BitmapUtils;
import com.evriza.platform.util.task.FutureCallback;

public class ImageViewActivity extends FragmentActivity {

    /**
     * Message codes the background callbacks send to handleLoadResult to choose between the
     * decoder path and the bitmap path.
     */
    private static final int MSG_LARGE_BITMAP = 1;
    private static final int MSG_BITMAP = 2;

    private static final int LOADING_NONE = 0;
    private static final int LOADING_COMPLETE = 1;

    /**
     * Becomes LOADING_COMPLETE only when a non-null result is shown. A load cancelled in onPause
     * leaves it at LOADING_NONE, so the next onResume loads again.
     */
    private int mLoadingState = 0;
    protected PhotoView photoView;
    private Handler mHandler;
    private ImageInfo imageInfo;
    /**
     * Pending loads. Each callback sets its field back to null, so a non-null value means a load
     * that onPause may still need to cancel.
     */
    private com.evriza.platform.util.task.TaskResult<Bitmap> mBitmapTask;
    private com.evriza.platform.util.task.TaskResult<BitmapRegionDecoder> mDecodertask;
    private LoadingDialog loadingDialog;
    /**
     * Kept so that onDestroy can recycle the displayed or base bitmap.
     */
    private Bitmap bitmap;
    private GlBitmapTexture textureTile;

    private void hideLoadingDialog() {
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void finishActivityWithFailure() {
        finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    private ImageInfo getImageIndex(Uri uri) {
        ImageInfo imageInfo = new ImageInfo();

        // The URI path serves as the image label used for loading. It also yields the index that
        // is later passed to the PhotoView.
        imageInfo.label = uri.getPath();
        imageInfo.index = BitmapUtils.getIndex(imageInfo.label);
        Check.verify(imageInfo.label);

        return imageInfo;
    }

    private void createHandler() {
        // Every message this handler receives goes to handleLoadResult.
        mHandler = new CropMessageHandler(photoView) {
            @Override
            public void handleMessage(Message message) {
                handleLoadResult(message);
            }
        };

    }

    private void loadImage() {
        Uri targetUri = getIntent().getData();
        imageInfo = getImageIndex(targetUri);

        // With an empty path nothing loads and no dialog appears. mLoadingState stays
        // LOADING_NONE, so every onResume tries again.
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.label)) {
            return;
        }
        showLoading();
        if (CropImageUtils.isLargeImage(imageInfo.label)) {
            //创建decoder
            mDecodertask = com.evriza.platform.util.task.TaskExecutor.getInstance().submit(
                    new com.evriza.platform.util.task.TaskExecutor.BackgroundTask<BitmapRegionDecoder>() {
                        public BitmapRegionDecoder run(com.evriza.platform.util.task.TaskExecutor.TaskContext tc) {
                            BitmapRegionDecoder mDecoder = null;
                            try {
                                // Throwable is caught, so any failure, errors included, is logged
                                // and gives a null decoder. showRegionDecoder then shows a toast
                                // and ends the activity.
                                mDecoder = BitmapRegionDecoder.newInstance(imageInfo.label, false);
                            } catch (Throwable e) {
                                Log.w("Image", e);
                            }
                            return mDecoder;
                        }
                    }, new FutureCallback<BitmapRegionDecoder>() {
                        public void onFutureDone(com.evriza.platform.util.task.TaskResult<BitmapRegionDecoder> task) {
                            mDecodertask = null;
                            BitmapRegionDecoder decoder = task.get();
                            // A cancelled load is never displayed, so its decoder is released
                            // here.
                            if (task.isCancelled()) {
                                if (decoder != null) {
                                    decoder.recycle();
                                }
                                return;
                            }
                            mHandler.sendMessage(
                                    mHandler.obtainMessage(MSG_LARGE_BITMAP, decoder));
                        }
                    });
        } else {
            //创建bitmap
            mBitmapTask = com.evriza.platform.util.task.TaskExecutor.getInstance().submit(
                    new com.evriza.platform.util.task.TaskExecutor.BackgroundTask<Bitmap>() {
                        public Bitmap run(com.evriza.platform.util.task.TaskExecutor.TaskContext tc) {
                            // Because the prefix check is on the lower-cased label, http and https
                            // URLs in any letter case go to the network request. Anything else is
                            // read as a local path.
                            if (imageInfo.label.toLowerCase().startsWith("http")) {  //网络url
                                UrlBitmapRequest request = new UrlBitmapRequest(imageInfo.label, 0);
                                return request.run(tc);
                            } else{  //本地路径
                                LocalImageRequest request = new LocalImageRequest(imageInfo.label, 0);
                                return request.run(tc);
                            }
                        }
                    }, new FutureCallback<Bitmap>() {
                        public void onFutureDone(com.evriza.platform.util.task.TaskResult<Bitmap> task) {
                            mBitmapTask = null;
                            Bitmap bitmap = task.get();
                            // As on the decoder path, a cancelled bitmap is recycled instead of
                            // displayed.
                            if (task.isCancelled()) {
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                return;
                            }
                            mHandler.sendMessage(
                                    mHandler.obtainMessage(MSG_BITMAP, bitmap));
                        }
                    });
        }

    }

    private void showBitmap(Bitmap bmp) {
        if (bmp == null) {
            Toast.makeText(this, R.string.load_bmp_failure, Toast.LENGTH_SHORT).show();
            finishActivityWithFailure();
            return;
        }
        mLoadingState = LOADING_COMPLETE;
        bitmap = bmp;
        new BitmapFactory.Options();
        photoView.setBitmapAt(bmp, imageInfo.index);

    }

    private void showRegionDecoder(BitmapRegionDecoder decoder) {
        if (decoder == null) {
            Toast.makeText(this, R.string.load_bmp_failure, Toast.LENGTH_SHORT).show();
            finishActivityWithFailure();
            return;
        }
        mLoadingState = LOADING_COMPLETE;

        BitmapFactory.Options options = new BitmapFactory.Options();
        int width = decoder.getWidth();
        int height = decoder.getHeight();

        // The sample size comes from the full dimensions and the fixed value 480000, so the whole
        // image decodes as one reduced bitmap.
        options.inSampleSize = BitmapUtils.computeSampleSize(width, height, -1, 480000);

        // Decoding the full rectangle gives the base bitmap for the texture. The decoder itself
        // also goes to the source, along with the full width and height.
        bitmap = decoder.decodeRegion(new Rect(0, 0, width, height), options);

        textureTile = new GlBitmapTexture(bitmap);
        RegionImageSource source = new RegionImageSource();
        source.setBaseTexture(textureTile, width, height);
        source.setRegionDecoder(decoder);
        
        photoView.setDataModelAt(source, imageInfo.index);
    }

    private void showLoading() {
        loadingDialog = new LoadingDialog(this, R.drawable.loading_01);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(photoView = new PhotoView(this));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The texture is released before the bitmap it was built from.
        if (textureTile != null) {
            textureTile.recycle();
            textureTile = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        photoView.onPause();
        // cancel followed by waitDone blocks until the task ends, so its callback has already seen
        // the cancellation and recycled the result. The dialog is closed because no result will be
        // shown.
        if (mDecodertask != null && !mDecodertask.isDone()) {
            mDecodertask.cancel();
            mDecodertask.waitDone();
            hideLoadingDialog();
        }

        if (mBitmapTask != null && !mBitmapTask.isDone()) {
            mBitmapTask.cancel();
            mBitmapTask.waitDone();
            hideLoadingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts here rather than in onCreate, and only while nothing has been shown yet.
        if (mLoadingState == LOADING_NONE) {
            loadImage();
        }
        photoView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state", mLoadingState);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * An override must still create mHandler, because every load result is delivered through it.
     */
    protected void initView() {
        createHandler();
    }

    protected void handleLoadResult(Message message) {
        switch (message.what) {
            case MSG_LARGE_BITMAP: {
                // The dialog is closed before the result is examined, so it also closes on the
                // failure path, which shows a toast and finishes.
                hideLoadingDialog();
                BitmapRegionDecoder decoder = (BitmapRegionDecoder) message.obj;
                showRegionDecoder(decoder);
                break;
            }
            case MSG_BITMAP: {
                hideLoadingDialog();
                Bitmap bitmap = (Bitmap) message.obj;
                showBitmap(bitmap);
            }
        }
    }
}
