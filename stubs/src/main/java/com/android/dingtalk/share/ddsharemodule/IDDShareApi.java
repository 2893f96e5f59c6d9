// Stand-in for DingTalk share SDK's IDDShareApi (the SDK is not served by any registry and DingTalk cannot be installed here): sends shares to DingTalk and reads its answers.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {

    /**
     * Returns whether the request reached DingTalk.
     */
    boolean sendReq(BaseReq req);

    /**
     * Hands the answer DingTalk sent back in the intent to the handler; false when the intent
     * carries none.
     */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
