// Stand-in for DingTalk share SDK's BaseResp (the SDK is not served by any registry and DingTalk cannot be installed here): DingTalk's answer to a request.
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseResp {

    /** 0 when the request succeeded. */
    public int mErrCode;
}
