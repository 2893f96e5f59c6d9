/*
 * Keeps one splash advert: its JSON is stored under the preference key "ad_splash_data" and its
 * image file under the "Avd" cache directory. updateSplashAd makes sure a location is known,
 * requesting one if needed, and requestSplashAd then queries adverts with 101 and that position
 * and uses only the first result. If the URL is unchanged and its file is cached, only the stored
 * JSON is refreshed. A new URL is downloaded, and its JSON is saved only after the download
 * succeeds. An empty result clears both the file and the JSON. The splash screen uses getSavedAd
 * and isAdFileCached to decide whether to show an advert.
 */
package com.selvevia.android.callmec.ui;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.FileUtil;
import com.evriza.platform.util.JsonUtils;
import com.evriza.platform.util.SpHelper;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.AdvertBean;
import com.selvevia.android.callmec.data.info.LocationInfo;
import com.selvevia.android.callmec.data.remote.FileUploadApi;
import com.selvevia.android.callmec.data.remote.MiscApi;
import com.selvevia.android.coremap.util.LocationHelper;

import java.io.File;
import java.util.List;

/**
 * 广告缓存和处理功能
 */

public class AdvertCache {

    /**
     * 清除启动广告
     */
    public static void clearSplashAd(Context context) {
        // Deletes only the image file of the advert currently saved. The JSON is left alone, so
        // callers clear it separately with saveAdPref(..., null). If the file is missing or empty,
        // getAdFile returns null and nothing is deleted.
        AdvertBean ad = getSavedAd(context, "ad_splash_data");
        if (ad != null) {
            // 删除缓存的图片文件
            File file = getAdFile(context, FileUtil.getFileName(ad.adFileURL));
            if (file != null) {
                 file.delete();
            }
        }
    }

    /**
     * 下载广告
     *
     * @param context   App级别Context
     * @param newAd     广告信息
     * @param oldAd     之前缓存的广告
     */
    private static void downloadAd(Context context, final AdvertBean newAd, final AdvertBean oldAd) {
        // Returns without doing anything when there is no URL or no cache path.
        if (newAd == null || TextUtils.isEmpty(newAd.adFileURL)) {
            return;
        }
        String path = FileUtil.getCachePath(context, "Avd");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        final String fileName = FileUtil.getFileName(newAd.adFileURL);
        // The path is built by plain concatenation with no separator added. getAdFile and
        // isAdFileCached build the same string, so all three agree on where the file lives.
        String filePath = directory.getAbsolutePath() + fileName;
        FileUploadApi.downloadFile(newAd.adFileURL, filePath, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // 删除老的广告文件
                if (oldAd == null || !TextUtils.equals(FileUtil.getFileName(oldAd.adFileURL), fileName)) {
                    // Must run before saveAdPref. clearSplashAd finds the file through the saved
                    // JSON, which here still describes the old advert. In the opposite order it
                    // would delete the file that was just downloaded. When the file names match,
                    // the download has already overwritten the old file, so nothing is deleted.
                    clearSplashAd(context);
                }
                // 保存新的广告信息
                saveAdPref(context, "ad_splash_data", JsonUtils.toJson(newAd));
            }

            // On failure nothing is saved, so the previous advert and its file remain in place.
            @Override
            public void onFailure(int error, String message) {

            }
        });
    }

    public static void updateSplashAd(final Context context) {
        LocationInfo location = UserSession.location;

        // A location counts as known only when its longitude or latitude is positive. For example,
        // lat 39.9 and lon 116.4 skip the location request, while (0,0) triggers it.
        if (location != null && (location.longitude > 0 || location.getLatitude() > 0)) {
            // 有地址, 请求广告信息
            requestSplashAd(context);
        } else {
            // 先定位, 然后请求广告信息
            LocationHelper.requestLocation(context, new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    UserSession.location.setLatitude(aMapLocation.getLatitude());
                    UserSession.location.setLongitude(aMapLocation.getLongitude());
                    requestSplashAd(context);
                }
            });
        }
    }

    private static void requestSplashAd(final Context context) {
        LocationInfo locationInfo = UserSession.location;
        // With no session location, the query is sent with 0 and 0.
        double lat = (locationInfo == null ? 0 : locationInfo.latitude);
        double lon = (locationInfo == null ? 0 : locationInfo.longitude);
        MiscApi.queryAdverts(context, 101, lat, lon, new ResponseCallback<ResultBean<List<AdvertBean>>>() {
            @Override
            public void onSuccess(ResultBean<List<AdvertBean>> result) {
                if (result != null && result.data != null && !result.data.isEmpty()) {
                    AdvertBean adData = result.data.get(0);
                    if (adData != null && !TextUtils.isEmpty(adData.adFileURL)) {
                        // 先判断本地有没有缓存
                        AdvertBean oldAd = getSavedAd(context, "ad_splash_data");
                        // This if has no braces. The old image is reused only when old JSON
                        // exists, its file is cached and the URLs are equal. For example, the same
                        // URL with its file deleted falls through to a new download.
                        if (oldAd != null && isAdFileCached(context, oldAd.adFileURL))
                            if (TextUtils.equals(oldAd.adFileURL, adData.adFileURL)) {
                                // 广告没有变化, 复用旧的图片
                                saveAdPref(context, "ad_splash_data", JsonUtils.toJson(adData));
                                return;
                            }
                        // 下载广告图片文件 和 广告信息的 SP 记录
                        downloadAd(context.getApplicationContext(), adData, oldAd);
                    } else {
                        // 清除广告
                        clearSplashAd(context);
                        // A first result without a URL clears the advert in the same way as an
                        // empty list.
                        saveAdPref(context, "ad_splash_data", null);
                    }
                } else {
                    clearSplashAd(context);
                    saveAdPref(context, "ad_splash_data", null);
                }
            }

            @Override
            public void onFailure(int error, String message) {

            }
        });
    }

    /**
     * Returns the file only if it exists, is a regular file and is not empty; otherwise it returns
     * null. isAdFileCached also accepts a zero-length file.
     */
    public static File getAdFile(Context context, String fileName) {

        String path = FileUtil.getCachePath(context, "Avd");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File directory = new File(path);
        if (directory.exists()) {
            File adFile = new File(directory.getAbsolutePath() + fileName);
            if (adFile.exists() && adFile.isFile() && adFile.length() > 0) {
                return adFile;
            }
        }
        return null;
    }

    /**
     * An absent or empty stored string yields null, which is how a cleared entry is recognised.
     */
    public static AdvertBean getSavedAd(Context context, String key) {
        String json = SpHelper.getInstance(context).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return JsonUtils.parseObject(json, AdvertBean.class);
        }
    }

    public static boolean isAdFileCached(Context context, String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return false;
        }
        final String fileName = FileUtil.getFileName(fileUrl);
        String path = FileUtil.getCachePath(context, "Avd");
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File directory = new File(path);
        File adFile = new File(directory.getAbsolutePath() + fileName);
        // Unlike getAdFile, a zero-length file counts as cached here, and the directory is not
        // checked first.
        return adFile != null && adFile.exists() && adFile.isFile();
    }

    /**
     * Callers pass null to clear the entry.
     */
    public static void saveAdPref(Context context, String key, String data) {
        SpHelper.getInstance(context).putString(key, data);
    }

}
