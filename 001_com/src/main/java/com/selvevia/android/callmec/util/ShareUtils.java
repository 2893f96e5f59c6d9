/*
 * Creates share clients for DingTalk, QQ and WeChat and sends a web page link to WeChat.
 * shareWebpage makes a thumbnail from the launcher icon and encodes it as bytes. It wraps the
 * link, title and text in a WeChat media message and sends it through a newly created and
 * registered WeChat client.
 */
package com.selvevia.android.callmec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.evriza.platform.util.BitmapUtils;
import com.selvevia.android.callmec.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;

public class ShareUtils {

    // -------------------------------------------------------------------------
    // DingTalk
    // -------------------------------------------------------------------------

    public static IDDShareApi createDingTalkApi(Context context) {
        return DDShareApiFactory.createDDShareApi(context, "YOUR_DINGTALK_APP_ID", true);
    }

    // -------------------------------------------------------------------------
    // QQ
    // -------------------------------------------------------------------------

    public static Tencent createTencentApi(Context context) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        return tencent;
    }

    // -------------------------------------------------------------------------
    // WeiXin
    // -------------------------------------------------------------------------

    public static IWXAPI createWeChatApi(Context context) {
        // Built from the application context; registerApp runs on every call, so each share
        // registers the app again.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(),
                "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api;
    }

    public static void shareWebpage(Context context,
                                    String url,
                                    int scene,
                                    String title,
                                    String content) {
        Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_hi);
        Bitmap bmp;
        try {
            // On success the full-size icon is recycled and only the thumbnail is kept; if
            // createThumbnail throws, the icon itself is sent.
            bmp = BitmapUtils.createThumbnail(thumbBmp);
            if (thumbBmp != null && !thumbBmp.isRecycled()) {
                thumbBmp.recycle();
            }
        } catch (Exception e) {
            bmp = thumbBmp;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 60 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 60, output);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // toByteArray copies the encoded bytes into thumbData, which is why bmp can be recycled
        // after sending.
        msg.thumbData = output.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Scene 0 shares to a chat session; any other value posts to the timeline.
        req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        IWXAPI weChatApi = createWeChatApi(context);
        weChatApi.sendReq(req);

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
}
