/*
 * Runs a two-step flow through activity results: a gallery pick, then an optional crop screen.
 * copyToCache first copies the picked content into a cache file, so the crop screen and the caller
 * both get a file Uri. With the need-crop extra, the crop screen receives that file and its
 * returned Uri becomes this activity's result. Without the extra, the cached file's Uri is
 * returned at once.
 */
package com.evriza.platform.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.evriza.platform.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture from the gallery, copies it into the cache and, with "need-crop",
 * crops it ("crop-mode" 2: with ratio presets, otherwise plain). Finishes with the file Uri of
 * the picture (or of its cropped part) as the result data.
 */
public class SelectionPictureActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CROP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the pick is already under way, so the picker is not started a second
        // time.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies to both requests: a cancelled pick or crop, or a result without a Uri, cancels
        // the whole flow.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (requestCode == REQUEST_CROP) {
            setResult(RESULT_OK, new Intent().setData(data.getData()));
            finish();
            return;
        }
        // Any request code other than REQUEST_CROP is treated as the result of the pick.
        File file = copyToCache(data.getData());
        if (file == null) {
            Toast.makeText(this, R.string.load_bmp_failure, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only crop-mode 2 selects EnhanceCropActivity. A missing extra defaults to 1 and, like
        // any other value, selects BaseCropActivity.
        if (getIntent().getBooleanExtra("need-crop", false)) {
            Class<?> crop = getIntent().getIntExtra("crop-mode", 1) == 2
                    ? EnhanceCropActivity.class : BaseCropActivity.class;
            startActivityForResult(new Intent(this, crop).setData(Uri.fromFile(file)), REQUEST_CROP);
        } else {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        }
    }

    /** Copies the picked picture to a cache file, so the screens after this read a plain path. */
    private File copyToCache(Uri uri) {
        // The current time in milliseconds keeps the name unique, and the .jpg suffix is used
        // whatever format was picked.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            // Both streams are closed on every path, including the early return for a null stream
            // and an IOException.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
