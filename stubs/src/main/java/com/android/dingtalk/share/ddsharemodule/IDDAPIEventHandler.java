// Stand-in for DingTalk share SDK's IDDAPIEventHandler (the SDK is not served by any registry and DingTalk cannot be installed here): hears requests and responses from DingTalk.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public interface IDDAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
