/*
 * Fills the given route table with the seven activity routes of the "home" group. The root table
 * names this class under "home", which links the group name to these entries. Each key repeats the
 * path passed to build, and the group argument matches the path's first segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selvevia.android.callmec.ui.common.CitySelectActivity;
import com.selvevia.android.callmec.ui.common.PositionSelectActivity;
import com.selvevia.android.callmec.ui.home.flight.FlightActivity;
import com.selvevia.android.callmec.ui.home.main.OneAlarmActivity;
import com.selvevia.android.callmec.ui.home.msg.MsgCenterActivity;
import com.selvevia.android.callmec.ui.mine.account.LoginPhoneActivity;
import com.selvevia.android.callmec.ui.mine.personal.PersonalCenterActivity;

import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry here passes the same trailing values: a null map, -1, and Integer.MIN_VALUE, so
    // changing one route's values does not touch the others.
    atlas.put("/home/alarm", RouteMeta.build(RouteType.ACTIVITY, OneAlarmActivity.class, "/home/alarm", "home", null, -1, -2147483648));
    atlas.put("/home/citychoose", RouteMeta.build(RouteType.ACTIVITY, CitySelectActivity.class, "/home/citychoose", "home", null, -1, -2147483648));
    atlas.put("/home/flight", RouteMeta.build(RouteType.ACTIVITY, FlightActivity.class, "/home/flight", "home", null, -1, -2147483648));
    atlas.put("/home/mescenter", RouteMeta.build(RouteType.ACTIVITY, MsgCenterActivity.class, "/home/mescenter", "home", null, -1, -2147483648));
    atlas.put("/home/personal", RouteMeta.build(RouteType.ACTIVITY, PersonalCenterActivity.class, "/home/personal", "home", null, -1, -2147483648));
    // The group comes from the path prefix, not the package, so this login screen from a mine
    // package still belongs to the home group.
    atlas.put("/home/phonelogin", RouteMeta.build(RouteType.ACTIVITY, LoginPhoneActivity.class, "/home/phonelogin", "home", null, -1, -2147483648));
    // Map.put replaces any earlier entry with the same key, so a repeated path would keep only the
    // last activity; the seven keys here are all distinct.
    atlas.put("/home/position", RouteMeta.build(RouteType.ACTIVITY, PositionSelectActivity.class, "/home/position", "home", null, -1, -2147483648));
  }
}
