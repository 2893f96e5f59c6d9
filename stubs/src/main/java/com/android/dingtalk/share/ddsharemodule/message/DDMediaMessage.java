// Stand-in for DingTalk share SDK's DDMediaMessage (the SDK is not served by any registry and DingTalk cannot be installed here): the content of a share.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {

    /** What a share can carry (an image, here). */
    public interface IMediaObject {
    }

    public IMediaObject mMediaObject;
}
