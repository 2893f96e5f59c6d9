// Stand-in for DingTalk share SDK's DDImageMessage (the SDK is not served by any registry and DingTalk cannot be installed here): an image to share.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDImageMessage implements DDMediaMessage.IMediaObject {

    /** Path of a local image file. */
    public String mImagePath;
}
