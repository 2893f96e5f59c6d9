/*
 * Declares the Retrofit calls for file traffic: two multipart uploads to the app server and a
 * plain download from any URL. Each method returns a Call that does nothing until it is executed
 * or enqueued.
 */
package com.selvevia.android.callmec.data.remote.service;

import com.evriza.platform.api.callback.ResultBean;
import com.selvevia.android.callmec.data.api.beans.FileUploadBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface FileService {

    @POST("/api/pk/file/uploadImage")
    @Multipart
    Call<ResultBean> uploadImages(@Part List<MultipartBody.Part> file);

    @POST("/api/fs")
    @Multipart
    Call<ResultBean<FileUploadBean>> uploadFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * The URL given replaces the base URL, and the body comes back raw and unparsed.
     */
    @GET
    Call<ResponseBody> getUrl(@Url String url);
}
