/*
 * Shares a local image file through QQ or DingTalk. The shareImageVia methods get an API object
 * from ShareUtils and pass it to the matching sendImageVia method, which builds the platform's
 * request. The QQ outcome is shown as a toast for error, success or cancel. The DingTalk request
 * is sent without any result being reported back to the caller.
 */
package com.selvevia.android.callmec.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.selvevia.android.callmec.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareHelper {

    public static void sendImageViaQq(final Activity activity, Tencent tencentApi, String imgPath) {
        // A null API returns without a toast, so the user sees no feedback.
        if (tencentApi == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 5); // 分享的类型
        params.putString("imageLocalUrl", imgPath); // 本地图片地址
        params.putString("appName", activity.getString(R.string.app_name)); // 应用名称
        params.putInt("cflag", 2); // 分享附加参数

        // The toasts use the application context, which stays valid after the sharing activity is
        // gone.
        final Context context = activity.getApplicationContext();
        tencentApi.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onError(UiError uiError) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object response) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void shareImageViaQq(final Activity activity, String imgPath) {
        Tencent tencentApi = ShareUtils.createTencentApi(activity);
        sendImageViaQq(activity, tencentApi, imgPath);
    }

    public static void shareImageViaDingTalk(Context context, String imgPath) {
        IDDShareApi dingApi = ShareUtils.createDingTalkApi(context);
        sendImageViaDingTalk(dingApi, imgPath);
    }

    public static void sendImageViaDingTalk(IDDShareApi dingApi, String imgPath) {
        // Unlike the QQ path, an empty image path is rejected here, without any feedback.
        if (dingApi == null || TextUtils.isEmpty(imgPath)) {
            return;
        }
        // The image is wrapped three levels deep: image message, then media message, then send
        // request.
        DDImageMessage imageObject = new DDImageMessage();
        imageObject.mImagePath = imgPath;

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imageObject;

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        // The value returned by sendReq is ignored.
        dingApi.sendReq(req);
    }
}
