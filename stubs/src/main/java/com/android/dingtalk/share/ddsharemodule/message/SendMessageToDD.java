// Stand-in for DingTalk share SDK's SendMessageToDD (the SDK is not served by any registry and DingTalk cannot be installed here): the request that shares a message.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {

    private SendMessageToDD() {
    }

    public static class Req extends BaseReq {

        public DDMediaMessage mMediaMessage;
    }
}
