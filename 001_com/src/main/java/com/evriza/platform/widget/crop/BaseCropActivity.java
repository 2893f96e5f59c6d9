package com.evriza.platform.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evriza.platform.R;
import com.evriza.platform.image.view.CropFrame;
import com.evriza.platform.util.task.FutureCallback;
import com.evriza.platform.util.task.TaskExecutor;
import com.evriza.platform.util.task.TaskResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crop screen: the image named by the intent's file Uri in a CropFrame, a top bar with back and
 * done, and an optional bottom bar from createBottomView. Saving writes the cropped part as JPEG
 * to the intent's "output" Uri (a file in the cache when absent) and returns that file's Uri as
 * the result data.
 */
public class BaseCropActivity extends Activity {

    protected CropFrame cropView;
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_crop);
        cropView = (CropFrame) findViewById(R.id.crop_view);
        View topView = findViewById(R.id.crop_top_bar);
        findViewById(R.id.cut_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        View doneView = findViewById(R.id.crop_done);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSaving();
            }
        });
        View bottomView = createBottomView();
        if (bottomView != null) {
            ((ViewGroup) findViewById(R.id.crop_buttom_content)).addView(bottomView);
            // The bottom bar brings its own save button.
            doneView.setVisibility(View.GONE);
        }
        onBarsAttached(topView, bottomView);
        loadImage();
    }

    private void loadImage() {
        Uri uri = getIntent().getData();
        final String path = uri == null ? null : uri.getPath();
        if (path == null) {
            failAndFinish();
            return;
        }
        TaskExecutor.getInstance().submit(new LocalImageRequest(path, 0), new FutureCallback<Bitmap>() {
            @Override
            public void onFutureDone(TaskResult<Bitmap> result) {
                final Bitmap bitmap = result.get();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (bitmap == null) {
                            failAndFinish();
                            return;
                        }
                        cropView.setImageBitmap(bitmap);
                        onViewsReady();
                    }
                });
            }
        });
    }

    private void failAndFinish() {
        Toast.makeText(this, R.string.load_bmp_failure, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Writes the cropped part and finishes with its Uri. A second call while saving is ignored.
     */
    protected void startSaving() {
        final Bitmap cropped = cropView.getCroppedBitmap();
        if (saving || cropped == null) {
            return;
        }
        saving = true;
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        final File file = output != null && output.getPath() != null ? new File(output.getPath())
                : new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        TaskExecutor.getInstance().submit(new TaskExecutor.BackgroundTask<Boolean>() {
            @Override
            public Boolean run(TaskExecutor.TaskContext taskContext) {
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    return false;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }, new FutureCallback<Boolean>() {
            @Override
            public void onFutureDone(final TaskResult<Boolean> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saving = false;
                        if (Boolean.TRUE.equals(result.get())) {
                            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                            finish();
                        } else {
                            Toast.makeText(BaseCropActivity.this, R.string.crop_save_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /** The image is in the crop view. */
    protected void onViewsReady() {
    }

    /** A bottom bar under the crop view, or null for none. */
    protected View createBottomView() {
        return null;
    }

    /** The top bar and the bottom bar (null when none) are in the window. */
    protected void onBarsAttached(View topView, View bottomView) {
    }
}
