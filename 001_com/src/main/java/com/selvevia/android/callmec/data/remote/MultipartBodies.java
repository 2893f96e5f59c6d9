/*
 * Builds OkHttp multipart parts and text bodies for the upload APIs. File parts are read from disk
 * by OkHttp when the request is written, and text bodies never receive null content.
 */
package com.selvevia.android.callmec.data.remote;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartBodies {
  /**
   * Each map entry yields one part named "file" that carries the file's own name; the map keys are
   * not sent. An empty map gives an empty list.
   */
  public static List<MultipartBody.Part> createFormParts(Map<String, File> files) {
    List<MultipartBody.Part> parts = new ArrayList<>();
    for (Map.Entry<String, File> en : files.entrySet()) {
      RequestBody requestFile =
          RequestBody.create(MediaType.parse("multipart/form-data"), en.getValue());
      MultipartBody.Part body =
          MultipartBody.Part.createFormData("file", en.getValue().getName(), requestFile);
      parts.add(body);
    }
    return parts;
  }

  public static MultipartBody.Part createFilePart(File file) {
    return createNamedFilePart("file", file);
  }

  /**
   * The file's name becomes the part's filename, and the content type is multipart/form-data
   * whatever the file holds.
   */
  public static MultipartBody.Part createNamedFilePart(String name, File file) {
    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
    MultipartBody.Part body = MultipartBody.Part.createFormData(name, file.getName(), requestFile);
    return body;
  }

  public static RequestBody createTextBody(String mediaType, String text) {
    // A null text is turned into an empty body rather than passed on to OkHttp.
    if (null == text) {
      text = "";
    }
    RequestBody body = RequestBody.create(MediaType.parse(mediaType), text);
    return body;
  }

  public static RequestBody createPlainTextBody(String text) {
    return createTextBody("text/plain", text == null ? "" : text);
  }
}
