/*
 * Background task that downloads an image with an HTTP GET and decodes the bytes into a Bitmap.
 * run calls downloadBytes, which buffers the whole response body in memory through readStream only
 * when the status is 200, and then decodes the bytes with BitmapFactory. Failures along the way
 * yield null rather than an exception.
 */
package com.evriza.platform.widget.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evriza.platform.common.util.Check;
import com.evriza.platform.util.task.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlBitmapRequest implements TaskExecutor.BackgroundTask<Bitmap> {
    private String url;


    public UrlBitmapRequest(String url, int size) {
        this.url = url;
    }

    public byte[] downloadBytes(String urlPath) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, to 5 seconds; reads use the connection's default
            // timeout.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            inputStream = conn.getInputStream();
            int responseCode = conn.getResponseCode();
            // Error statuses usually make getInputStream throw first, and the catch turns that
            // into null as well.
            if (responseCode == 200) {
                return readStream(inputStream);
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            Check.f(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // Copies the stream in 1 KB chunks until read returns -1 at end of stream. The input
            // stream is closed by downloadBytes, not here.
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            return outputStream.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            Check.f(outputStream);
        }
    }


    @Override
    public Bitmap run(TaskExecutor.TaskContext task) {
        try {
            byte[] bytes = downloadBytes(url);
            // BitmapFactory returns null for bytes it cannot decode, so a response that is not an
            // image also ends as null.
            return (bytes == null) ? null
                    : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
