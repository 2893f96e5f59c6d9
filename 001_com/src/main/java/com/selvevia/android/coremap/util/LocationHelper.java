/*
 * Gets a single high-accuracy location fix for the caller. Each call builds its own client, then
 * stops and destroys it inside the callback.
 */
package com.selvevia.android.coremap.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {

    public static void requestLocation(Context context, final AMapLocationListener listener) {
        // The application context keeps the client from holding on to an Activity.
        final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        // The timeout is in milliseconds, so 15000 is 15 seconds.
        option.setHttpTimeOut(15000);
        option.setLocationCacheEnable(false);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
                // Teardown runs after the listener returns, and also when the listener is null.
                client.stopLocation();
                client.onDestroy();
            }
        });

        client.startLocation();
    }
}
