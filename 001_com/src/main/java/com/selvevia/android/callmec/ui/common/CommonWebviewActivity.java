/*
 * Maps the "/common/webview" route to BaseBrowseActivity's behaviour, adding no members.
 */
package com.selvevia.android.callmec.ui.common;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selvevia.android.callmec.ui.base.BaseBrowseActivity;

@Route(path= "/common/webview")
public class CommonWebviewActivity extends BaseBrowseActivity {
  // 公共页面的webview
}
