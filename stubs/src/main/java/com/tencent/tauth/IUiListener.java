// Stand-in for Tencent QQ open SDK's IUiListener (the SDK is not served by any registry and QQ cannot be installed here): hears how a QQ share ended.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
