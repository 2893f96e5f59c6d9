/*
 * Uploads and downloads files through one lazily built FileService bound to the resource server
 * URL. Single-file uploads carry a fixed set of multipart text fields built by commonParams.
 * Multi-file uploads send only the file parts produced by MultipartBodies. Every request is handed
 * to HttpManager, which reports the outcome to the caller's callback.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.api.request.RequestParamMap;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.FileUploadBean;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.data.remote.service.FileService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

public class FileUploadApi {
  /**
   * Held weakly so the service can be collected; getFileService rebuilds it when the reference has
   * been cleared, and reads or replaces it only under the FileUploadApi.class lock.
   */
  private static WeakReference serviceRef;

  private static Map<String, RequestBody> commonParams() {
    Map<String, RequestBody> imageTokenParams = new RequestParamMap<>();
    // Environment 3 sends bizCode "2008"; every other environment sends "1008".
    String tradeId = String.valueOf(EnvConfig.environment == 3 ? 2008 : 1008);
    RequestBody bizCodeRB = MultipartBodies.createPlainTextBody(tradeId);
    imageTokenParams.put("bizCode", bizCodeRB);
    // The user id is read from the session at call time; a null id becomes an empty text part
    // inside createPlainTextBody.
    RequestBody userIdRB = MultipartBodies.createPlainTextBody(UserSession.getUserId());
    imageTokenParams.put("userId", userIdRB);
    RequestBody orginRB = MultipartBodies.createPlainTextBody("80090");
    imageTokenParams.put("orgin", orginRB);
    RequestBody dataIdRB = MultipartBodies.createPlainTextBody(0 +"");
    imageTokenParams.put("dataId", dataIdRB);
    return imageTokenParams;
  }

  public static void downloadFile(String url, String fid, ResponseCallback callback) {
    // Only http, https and ftp prefixes are requested. Any other string, such as a local path, is
    // dropped without a request and without calling the callback. A null url throws here.
    if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp:")) {
      Call<ResponseBody> call = getFileService().getUrl(url);
      HttpManager.getInstance().requestString(call, fid, callback);
    }
  }

  // Cached file service bound to the resource server URL.
  private static FileService getFileService() {
    synchronized (FileUploadApi.class) {
      // The URL is only used when a new service must be built, so a cached instance keeps the base
      // URL it was created with until it is collected.
      String rs = EnvConfig.rsUrl;
      if (null == serviceRef) {
        FileService instance =
          RetrofitFactory.createRetrofitForUrl(rs).create(FileService.class);
        serviceRef = new WeakReference(instance);
        return instance;
      }
      FileService instance =  (FileService) serviceRef.get();
      if (null == instance) {
        instance = RetrofitFactory.createRetrofitForUrl(rs).create(FileService.class);
        serviceRef = new WeakReference(instance);
      }
      return instance;
    }
  }

  public static void uploadFiles(Context context, Map<String, File> files, ResponseCallback callback) {
    // Every file goes as a part named "file", in the map's iteration order, and no common fields
    // are attached.
    Call<ResultBean> apiCall= getFileService().uploadImages(MultipartBodies.createFormParts(files));
    HttpManager.getInstance().requestDefault(context, apiCall, callback);
  }

  public static void uploadFile(Context context, File file, ResponseCallback callback) {
    // The common fields are rebuilt for each upload, so the current user id and environment are
    // always the ones sent.
    Map<String, RequestBody> commonParams = commonParams();
    Call<ResultBean<FileUploadBean>> apiCall = getFileService().uploadFile(commonParams, MultipartBodies.createFilePart(file));
    HttpManager.getInstance().requestDefault(context, apiCall, callback);
  }
}
