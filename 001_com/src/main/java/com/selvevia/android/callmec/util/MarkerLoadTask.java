/*
 * An AsyncTask that places one map marker for a position. onPreExecute runs on the calling thread
 * and adds a placeholder marker with the resource icon. doInBackground downloads an image from
 * params[0] and turns it into a 40×40 round bitmap. onPostExecute keeps the placeholder when no
 * bitmap arrived, or otherwise replaces it with a marker using that bitmap. Visibility depends on
 * an optional params[1] compared with the logged-in user's id, and the listener receives the
 * marker that ends up shown.
 */
package com.selvevia.android.callmec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.evriza.platform.util.BitmapUtils;
import com.selvevia.android.callmec.consts.UserSession;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MarkerLoadTask extends AsyncTask<String, Void, Bitmap> {
    private Context context;
    private AMap map;
    private LatLng position;
    private Marker marker;
    private int iconRes = 0;
    /**
     * Set in doInBackground and read in onPostExecute through updateVisibility.
     */
    private String targetPhone;
    private MarkerLoadListener callback;

    public MarkerLoadTask(Context context, AMap map, LatLng latLng, int iconRes, MarkerLoadListener callback) {
        this.context = context;
        this.map = map;
        this.position = latLng;
        this.iconRes = iconRes;
        this.callback = callback;
    }

    /**
     * The marker is centered on the position, draggable, drawn on top of other markers and
     * visible.
     */
    private Marker createMarker() {
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(iconRes));
        options.anchor(0.5f, 0.5f);
        options.draggable(true);
        options.position(position);
        Marker marker = map.addMarker(options);
        marker.setToTop();
        marker.setVisible(true);
        return marker;
    }

    /**
     * With no target, the marker is shown. With a target, it is hidden only when a user is logged
     * in and their id differs: target "42" with user id 42 is visible, and with no user info it is
     * also visible.
     */
    private void updateVisibility(Marker marker){
        if (marker!=null){
            if (TextUtils.isEmpty(targetPhone)){
                // 设置当前坐标点都显示当前标记点.
                marker.setVisible(true);
            }else{
                // 仅当前用户的标记点可见
                if (UserSession.getUserInfo() != null && !TextUtils.equals(targetPhone, String.valueOf(UserSession.getUserInfo().id))) {
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                }
            }
        }

    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        try {
            // With no URL, the resource icon itself is returned, so onPostExecute swaps the
            // placeholder for an unscaled bitmap marker of the same icon.
            if (params == null || params.length == 0) {
                return BitmapFactory.decodeResource(context.getResources(), iconRes);
            }
            // targetPhone is taken only when exactly two parameters are passed.
            if (params.length == 2) {
                targetPhone = params[1];
            }
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().get().url(params[0]).build();
            Response response = client.newCall(request).execute();
            // A non-success response or any exception leaves the bitmap null, and the placeholder
            // is then kept.
            if (response.isSuccessful()) {
                byte[] imgBytes = response.body().bytes();
                bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                if (bitmap != null) {
                    // The image is scaled to 40×40 before it is cropped to a circle.
                    bitmap = BitmapUtils.scaleBitmap(bitmap, 40, 40, true);
                    bitmap = BitmapUtils.toRoundBitmap(bitmap, true);
                }
            }
            // The body is closed whether or not the response succeeded.
            response.body().close();
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // If onPreExecute did not run, a placeholder is created here so the listener still gets a
        // marker.
        if (bitmap == null) {
            if (marker==null) {
                marker = createMarker();
            }
            updateVisibility(marker);
            if (callback!=null){
                callback.onMarkerReady(marker);
            }
            return;
        }
        // The placeholder is removed before the bitmap marker is added at the same position.
        if (marker!=null) {
            marker.remove();
        }

        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        options.anchor(0.5f, 0.5f);
        options.draggable(true);
        options.position(position);
        Marker marker = map.addMarker(options);
        marker.setToTop();
        updateVisibility(marker);
        if (callback!=null){
            callback.onMarkerReady(marker);
        }
    }

    /**
     * Runs on the thread that calls execute before the download starts, so the placeholder is
     * visible while the image loads.
     */
    @Override
    protected void onPreExecute() {
        this.marker = createMarker();
    }

    /**
     * Called once per execution with the marker finally shown.
     */
    public interface MarkerLoadListener {
        void onMarkerReady(Marker marker);
    }
}
