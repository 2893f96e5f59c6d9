/*
 * Fills the given route table with the seven activity routes of the "user" group. The root table
 * names this class under "user". Each route pairs a path with one activity and passes the same
 * null map, -1 and Integer.MIN_VALUE as the other groups.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selvevia.android.callmec.ui.mine.MyDriversActivity;
import com.selvevia.android.callmec.ui.mine.UserInfoActivity;
import com.selvevia.android.callmec.ui.mine.VerifiedActivity;
import com.selvevia.android.callmec.ui.mine.VerifiedSuccessActivity;
import com.selvevia.android.callmec.ui.mine.coupon.CouponActivity;
import com.selvevia.android.callmec.ui.mine.trip.MyRouteActivity;
import com.selvevia.android.callmec.ui.setting.SettingActivity;

import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key must equal the path argument, and "user" must match the path's first segment, or
    // this entry would not line up with its group.
    atlas.put("/user/coupon", RouteMeta.build(RouteType.ACTIVITY, CouponActivity.class, "/user/coupon", "user", null, -1, -2147483648));
    atlas.put("/user/driver", RouteMeta.build(RouteType.ACTIVITY, MyDriversActivity.class, "/user/driver", "user", null, -1, -2147483648));
    atlas.put("/user/info", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/user/info", "user", null, -1, -2147483648));
    // The settings screen comes from a setting package but is grouped by its "/user" prefix, so it
    // loads together with the other user routes.
    atlas.put("/user/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/user/setting", "user", null, -1, -2147483648));
    atlas.put("/user/trip", RouteMeta.build(RouteType.ACTIVITY, MyRouteActivity.class, "/user/trip", "user", null, -1, -2147483648));
    atlas.put("/user/verify", RouteMeta.build(RouteType.ACTIVITY, VerifiedActivity.class, "/user/verify", "user", null, -1, -2147483648));
    // A new user route needs an entry in this method with a unique key; Map.put would otherwise
    // overwrite the earlier activity.
    atlas.put("/user/versuccess", RouteMeta.build(RouteType.ACTIVITY, VerifiedSuccessActivity.class, "/user/versuccess", "user", null, -1, -2147483648));
  }
}
