/*
 * Registers the only route of the "common" group, mapping "/common/webview" to the web view
 * activity. The root table names this class under the "common" key, so the router can find it from
 * that group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/common/webview", RouteMeta.build(RouteType.ACTIVITY, CommonWebviewActivity.class, "/common/webview", "common", null, -1, -2147483648));
  }
}
