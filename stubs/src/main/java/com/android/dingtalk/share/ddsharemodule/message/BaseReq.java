// Stand-in for DingTalk share SDK's BaseReq (the SDK is not served by any registry and DingTalk cannot be installed here): a request to DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
}
