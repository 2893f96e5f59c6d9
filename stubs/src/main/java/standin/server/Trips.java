// Stands in for the trip side of the app's own server (not reachable here): prices, orders and their states, lines, invoices, the driver's moves and the pickup-spot service.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Order states as the app reads them (ScheduleBean, ExpressStatusActivity, ServiceVIPCarActivity):
 * 2 waiting for a driver (1 for the orders ServiceVIPCarActivity shows, which knows only 1), 3
 * accepted, -4 driver at the pickup point (4 on ServiceVIPCarActivity), 4 on ExpressStatusActivity
 * the driver has marked the passenger on board (the app asks them to confirm), 5 in service, 6 finished
 * and waiting for payment (on ServiceVIPCarActivity 6 finished and 60 waiting for payment once the
 * driver has confirmed the fare), 7 paid, 8 rated, -1 cancelled, -2 cancelled with a fine. The
 * driver's side moves an order with {@link #driverNext} / {@link #driverCancel}; each change is
 * pushed to the member, as is {@link #noDriver} (no driver has taken a waiting order yet).
 */
final class Trips {
    private final Api api;
    private final State state;
    private final Geo geo;

    Trips(Api api) {
        this.api = api;
        this.state = api.state;
        this.geo = api.geo;
    }

    void register() {
        // orders
        api.on("/api/trip/createH5APPOrder", this::createOrder);
        api.on("/api/trip/createTripOrder", this::createLineOrder);
        api.on("/api/trip/getPasOrderInfo", this::orderDetail);
        api.on("/api/membership/getNotFinishedOrder", this::notFinished);
        api.on("/api/membership/getTripList", this::tripList);
        api.on("/api/trip/querySubOrder", this::subOrders);
        api.on("/api/pk/getOrderHotData", this::hotData);
        api.on("/api/pk/dictionary/find", this::requirement);
        api.on("/api/pk/dictionary/listCancelReason", this::cancelReasons);
        api.on("/api/trip/cancelTrip", this::cancelTrip);
        api.on("/api/trip/preCancelTrip", this::fineInfo);
        api.on("/api/trip/cancelTripReason", this::cancelByPassenger);
        api.on("/api/trip/waitOrder", this::waitOrder);
        api.on("/api/trip/pickTrip", this::pickTrip);
        api.on("/api/membership/upgradeCar", this::upgradeCar);
        api.on("/api/pk/comment/order/submit", this::comment);
        api.on("/api/pk/comment/get", this::getComment);
        api.on("/api/pk/callDriverFromMembership", this::callDriver);
        // prices and payment
        api.on("/api/trip/calcEstimatePrice", this::estimate);
        api.on("/api/trip/calculateOrder", this::calculateOrder);
        api.on("/api/trip/calculatePCCoupon", this::orderCoupon);
        api.on("/api/trip/getLinePrice", this::linePrices);
        api.on("/api/trade/getPunishFee", this::punishFee);
        api.on("/api/trade/createPayment", this::createPayment);
        api.on("/api/trade/payPCOrder", this::pay);
        api.on("/api/trade/syncPaySucState", this::syncPay);
        // cities and lines
        api.on("/api/membership/openCity/getOpenCities", this::openCities);
        api.on("/api/trip/bizCity/find", this::bizCities);
        api.on("/isEnableService", this::enableService);
        api.on("/api/trip/findRecommendLine", this::recommendLine);
        api.on("/api/trip/listLineSameTime", this::lineTimes);
        api.on("/api/trip/getPcTypeList", this::pcTypes);
        api.on("/api/trip/getLineClasses", this::lineClasses);
        api.on("/api/membership/flight/get", this::flight);
        // invoices
        api.on("/api/pk/listInvoiceByMemberId", this::invoiceHistory);
        api.on("/api/pk/orderListInvoiceByMemberId", this::invoiceableOrders);
        api.on("/api/trip/getInvoiceOrderInfo", this::invoiceOrders);
        api.on("/api/pk/getInvoiceDetailInfo", this::invoiceDetail);
        api.on("/api/pk/invoice", this::submitInvoice);
        api.on("/api/pk/getRecentInvoiceInfo", this::recentInvoice);
        // the stand-in's own control calls: what a driver's app would send
        api.on("/standin/driver/next", r -> orderInfo(driverNext(Api.need(r, "orderId", "订单ID"))));
        api.on("/standin/driver/cancel", r -> orderInfo(driverCancel(Api.need(r, "orderId", "订单ID"))));
        api.on("/standin/driver/none", r -> orderInfo(noDriver(Api.need(r, "orderId", "订单ID"))));
        api.on("/standin/sms", r -> api.lastSmsCode(Api.need(r, "phone", "手机号")));
    }

    // ------------------------------------------------------------------ rules

    static String typeName(int type) {
        switch (type) {
            case 1:
                return "专车";
            case 2:
                return "快车";
            case 3:
                return "城际";
            case 5:
                return "出租车";
            default:
                return "用车";
        }
    }

    static String carName(int carType) {
        switch (carType) {
            case 1:
                return "舒适型";
            case 2:
                return "商务型";
            default:
                return "经济型";
        }
    }

    /** Special car and taxi: the orders ServiceVIPCarActivity shows (HomeMainHelper.openOrderDetail). */
    static boolean onServiceScreen(State.Order o) {
        return o.type == 1 || o.type == 5;
    }

    /** Orders the member still has to deal with. */
    static boolean isOpen(State.Order o) {
        switch (o.state) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 60:
            case -4:
                return true;
            case -2:
                return o.fined;
            default:
                return false;
        }
    }

    /** Start fee, fee per km and fee per minute in fen, by order type and car class. */
    static int[] tariff(int type, int carType) {
        if (type == 5) {
            return new int[]{1300, 230, 0};
        }
        int[] t;
        switch (carType) {
            case 1:
                t = new int[]{1200, 250, 50};
                break;
            case 2:
                t = new int[]{1500, 350, 60};
                break;
            default:
                t = new int[]{1000, 200, 40};
                break;
        }
        if (type == 1) {
            for (int i = 0; i < 3; i++) {
                t[i] = t[i] * 6 / 5;
            }
        }
        return t;
    }

    /** Price in fen for km and minutes, the first 3 km in the start fee, rounded to 10 fen. */
    static int priceFen(int type, int carType, double km, double minutes) {
        int[] t = tariff(type, carType);
        double fee = t[0] + Math.max(0, km - 3) * t[1] + minutes * t[2];
        return (int) (Math.round(fee / 10d) * 10);
    }

    /** Minutes at 30 km/h in town. */
    static double minutesFor(double km) {
        return Math.max(1, Math.round(km / 30d * 60d));
    }

    /** Intercity seat price in fen: 0.6 yuan per km; a charter (pcType 2) is four seats. */
    static int linePriceFen(JSONObject line, int pcType, int carType) {
        double km = line.getDoubleValue("distance");
        int seat = (int) (Math.round(km * 60 / 100d) * 100);
        if (carType == 2) {
            seat = seat * 5 / 4;
        }
        return pcType == 2 ? seat * 4 : seat;
    }

    static int couponOff(State.Coupon c, int fee) {
        if (c == null) {
            return 0;
        }
        if (c.couponType == 1) {
            int off = (int) Math.round(fee * (1 - c.discount));
            return Math.min(off, (int) (c.value * 100));
        }
        return Math.min(fee, (int) Math.round(c.value * 100));
    }

    private static boolean usable(State.Coupon c, int type) {
        return !c.used && c.endTime > System.currentTimeMillis()
                && (c.orderType.isEmpty() || c.orderType.equals(String.valueOf(type)));
    }

    /**
     * The coupon for an order: the one named (it must be the member's and usable), none for
     * "-1", or the one that takes most off when none is named ("" or 0).
     */
    private State.Coupon coupon(State.Member m, String detailId, int type, int fee) {
        synchronized (state) {
            if ("-1".equals(detailId)) {
                return null;
            }
            if (detailId != null && !detailId.isEmpty() && !"0".equals(detailId)) {
                for (State.Coupon c : m.coupons) {
                    if (String.valueOf(c.detailId).equals(detailId)) {
                        if (!usable(c, type)) {
                            throw new Fail(Fail.INVALID, "该优惠券不可用于本订单");
                        }
                        return c;
                    }
                }
                throw new Fail(Fail.NOT_FOUND, "优惠券不存在");
            }
            State.Coupon best = null;
            for (State.Coupon c : m.coupons) {
                if (usable(c, type) && (best == null || couponOff(c, fee) > couponOff(best, fee))) {
                    best = c;
                }
            }
            return best;
        }
    }

    private State.Order order(Req r, String key, State.Member m) {
        String id = Api.need(r, key, "订单ID");
        synchronized (state) {
            State.Order o = state.orders.get(id);
            if (o == null || (m != null && o.member != m)) {
                throw new Fail(Fail.NOT_FOUND, "订单不存在");
            }
            return o;
        }
    }

    private static double coord(Req r, String what, String... keys) {
        for (String k : keys) {
            double v = r.getDouble(k, 0);
            if (v != 0) {
                return v;
            }
        }
        throw Fail.missing(what);
    }

    private static String text(Req r, String what, String... keys) {
        for (String k : keys) {
            if (r.opt(k) != null) {
                return r.opt(k);
            }
        }
        throw Fail.missing(what);
    }

    // ------------------------------------------------------------------ beans

    JSONObject orderInfo(State.Order o) {
        synchronized (state) {
            JSONObject j = Api.obj("orderId", o.id, "no", o.no, "subId", o.id, "masterId", o.id,
                    "subOrderId", Long.parseLong(o.id), "orderCity", o.orderCity, "orderArea", o.orderArea,
                    "other", o.other, "otherName", o.otherName, "otherPhone", o.otherPhone,
                    "orderPerson", o.orderPerson, "state", o.state, "type", o.type, "carType", o.carType,
                    "pcType", o.pcType, "pickType", o.pickType, "orderSource", o.orderSource,
                    "fee", Api.yuan(o.feeFen > 0 ? o.feeFen : o.estimateFen - o.couponFen),
                    "actFeeMin", tariff(o.type, o.carType)[0], "actFeeP", o.feeFen > 0 ? o.feeFen : o.estimateFen - o.couponFen,
                    "couponId", o.coupon == null ? "-1" : String.valueOf(o.coupon.detailId),
                    "couponFeeTotal", String.valueOf(o.couponFen), "appoint", o.appoint, "appointDate", o.appointDate,
                    "startLocation", o.startLocation, "startLatitude", o.sLat, "startLongitude", o.sLng,
                    "endLocation", o.endLocation, "endLatitude", o.eLat, "endLongitude", o.eLng,
                    "sLocation", o.startLocation, "sLatitude", o.sLat, "sLongitude", o.sLng,
                    "eLocation", o.endLocation, "eLatitude", o.eLat, "eLongitude", o.eLng,
                    "initLocation", o.startLocation, "initLatitude", o.sLat, "initLongitude", o.sLng,
                    "lineId", String.valueOf(o.lineId), "distance", o.distanceKm, "duration", o.durationSec,
                    "createDate", Api.date(o.createTime), "createDateMills", o.createTime,
                    "dateFrom", o.appointDate, "dateTo", o.dateTo != null ? o.dateTo : o.appointDate,
                    "startDate", o.startedAt == 0 ? null : Api.date(o.startedAt),
                    "membershipId", String.valueOf(o.member.id), "cancelReason", o.cancelReason,
                    "cancelUserType", o.cancelReason == null ? 0 : (o.cancelReason.startsWith("司机") ? 2 : 1),
                    "haveResponse", o.driver != null, "isCarPool", o.type == 3 && o.pcType == 1,
                    "carPoolNum", o.type == 3 && o.pcType == 1 ? o.orderPerson : 0, "ts", o.ts);
            // ServiceVIPCarActivity reads strIsCash of a taxi order with a fare; no order is forced
            // to cash here, every fare is paid in the app
            j.put("strIsCash", "0");
            if (o.driver != null) {
                j.put("driverId", o.driver.id);
                j.put("driverPhone", o.driver.phone);
                j.put("dLevel", Float.parseFloat(o.driver.star));
                j.put("dLatitude", o.driver.lat);
                j.put("dLongitude", o.driver.lng);
                j.put("driver", api.driverBean(o.driver));
            }
            JSONArray details = new JSONArray();
            int total = o.feeFen > 0 ? o.feeFen + o.couponFen : o.estimateFen;
            details.add(Api.obj("id", 1, "feeType", 1, "fee", Api.yuan(total - o.couponFen), "description", "行程费用",
                    "feeTypeP", 1, "feeP", String.valueOf(total), "descriptionP", String.format(Locale.ROOT, "%.1f公里", o.distanceKm)));
            // the express screen (type 2) adds its coupon row itself, from couponFeeTotal
            if (o.couponFen > 0 && o.type != 2) {
                details.add(Api.obj("id", 2, "feeType", 2, "fee", "-" + Api.yuan(o.couponFen), "description", "优惠券抵扣",
                        "feeTypeP", 2, "feeP", String.valueOf(-o.couponFen), "descriptionP", o.coupon == null ? "" : o.coupon.name));
            }
            if (o.fineFen > 0) {
                details.add(Api.obj("id", 3, "feeType", 3, "fee", Api.yuan(o.fineFen), "description", "取消违约金",
                        "feeTypeP", 3, "feeP", String.valueOf(o.fineFen), "descriptionP", o.cancelReason));
            }
            j.put("orderDetails", details);
            return j;
        }
    }

    private JSONObject schedule(State.Order o) {
        return Api.obj("orderId", o.id, "status", o.state, "orderStatus", o.state, "type", o.type, "pcType", o.pcType,
                "orderSource", o.orderSource, "orderTypeName", typeName(o.type), "businessTypeName", typeName(o.type),
                "beginLocation", o.startLocation, "endLocation", o.endLocation, "peopleNum", o.orderPerson,
                "pewNum", o.orderPerson, "actFee", o.feeFen,
                "feeP", o.fineFen > 0 ? o.fineFen : o.feeFen > 0 ? o.feeFen : o.estimateFen,
                "createDate", String.valueOf(o.createTime), "appointDate", o.appointDate,
                "startDate", o.startedAt == 0 ? null : Api.date(o.startedAt),
                "dateFrom", o.appointDate,
                "memberShipID", String.valueOf(o.member.id), "mark", typeName(o.type), "markName", typeName(o.type),
                "check", o.invoiced ? "1" : "0");
    }

    /** The member's side of a state change: a system message and a push on the socket. */
    private void announce(State.Order o, int pushType, String title, String text) {
        o.ts = System.currentTimeMillis();
        state.addMessage(o.member, title, text);
        JSONObject msg = Api.obj("id", o.id, "type", pushType, "state", o.state, "oType", o.type == 1 ? 1 : 2,
                "messageId", String.valueOf(state.ids.incrementAndGet()), "ts", o.ts, "date", Api.date(o.ts),
                "title", title, "description", text);
        if (o.driver != null) {
            msg.put("driverId", Integer.parseInt(o.driver.id));
            msg.put("driverName", o.driver.name);
            msg.put("phoneNo", o.driver.phone);
            msg.put("carNo", o.driver.carNo);
            msg.put("carDesc", o.driver.carDesc);
            msg.put("carColor", o.driver.carColor);
            msg.put("latitude", String.valueOf(o.driver.lat));
            msg.put("longitude", String.valueOf(o.driver.lng));
        }
        if (o.feeFen > 0) {
            msg.put("cost", Api.yuan(o.feeFen + o.couponFen));
            msg.put("discount", Api.yuan(o.couponFen));
            msg.put("actFee", Api.yuan(o.feeFen));
            msg.put("distance", String.valueOf(o.distanceKm));
        }
        PushStandIn p = api.push;
        if (p != null) {
            p.pushTo(o.member, msg);
        }
    }

    // ------------------------------------------------------------------ driver side

    State.Order driverNext(String orderId) {
        synchronized (state) {
            State.Order o = state.orders.get(orderId);
            if (o == null) {
                throw new Fail(Fail.NOT_FOUND, "订单不存在");
            }
            long now = System.currentTimeMillis();
            switch (o.state) {
                case 1:
                case 2: {
                    State.Driver pick = null;
                    for (State.Driver d : state.drivers) {
                        if (d.busyWith != null) {
                            continue;
                        }
                        if (pick == null || (d.carType == o.carType && pick.carType != o.carType)
                                || (d.carType == pick.carType
                                && Geo.meters(d.lat, d.lng, o.sLat, o.sLng) < Geo.meters(pick.lat, pick.lng, o.sLat, o.sLng))) {
                            pick = d;
                        }
                    }
                    if (pick == null) {
                        throw new Fail(Fail.CONFLICT, "暂无空闲司机");
                    }
                    pick.busyWith = o;
                    // the driver sets off about a kilometre north of the pickup point
                    pick.lat = o.sLat + 0.009;
                    pick.lng = o.sLng;
                    o.driver = pick;
                    o.state = 3;
                    o.acceptedAt = now;
                    announce(o, 3, "司机已接单", pick.name + "(" + pick.carColor + pick.carDesc + " " + pick.carNo + ")正在赶来");
                    break;
                }
                case 3:
                    o.driver.lat = o.sLat;
                    o.driver.lng = o.sLng;
                    o.state = onServiceScreen(o) ? 4 : -4;
                    o.arrivedAt = now;
                    announce(o, 9, "司机已到达", "司机已到达上车点" + o.startLocation + ",请尽快上车");
                    break;
                case -4:
                    // the express driver marks the passenger on board; the app asks them to confirm it
                    o.state = 4;
                    announce(o, 4, "乘客已上车", "司机已确认您上车,请点击确认上车");
                    break;
                case 4:
                    o.state = 5;
                    o.startedAt = now;
                    announce(o, 4, "行程已开始", "您已上车,正在前往" + o.endLocation);
                    break;
                case 5: {
                    o.driver.lat = o.eLat;
                    o.driver.lng = o.eLng;
                    // the fare comes from the distance and time the order was quoted for, or the ride's time if longer
                    double minutes = Math.max(o.durationSec / 60d, (now - o.startedAt) / 60000d);
                    o.durationSec = (long) (minutes * 60);
                    int total = o.type == 3 || o.lineId != 0 ? o.estimateFen : priceFen(o.type, o.carType, o.distanceKm, minutes);
                    o.couponFen = couponOff(o.coupon, total);
                    o.feeFen = total - o.couponFen;
                    if (o.coupon != null) {
                        o.coupon.used = true;
                    }
                    // a prepaid order is settled by its prepayment
                    o.state = o.prepaid ? 7 : 6;
                    o.finishedAt = now;
                    o.driver.busyWith = null;
                    announce(o, 5, "到达目的地", "行程结束,费用" + Api.yuan(o.feeFen) + "元"
                            + (o.prepaid ? ",已从预付款中扣除" : onServiceScreen(o) ? ",司机确认后支付" : ",请及时支付"));
                    break;
                }
                case 6:
                    // the special-car screen asks for payment only once the driver has confirmed the fare
                    if (!onServiceScreen(o)) {
                        throw new Fail(Fail.REFUSED, "订单当前状态(" + o.state + ")司机不能再推进");
                    }
                    o.state = 60;
                    announce(o, 60, "费用已确认", "本次行程费用" + Api.yuan(o.feeFen) + "元,请及时支付");
                    break;
                default:
                    throw new Fail(Fail.REFUSED, "订单当前状态(" + o.state + ")司机不能再推进");
            }
            Api.LOG.info("server stand-in: driver moved order " + o.id + " to state " + o.state);
            return o;
        }
    }

    State.Order driverCancel(String orderId) {
        synchronized (state) {
            State.Order o = state.orders.get(orderId);
            if (o == null) {
                throw new Fail(Fail.NOT_FOUND, "订单不存在");
            }
            if (o.state != 1 && o.state != 2 && o.state != 3 && o.state != 4 && o.state != -4) {
                throw new Fail(Fail.REFUSED, "订单当前状态(" + o.state + ")司机不能取消");
            }
            o.state = -1;
            o.cancelReason = "司机取消:车辆故障";
            if (o.driver != null) {
                o.driver.busyWith = null;
            }
            announce(o, 16, "订单已取消", "很抱歉,司机因车辆故障取消了订单");
            return o;
        }
    }

    /**
     * No driver has taken the waiting order yet: push 100, on which ServiceVIPCarActivity asks
     * whether to keep waiting (its answer comes back as waitOrder). Only its orders wait in state 1.
     */
    State.Order noDriver(String orderId) {
        synchronized (state) {
            State.Order o = state.orders.get(orderId);
            if (o == null) {
                throw new Fail(Fail.NOT_FOUND, "订单不存在");
            }
            if (o.state != 1) {
                throw new Fail(Fail.REFUSED, "订单当前状态(" + o.state + ")不在等待司机接单");
            }
            announce(o, 100, "暂无司机接单", "暂无司机接单,是否继续等待");
            return o;
        }
    }

    // ------------------------------------------------------------------ orders

    private State.Order newOrder(State.Member m) {
        synchronized (state) {
            for (State.Order o : state.orders.values()) {
                if (o.member == m && isOpen(o)) {
                    throw new Fail(Fail.CONFLICT, "您有未完成的订单,请先处理");
                }
            }
            State.Order o = new State.Order();
            o.id = String.valueOf(state.ids.incrementAndGet());
            o.createTime = System.currentTimeMillis();
            o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createTime)) + o.id;
            o.member = m;
            o.state = 2;
            o.ts = o.createTime;
            return o;
        }
    }

    private void fillRider(State.Order o, Req r) {
        o.other = r.getBool("other", false);
        if (o.other) {
            o.otherName = Api.need(r, "otherName", "乘车人姓名");
            o.otherPhone = Api.phone(r, "otherPhone");
        }
    }

    private Object createOrder(Req r) {
        State.Member m = api.auth(r);
        String start = text(r, "上车地点", "startLocation", "sLocation");
        String end = text(r, "下车地点", "endLocation", "eLocation");
        double sLat = coord(r, "上车点坐标", "startLatitude", "sLatitude");
        double sLng = coord(r, "上车点坐标", "startLongitude", "sLongitude");
        double eLat = coord(r, "下车点坐标", "endLatitude", "eLatitude");
        double eLng = coord(r, "下车点坐标", "endLongitude", "eLongitude");
        int type = r.getInt("type", 2);
        int carType = r.getInt("carType", 3);
        State.Order o = newOrder(m);
        fillRider(o, r);
        o.type = type;
        // special car and taxi open on ServiceVIPCarActivity (HomeMainHelper.openOrderDetail),
        // which waits for a driver in state 1 only; express waits in 2, as it did
        if (type != 2) {
            o.state = 1;
        }
        o.carType = carType;
        o.startLocation = start;
        o.endLocation = end;
        o.sLat = sLat;
        o.sLng = sLng;
        o.eLat = eLat;
        o.eLng = eLng;
        JSONObject city = geo.cityAt(sLat, sLng);
        o.orderCity = city == null ? r.opt("orderCity") : city.getString("name");
        o.orderArea = r.opt("orderArea") != null ? r.opt("orderArea") : o.orderCity;
        o.appoint = r.getBool("appoint", false);
        o.appointDate = o.appoint ? Api.need(r, "appointDate", "预约时间") : null;
        o.dateTo = r.opt("dateTo");
        o.pickType = r.getInt("pickType", 0);
        o.orderPerson = Math.max(1, r.getInt("orderPerson", 1));
        // the route's length (m) and time (s) the app sent for its estimate, as the estimate took them
        o.distanceKm = r.getDouble("distance", 0) > 0 ? r.getDouble("distance", 0) / 1000 : Geo.roadKm(sLat, sLng, eLat, eLng);
        double minutes = r.getLong("duration", 0) > 0 ? r.getLong("duration", 0) / 60d : minutesFor(o.distanceKm);
        o.durationSec = Math.round(minutes * 60);
        // an order on a line costs the line's price, as its estimate did
        JSONObject line = geo.line(r.getLong("lineId", 0));
        o.lineId = line == null ? 0 : line.getLongValue("id");
        o.estimateFen = line != null ? linePriceFen(line, line.getIntValue("pcType"), carType) * o.orderPerson
                : priceFen(type, carType, o.distanceKm, minutes);
        o.coupon = coupon(m, r.opt("couponId"), type, o.estimateFen);
        o.couponFen = couponOff(o.coupon, o.estimateFen);
        synchronized (state) {
            state.orders.put(o.id, o);
            state.addMessage(m, "下单成功", typeName(type) + "订单已提交,正在为您寻找司机");
        }
        Api.LOG.info("server stand-in: order " + o.id + " " + start + " -> " + end + " estimate " + Api.yuan(o.estimateFen));
        return priced(o);
    }

    /** fee: the fare before the coupon; preFee: what is left to prepay (PrePayActivity.bindOrderPrice). */
    private Object priced(State.Order o) {
        return Api.obj("id", o.id, "fee", o.estimateFen, "discount", o.couponFen,
                "preFee", o.estimateFen - o.couponFen, "coupon", o.coupon == null ? null : api.couponBean(o.coupon, true));
    }

    private Object createLineOrder(Req r) {
        State.Member m = api.auth(r);
        long lineId = r.getLong("lineId", 0);
        JSONObject line = geo.line(lineId);
        if (line == null) {
            throw new Fail(Fail.NOT_FOUND, "线路不存在");
        }
        String start = text(r, "上车地点", "startLocation");
        String end = text(r, "下车地点", "endLocation");
        double sLat = coord(r, "上车点坐标", "startLatitude");
        double sLng = coord(r, "上车点坐标", "startLongitude");
        double eLat = coord(r, "下车点坐标", "endLatitude");
        double eLng = coord(r, "下车点坐标", "endLongitude");
        int adults = r.getInt("adultNum", 0);
        int children = r.getInt("childNumber", 0);
        if (adults + children <= 0) {
            throw new Fail(Fail.INVALID, "请选择乘车人数");
        }
        int pcType = r.getInt("pcType", line.getIntValue("pcType"));
        int carType = r.getInt("carType", 1);
        State.Order o = newOrder(m);
        fillRider(o, r);
        o.type = 3;
        o.pcType = pcType;
        o.carType = carType;
        o.lineId = lineId;
        o.startLocation = start;
        o.endLocation = end;
        o.sLat = sLat;
        o.sLng = sLng;
        o.eLat = eLat;
        o.eLng = eLng;
        o.orderCity = line.getString("from");
        o.orderArea = r.opt("orderArea") != null ? r.opt("orderArea") : o.orderCity;
        o.appoint = true;
        o.appointDate = r.opt("appointDate") != null ? r.opt("appointDate") : r.opt("dateFrom");
        o.dateTo = r.opt("dateTo");
        o.orderPerson = adults + children;
        o.distanceKm = Geo.roadKm(sLat, sLng, eLat, eLng);
        o.durationSec = (long) (minutesFor(o.distanceKm) * 60);
        int seat = linePriceFen(line, pcType, carType);
        o.estimateFen = pcType == 2 ? seat : seat * adults + seat / 2 * children;
        long couponId = r.getLong("couponDetailId", 0);
        o.coupon = coupon(m, couponId == 0 ? "-1" : String.valueOf(couponId), 3, o.estimateFen);
        o.couponFen = couponOff(o.coupon, o.estimateFen);
        synchronized (state) {
            state.orders.put(o.id, o);
            state.addMessage(m, "下单成功", "城际订单已提交:" + line.getString("from") + "-" + line.getString("to"));
        }
        return Api.obj("id", Long.parseLong(o.id), "no", o.no, "amount", Api.yuan(o.estimateFen - o.couponFen));
    }

    private Object orderDetail(Req r) {
        State.Member m = api.auth(r);
        State.Order o = order(r, "orderId", m);
        JSONObject comment = o.commentTime == 0 ? null
                : Api.obj("desc", o.commentText, "level", String.valueOf(o.commentLevel), "date", Api.date(o.commentTime));
        return Api.obj("orderInfo", orderInfo(o), "comment", comment, "refund", null, "ts", o.ts);
    }

    private Object notFinished(Req r) {
        State.Member m = api.auth(r);
        synchronized (state) {
            State.Order open = null;
            for (State.Order o : state.orders.values()) {
                if (o.member == m && isOpen(o)) {
                    open = o;
                }
            }
            if (open == null) {
                return null;
            }
            State.Order o = open;
            return Api.obj("id", o.id, "no", o.no, "memberShipID", String.valueOf(m.id),
                    "driverID", o.driver == null ? null : o.driver.id, "state", o.state, "type", o.type,
                    "carType", o.carType, "pcType", o.pcType, "appoint", o.appoint, "appointDate", o.appointDate,
                    "orderArea", o.orderArea, "createDate", Api.date(o.createTime), "lineID", o.lineId,
                    "couponId", o.coupon == null ? "-1" : String.valueOf(o.coupon.detailId),
                    "couponDetailId", o.coupon == null ? null : String.valueOf(o.coupon.detailId),
                    "startLocation", o.startLocation, "endLocation", o.endLocation, "endOrderArea", o.orderArea,
                    "startLatitude", o.sLat, "startLongitude", o.sLng, "endLatitude", o.eLat, "endLongitude", o.eLng,
                    "carID", o.carType, "ts", o.ts, "orderSource", o.orderSource, "chartered", o.pcType == 2);
        }
    }

    private Object tripList(Req r) {
        State.Member m = api.auth(r);
        Integer status = r.opt("orderStatus") == null ? null : r.getInt("orderStatus", 0);
        List<JSONObject> list = new ArrayList<>();
        synchronized (state) {
            List<State.Order> mine = new ArrayList<>(state.orders.values());
            for (int i = mine.size() - 1; i >= 0; i--) {
                State.Order o = mine.get(i);
                if (o.member == m && (status == null || o.state == status)) {
                    list.add(schedule(o));
                }
            }
        }
        return Api.page(list, r.getInt("currentPage", 1), r.getInt("pageSize", 10));
    }

    private Object subOrders(Req r) {
        State.Member m = api.auth(r);
        State.Order o = order(r, "masterId", m);
        JSONArray list = new JSONArray();
        list.add(Api.obj("id", Long.parseLong(o.id), "memberId", String.valueOf(m.id), "membershipId", String.valueOf(m.id),
                "mPhoneNo", o.other ? o.otherPhone : m.phone, "mRealName", o.other ? o.otherName : m.nickName,
                "sLatitude", o.sLat, "sLongitude", o.sLng, "sLocation", o.startLocation,
                "eLatitude", o.eLat, "eLongitude", o.eLng, "eLocation", o.endLocation,
                "orderPerson", o.orderPerson, "state", o.state));
        return list;
    }

    private Object hotData(Req r) {
        State.Member m = api.auth(r);
        State.Order o = order(r, "orderId", m);
        synchronized (state) {
            if (o.driver == null) {
                throw new Fail(Fail.NOT_FOUND, "订单尚无司机");
            }
            return Api.obj("orderId", o.id, "driverId", o.driver.id, "driverLatitude", o.driver.lat,
                    "driverLongitude", o.driver.lng, "createDate", Api.date(System.currentTimeMillis()),
                    "orderSource", o.orderSource, "state", o.state);
        }
    }

    private Object requirement(Req r) {
        int typeId = r.getInt("typeId", -1);
        if (typeId != 75) {
            throw new Fail(Fail.NOT_FOUND, "字典类型不存在");
        }
        return Api.obj("id", 75, "typeId", typeId, "name", "需要儿童座椅", "code", "C", "val", 1,
                "orderIndex", 0, "description", "-1");
    }

    private Object cancelReasons(Req r) {
        State.Order o = order(r, "orderId", api.auth(r));
        List<String> reasons = new ArrayList<>();
        reasons.add("行程有变,暂时不需要用车");
        reasons.add("等待时间太长");
        reasons.add("地址填错了");
        if (o.driver != null) {
            reasons.add("司机迟到");
            reasons.add("司机要求取消");
            reasons.add("联系不上司机");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < reasons.size(); i++) {
            list.add(Api.obj("id", i + 1, "typeId", 30, "name", reasons.get(i), "code", "R" + (i + 1),
                    "orderIndex", i, "description", reasons.get(i), "typeVal", String.valueOf(i + 1)));
        }
        return list;
    }

    /**
     * What cancelling now would cost, as the share of the fare (rate, in percent) the app
     * announces: nothing before a driver takes it or when the driver is late.
     */
    private JSONObject fine(State.Order o) {
        long now = System.currentTimeMillis();
        int rate = 0;
        String reason = null;
        boolean late = false;
        if (o.state == 3) {
            late = now - o.acceptedAt > 10 * 60_000;
            if (!late && now - o.acceptedAt > 2 * 60_000) {
                rate = 10;
                reason = "司机接单超过2分钟后取消";
            }
        } else if (o.state == -4 || o.state == 4) {
            rate = 20;
            reason = "司机到达上车点后取消";
        }
        int fee = (o.estimateFen - o.couponFen) * rate / 100;
        // no fineReason: it would replace the app's own hint, which names the fine (credit: the points it takes)
        return Api.obj("punishId", fee > 0 ? (int) (Long.parseLong(o.id) % 100000) : -1, "fine", Api.yuan(fee),
                "fineReason", null, "credit", fee > 0 ? 2 : 0, "tip",
                fee > 0 ? "取消订单将收取违约金" + Api.yuan(fee) + "元" : "确定取消订单吗?", "creditReason", reason,
                "rate", rate, "state", fee > 0 ? 1 : 0, "driverLate", late);
    }

    private Object fineInfo(Req r) {
        State.Order o = order(r, "id", api.auth(r));
        synchronized (state) {
            if (o.state == 5 || o.state == 6 || o.state == 60 || o.state == 7 || o.state == 8 || o.state < 0 && o.state != -4) {
                throw new Fail(Fail.REFUSED, o.state == 5 ? "行程已开始,无法取消" : "订单已结束");
            }
            return fine(o);
        }
    }

    /** The passenger cancels at the fine the rule asks now; a reason may follow (cancelTripReason). */
    private Object cancelTrip(Req r) {
        State.Order o = order(r, "id", api.auth(r));
        synchronized (state) {
            JSONObject f = (JSONObject) fineInfo(r);
            cancel(o, f, "乘客取消");
            return f;
        }
    }

    private Object cancelByPassenger(Req r) {
        State.Order o = order(r, "id", api.auth(r));
        String reason = r.opt("cancelReason") == null ? "乘客取消" : r.opt("cancelReason");
        synchronized (state) {
            // cancelled through cancelTrip already: the reasons screen that follows gives the reason
            if ((o.state == -1 || o.state == -2) && "乘客取消".equals(o.cancelReason)) {
                o.cancelReason = reason;
                return null;
            }
            cancel(o, (JSONObject) fineInfo(r), reason);
        }
        return null;
    }

    private void cancel(State.Order o, JSONObject f, String reason) {
        synchronized (state) {
            int fee = (int) Math.round(Double.parseDouble(f.getString("fine")) * 100);
            o.cancelReason = reason;
            if (o.driver != null) {
                o.driver.busyWith = null;
            }
            if (fee > 0) {
                o.state = -2;
                o.fined = true;
                o.fineFen = fee;
                o.member.credit = Math.max(0, o.member.credit - f.getIntValue("credit"));
            } else {
                o.state = -1;
            }
            o.ts = System.currentTimeMillis();
            state.addMessage(o.member, "订单已取消", fee > 0 ? "订单已取消,需支付违约金" + Api.yuan(fee) + "元" : "订单已取消");
        }
    }

    private Object waitOrder(Req r) {
        State.Order o = order(r, "id", api.auth(r));
        synchronized (state) {
            if (o.state != 1 && o.state != 2) {
                throw new Fail(Fail.REFUSED, "订单已有司机接单");
            }
            if (!r.getBool("continuation", false)) {
                o.state = -1;
                o.cancelReason = "等待时间太长";
                o.ts = System.currentTimeMillis();
            }
        }
        return null;
    }

    private Object pickTrip(Req r) {
        State.Order o = order(r, "id", api.auth(r));
        int pick = r.getInt("pick", -1);
        synchronized (state) {
            if (pick == 0) {
                if (o.state != 3 && o.state != -4 && o.state != 4) {
                    throw new Fail(Fail.REFUSED, "司机尚未到达");
                }
                return orderInfo(driverNext(o.state == 3 ? driverNext(o.id).id : o.id));
            } else if (pick == 5) {
                if (o.state != 5) {
                    throw new Fail(Fail.REFUSED, "行程尚未开始");
                }
                return orderInfo(driverNext(o.id));
            } else if (pick == 1) {
                state.addMessage(o.member, "已通知司机", "已通知司机您已上车");
                return null;
            }
        }
        throw new Fail(Fail.INVALID, "上车状态有误");
    }

    private Object upgradeCar(Req r) {
        State.Order o = order(r, "id", api.auth(r));
        synchronized (state) {
            if (o.state != 1 && o.state != 2) {
                throw new Fail(Fail.REFUSED, "订单已有司机接单,不能升级车型");
            }
            if (r.getBool("change", false)) {
                o.carType = 1;
                o.estimateFen = priceFen(o.type, o.carType, o.distanceKm, o.durationSec / 60d);
                o.couponFen = couponOff(o.coupon, o.estimateFen);
            }
        }
        return null;
    }

    private Object comment(Req r) {
        State.Order o = order(r, "id", api.auth(r));
        float level = (float) r.getDouble("level", 0);
        if (level < 1 || level > 5) {
            throw new Fail(Fail.INVALID, "请选择评分");
        }
        synchronized (state) {
            if (o.state == 8) {
                throw new Fail(Fail.CONFLICT, "您已评价过该订单");
            }
            if (o.state != 7 && o.state != 6) {
                throw new Fail(Fail.REFUSED, "订单未完成,暂不能评价");
            }
            o.commentLevel = level;
            o.commentText = r.get("description");
            o.commentTime = System.currentTimeMillis();
            if (o.state == 7) {
                o.state = 8;
            }
            o.ts = o.commentTime;
        }
        return null;
    }

    private Object getComment(Req r) {
        State.Order o = order(r, "orderId", api.auth(r));
        synchronized (state) {
            return o.commentTime == 0 ? null : Api.obj("level", o.commentLevel, "description", o.commentText);
        }
    }

    private Object callDriver(Req r) {
        State.Order o = order(r, "orderId", api.auth(r));
        synchronized (state) {
            if (o.driver == null) {
                throw new Fail(Fail.REFUSED, "订单尚无司机");
            }
            String virtual = "170" + String.format("%08d", Math.abs((o.id + o.driver.id).hashCode()) % 100_000_000);
            return Api.obj("phoneNo", o.driver.phone, "phoneNoX", virtual);
        }
    }

    // ------------------------------------------------------------------ prices and payment

    private Object estimate(Req r) {
        State.Member m = api.auth(r);
        int type = r.getInt("type", 2);
        int carType = r.getInt("carType", 3);
        int total;
        double km;
        String lineId = r.opt("lineId");
        if (lineId != null) {
            JSONObject line = geo.line(Long.parseLong(lineId));
            if (line == null) {
                throw new Fail(Fail.NOT_FOUND, "线路不存在");
            }
            km = line.getDoubleValue("distance");
            total = linePriceFen(line, line.getIntValue("pcType"), carType) * Math.max(1, r.getInt("orderPerson", 1));
        } else {
            // the app sends the drive route's length in metres (OrderApi2.estimateFee)
            km = r.getDouble("distance", 0) / 1000;
            if (km <= 0) {
                throw Fail.missing("行程距离");
            }
            double minutes = r.getLong("calcTime", 0) > 0 ? r.getLong("calcTime", 0) / 60d : minutesFor(km);
            total = priceFen(type, carType, km, minutes);
        }
        State.Coupon c = coupon(m, r.get("couponDetailId"), type, total);
        int off = couponOff(c, total);
        int[] t = tariff(type, carType);
        JSONArray details = new JSONArray();
        details.add(Api.obj("id", 1, "feeType", 1, "fee", Api.yuan(t[0]), "description", "起步价",
                "feeTypeP", 1, "feeP", Api.yuan(t[0]), "descriptionP", "含3公里"));
        details.add(Api.obj("id", 2, "feeType", 2, "fee", Api.yuan(total - t[0]), "description", "里程费及时长费",
                "feeTypeP", 2, "feeP", Api.yuan(total - t[0]), "descriptionP", String.format(Locale.ROOT, "%.1f公里", km)));
        // as in the order's details: the express screen (type 2) adds its coupon row itself
        if (off > 0 && type != 2) {
            details.add(Api.obj("id", 3, "feeType", 3, "fee", "-" + Api.yuan(off), "description", "优惠券抵扣",
                    "feeTypeP", 3, "feeP", "-" + Api.yuan(off), "descriptionP", c.name));
        }
        return Api.obj("unitFee", total / 100f, "distance", (float) (km * 1000),
                "description", typeName(type) + carName(carType), "priceLabel", "预估价",
                "actFeeMin", Api.yuan(t[0]), "supFee", "0", "totalFee", Api.yuan(total),
                "couponId", c == null ? "0" : String.valueOf(c.detailId), "detailId", c == null ? null : String.valueOf(c.detailId),
                "couponFee", off / 100d, "couponFeeTotal", off / 100d, "actualPayFee", Api.yuan(total - off),
                "actualDiscountFee", Api.yuan(off), "actualFee", Api.yuan(total - off), "actualFeeP", Api.yuan(total),
                "coupon", c == null ? null : Api.obj("couponDetailId", c.detailId,
                        "value", c.couponType == 1 ? String.valueOf(c.discount) : String.valueOf(c.value), "couponType", c.couponType),
                "details", details);
    }

    private JSONObject lineBetween(double sLat, double sLng, double eLat, double eLng) {
        JSONObject from = geo.cityAt(sLat, sLng);
        JSONObject to = geo.cityAt(eLat, eLng);
        if (from == null || to == null) {
            return null;
        }
        for (JSONObject l : geo.lines) {
            if (l.getString("from").equals(from.getString("name")) && l.getString("to").equals(to.getString("name"))) {
                return l;
            }
        }
        return null;
    }

    private Object calculateOrder(Req r) {
        State.Member m = api.auth(r);
        int type = r.getInt("type", 2);
        int pcType = r.getInt("pcType", 0);
        int carType = r.getInt("carType", 3);
        double sLat = coord(r, "上车点坐标", "startLatitude");
        double sLng = coord(r, "上车点坐标", "startLongitude");
        double eLat = coord(r, "下车点坐标", "endLatitude");
        double eLng = coord(r, "下车点坐标", "endLongitude");
        int adults = Math.max(1, r.getInt("adultNum", 1));
        int children = Math.max(0, r.getInt("childNumber", 0));
        long lineId = r.getLong("lineId", 0);
        JSONObject line = lineId != 0 ? geo.line(lineId) : null;
        if (lineId != 0 && line == null) {
            throw new Fail(Fail.NOT_FOUND, "线路不存在");
        }
        double km = Geo.roadKm(sLat, sLng, eLat, eLng);
        int total;
        if (line != null) {
            int seat = linePriceFen(line, pcType == 0 ? line.getIntValue("pcType") : pcType, carType);
            total = pcType == 2 ? seat : seat * adults + seat / 2 * children;
        } else {
            total = priceFen(type, carType, km, minutesFor(km));
        }
        long couponId = r.getLong("couponDetailId", 0);
        // a primitive 0 is how the app sends "no coupon"
        State.Coupon c = coupon(m, couponId == 0 ? "-1" : String.valueOf(couponId), line != null ? 3 : type, total);
        int off = couponOff(c, total);
        JSONArray descs = new JSONArray();
        descs.add(Api.obj("label", "里程", "value", String.format(Locale.ROOT, "%.1f公里", km), "code", 1));
        descs.add(Api.obj("label", "原价", "value", Api.yuan(total) + "元", "code", 2));
        if (off > 0) {
            descs.add(Api.obj("label", "优惠券", "value", "-" + Api.yuan(off) + "元", "code", 3));
        }
        JSONArray details = new JSONArray();
        details.add(Api.obj("code", 1, "feeDescs", descs));
        return Api.obj("fee", total - off, "orgFee", total, "couponFee", off, "sysCouponFee", 0,
                "couponDetailId", c == null ? 0L : c.detailId, "fictitiousDiscount", 0, "feeDetails", details);
    }

    private Object orderCoupon(Req r) {
        State.Member m = api.auth(r);
        State.Order o = order(r, "id", m);
        synchronized (state) {
            if (o.feeFen > 0 || !isOpen(o)) {
                throw new Fail(Fail.REFUSED, "订单已结算,不能更换优惠券");
            }
            String id = r.opt("couponDetailId");
            o.coupon = coupon(m, id == null ? "-1" : id, o.type, o.estimateFen);
            o.couponFen = couponOff(o.coupon, o.estimateFen);
            return priced(o);
        }
    }

    private Object linePrices(Req r) {
        long lineId = r.getLong("lineId", 0);
        JSONObject line = geo.line(lineId);
        if (line == null) {
            throw new Fail(Fail.NOT_FOUND, "线路不存在");
        }
        int pcType = r.getInt("pcType", line.getIntValue("pcType"));
        int carType = r.getInt("carType", 1);
        JSONArray list = new JSONArray();
        int seat = linePriceFen(line, pcType, carType);
        for (int n = 1; n <= 4; n++) {
            int price = pcType == 2 ? seat : seat * n;
            list.add(Api.obj("pcType", pcType, "carType", carType, "numberOfPeople", n, "price", price,
                    "originPrice", price * 6 / 5, "childPrice", pcType == 2 ? 0 : seat / 2,
                    "childOriginPrice", pcType == 2 ? 0 : seat * 3 / 5));
        }
        return list;
    }

    private Object punishFee(Req r) {
        State.Order o = order(r, "orderId", api.auth(r));
        synchronized (state) {
            return Api.obj("punishFee", Api.yuan(o.fineFen), "punishReason", o.fineFen > 0 ? o.cancelReason : null,
                    "flag", o.fined);
        }
    }

    /** Something to pay: a prepayment before a driver takes the order, the fare, or a fine. */
    private static boolean payable(State.Order o) {
        return ((o.state == 1 || o.state == 2) && !o.prepaid) || o.state == 6 || o.state == 60
                || (o.state == -2 && o.fined);
    }

    private static int amountDue(State.Order o) {
        return o.state == -2 ? o.fineFen : o.state == 1 || o.state == 2 ? o.estimateFen - o.couponFen : o.feeFen;
    }

    private State.Order toPay(Req r) {
        State.Order o = order(r, "orderId", api.auth(r));
        if (!payable(o)) {
            throw new Fail(Fail.REFUSED, "订单无需支付");
        }
        return o;
    }

    private Object createPayment(Req r) {
        int payType = r.getInt("payType", 0);
        if (payType < 1 || payType > 3) {
            throw new Fail(Fail.INVALID, "请选择支付方式");
        }
        synchronized (state) {
            State.Order o = toPay(r);
            o.payType = payType;
            int amount = amountDue(o);
            String tradeNo = "T" + state.ids.incrementAndGet();
            String prepayInfo;
            if (payType == 1) {
                // Alipay takes an order string
                prepayInfo = "out_trade_no=" + tradeNo + "&total_amount=" + Api.yuan(amount)
                        + "&subject=" + typeName(o.type) + "订单" + o.no;
            } else {
                // WeChat's field names, as PrePayActivity reads them
                long ts = System.currentTimeMillis() / 1000;
                // Unlike WeChat Pay's prepay reply, whose appid names a registered app and whose
                // sign is computed over the fields with the merchant's key, appid here is null and
                // sign is only the hex of a Java string hash of trade number, amount and time.
                prepayInfo = Api.obj("appid", null, "partnerid", "standin", "prepayid", tradeNo,
                        "package", "Sign=WXPay", "noncestr", state.newToken().substring(0, 16),
                        "timestamp", String.valueOf(ts), "sign", Integer.toHexString((tradeNo + amount + ts).hashCode()),
                        "amount", amount, "orderId", o.id).toJSONString();
            }
            return Api.obj("tradeNo", tradeNo, "merchOrderNo", o.no, "message", "待支付" + Api.yuan(amount) + "元",
                    "prepayInfo", prepayInfo, "reqWSCommon", null);
        }
    }

    private void markPaid(State.Order o) {
        if (o.state == 1 || o.state == 2) {
            o.prepaid = true;
            o.ts = System.currentTimeMillis();
            state.addMessage(o.member, "预付成功", "已预付" + Api.yuan(amountDue(o)) + "元,正在为您寻找司机");
        } else if (o.state == -2) {
            o.fined = false;
            o.ts = System.currentTimeMillis();
            state.addMessage(o.member, "违约金已支付", "违约金" + Api.yuan(o.fineFen) + "元已支付");
        } else {
            o.state = 7;
            announce(o, 7, "支付成功", "订单已支付" + Api.yuan(o.feeFen) + "元,欢迎评价本次行程");
        }
    }

    /**
     * No payment reaches this stand-in (WeChat and Alipay are not here), so only an order with
     * nothing left to pay is settled; any other is refused as the app's failed payment.
     */
    private Object pay(Req r) {
        synchronized (state) {
            State.Order o = toPay(r);
            if (amountDue(o) > 0) {
                throw new Fail(Fail.REFUSED, "支付失败");
            }
            markPaid(o);
            return null;
        }
    }

    private Object syncPay(Req r) {
        State.Order o = order(r, "id", api.auth(r));
        synchronized (state) {
            if (o.state == 7 || o.state == 8 || ((o.state == 1 || o.state == 2) && o.prepaid)) {
                return null;
            }
            // a payment started with createPayment never completes here
            throw new Fail(Fail.REFUSED, "未找到支付记录");
        }
    }

    // ------------------------------------------------------------------ cities and lines

    private JSONObject cityInfo(JSONObject c) {
        String spell = c.getString("spell");
        return Api.obj("id", c.getString("id"), "adCode", c.getString("id"), "name", c.getString("name"),
                "city", c.getString("name"), "letter", spell.substring(0, 1).toUpperCase(Locale.ROOT),
                "wholeSpell", spell, "simpleSpell", spell.substring(0, 1));
    }

    private JSONArray groups(List<JSONObject> cities, boolean names) {
        java.util.TreeMap<String, JSONArray> byLetter = new java.util.TreeMap<>();
        for (JSONObject c : cities) {
            String letter = c.getString("spell").substring(0, 1).toUpperCase(Locale.ROOT);
            byLetter.computeIfAbsent(letter, k -> new JSONArray()).add(names ? c.getString("name") : cityInfo(c));
        }
        JSONArray out = new JSONArray();
        for (java.util.Map.Entry<String, JSONArray> e : byLetter.entrySet()) {
            out.add(Api.obj("firstLetter", e.getKey(), "cityList", e.getValue()));
        }
        return out;
    }

    private Object openCities(Req r) {
        return groups(geo.cities, false);
    }

    /** Every open city, or with cityName the cities a line from it reaches. */
    private Object bizCities(Req r) {
        String from = r.opt("cityName");
        List<JSONObject> list = new ArrayList<>();
        if (from == null) {
            list.addAll(geo.cities);
        } else {
            JSONObject c = geo.city(from);
            if (c == null) {
                throw new Fail(Fail.NOT_FOUND, "该城市暂未开通");
            }
            for (JSONObject l : geo.lines) {
                if (l.getString("from").equals(c.getString("name"))) {
                    list.add(geo.city(l.getString("to")));
                }
            }
        }
        return groups(list, true);
    }

    private Object enableService(Req r) {
        double sLat = coord(r, "起点坐标", "latitude");
        double sLng = coord(r, "起点坐标", "longitude");
        double eLat = coord(r, "终点坐标", "eLatitude");
        double eLng = coord(r, "终点坐标", "eLongitude");
        JSONObject from = geo.cityAt(sLat, sLng);
        JSONObject to = geo.cityAt(eLat, eLng);
        return Api.obj("service", from != null, "startCity", from == null ? null : from.getString("name"),
                "endCity", to == null ? null : to.getString("name"),
                "distance", Geo.roadKm(sLat, sLng, eLat, eLng));
    }

    private JSONObject scope(JSONObject area, int type) {
        return Api.obj("id", (long) Math.abs(area.getString("id").hashCode() % 100000), "type", type, "dType", 0,
                "name", area.getString("name"), "latitude", area.getString("lat"), "longitude", area.getString("lng"),
                "radius", area.getDoubleValue("radius") / 1000d);
    }

    private Object recommendLine(Req r) {
        double sLat = coord(r, "起点坐标", "sLatitude");
        double sLng = coord(r, "起点坐标", "sLongitude");
        double eLat = coord(r, "终点坐标", "eLatitude");
        double eLng = coord(r, "终点坐标", "eLongitude");
        JSONObject line = lineBetween(sLat, sLng, eLat, eLng);
        if (line == null) {
            return Api.obj("state", 0, "lineId", 0L, "type", 3, "carTypes", "", "bothCircle", false, "pickType", 0);
        }
        JSONArray starts = new JSONArray();
        JSONArray ends = new JSONArray();
        JSONArray sa = geo.city(line.getString("from")).getJSONArray("areas");
        JSONArray ea = geo.city(line.getString("to")).getJSONArray("areas");
        for (int i = 0; i < sa.size(); i++) {
            starts.add(scope(sa.getJSONObject(i), 3));
        }
        for (int i = 0; i < ea.size(); i++) {
            ends.add(scope(ea.getJSONObject(i), 3));
        }
        return Api.obj("state", 1, "lineId", line.getLongValue("id"), "type", 3, "carTypes", "1,2",
                "bothCircle", true, "pickType", 1, "start", starts.isEmpty() ? null : starts.get(0),
                "end", ends.isEmpty() ? null : ends.get(0), "startPoint", starts.isEmpty() ? null : starts.get(0),
                "endPoint", ends.isEmpty() ? null : ends.get(0), "startPoints", starts, "endPoints", ends);
    }

    private JSONObject lineFor(Req r) {
        long lineId = r.getLong("lineId", 0);
        JSONObject line = geo.line(lineId);
        if (line == null) {
            throw new Fail(Fail.NOT_FOUND, "线路不存在");
        }
        return line;
    }

    private Object lineTimes(Req r) {
        JSONObject line = lineFor(r);
        JSONArray times = new JSONArray();
        times.add(Api.obj("lineId", line.getIntValue("id"), "startDate", "07:00", "endDate", "21:00",
                "createDate", "2024-01-01", "updateTime", "2024-01-01", "createBy", 1, "description", ""));
        return Api.obj("isSameTime", true, "timesDto", times);
    }

    private Object pcTypes(Req r) {
        double sLat = coord(r, "起点坐标", "startLatitude");
        double sLng = coord(r, "起点坐标", "startLongitude");
        double eLat = coord(r, "终点坐标", "endLatitude");
        double eLng = coord(r, "终点坐标", "endLongitude");
        JSONObject line = lineBetween(sLat, sLng, eLat, eLng);
        JSONArray list = new JSONArray();
        if (line == null) {
            return list;
        }
        JSONObject from = geo.city(line.getString("from"));
        JSONObject to = geo.city(line.getString("to"));
        for (int pcType = 1; pcType <= 2; pcType++) {
            int fee = linePriceFen(line, pcType, 1);
            JSONObject lb = Api.obj("no", "L" + line.getIntValue("id"), "lineId", line.getLongValue("id"),
                    "distance", line.getDoubleValue("distance"), "spentTime", (int) minutesFor(line.getDoubleValue("distance")) * 2,
                    "prov", from.getString("province"), "city", from.getString("name"), "county", from.getString("district"),
                    "endProv", to.getString("province"), "endCity", to.getString("name"), "endCounty", to.getString("district"),
                    "startLocation", r.opt("startAddress"), "startLatitude", sLat, "startLongitude", sLng,
                    "endLocation", r.opt("endAddress"), "endLatitude", eLat, "endLongitude", eLng,
                    "totalFee", fee, "pcType", pcType, "tollFee", 0, "orderPeople", pcType == 2 ? 4 : 1,
                    "orderArea", from.getString("name"), "carType", new int[]{1, 2});
            // boarding points are the start city's spots, alighting points the end city's; the
            // scopes are the areas the line serves at either end
            JSONArray points = new JSONArray();
            addSpots(points, from, 1);
            addSpots(points, to, 2);
            lb.put("linePoints", points);
            JSONArray scopes = new JSONArray();
            addScope(scopes, from, 1);
            addScope(scopes, to, 2);
            lb.put("lineScopes", scopes);
            JSONArray lines = new JSONArray();
            lines.add(lb);
            list.add(Api.obj("pcType", pcType, "carTag", new int[]{1, 2}, "range", 0, "lines", lines,
                    "price", Api.yuan(fee), "fee", fee, "orgFee", fee * 6 / 5, "couponFee", 0, "couponDetailId", null,
                    "couponTotalFee", 0, "fictitiousDiscount", 0, "groupNo", pcType, "rank", pcType,
                    "startLongitude", sLng, "startLatitude", sLat, "startLocation", r.opt("startAddress"),
                    "endLongitude", eLng, "endLatitude", eLat, "endLocation", r.opt("endAddress"),
                    "lineId", line.getLongValue("id"), "recommend", pcType == line.getIntValue("pcType"),
                    "startPointId", nearestSpot(from, sLat, sLng), "endPointId", nearestSpot(to, eLat, eLng)));
        }
        return list;
    }

    /** A spot's point id: its city's id times a hundred plus its place in the city's list. */
    private static int spotId(JSONObject city, int index) {
        return Integer.parseInt(city.getString("id")) * 100 + index;
    }

    private static void addSpots(JSONArray points, JSONObject city, int locationType) {
        JSONArray spots = city.getJSONArray("spots");
        for (int i = 0; spots != null && i < spots.size(); i++) {
            JSONObject s = spots.getJSONObject(i);
            points.add(Api.obj("id", spotId(city, i), "latitude", String.valueOf(s.getDoubleValue("lat")),
                    "longitude", String.valueOf(s.getDoubleValue("lng")), "location", s.getString("name"),
                    "locationType", locationType));
        }
    }

    /** The id of the city's spot nearest to the point; 0 when the city has none. */
    private static int nearestSpot(JSONObject city, double lat, double lng) {
        JSONArray spots = city.getJSONArray("spots");
        int best = 0;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; spots != null && i < spots.size(); i++) {
            JSONObject s = spots.getJSONObject(i);
            double d = Geo.meters(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"));
            if (d < bestD) {
                bestD = d;
                best = spotId(city, i);
            }
        }
        return best;
    }

    /** The corners of the square (about 55 km each way) a line serves around a city. */
    private static void addScope(JSONArray scopes, JSONObject city, int locationType) {
        double lat = city.getDoubleValue("lat");
        double lng = city.getDoubleValue("lng");
        double[][] corners = {{lat - 0.5, lng - 0.6}, {lat - 0.5, lng + 0.6}, {lat + 0.5, lng + 0.6}, {lat + 0.5, lng - 0.6}};
        for (double[] c : corners) {
            scopes.add(Api.obj("id", 0, "latitude", String.valueOf(c[0]), "longitude", String.valueOf(c[1]),
                    "location", city.getString("name"), "locationType", locationType));
        }
    }

    /** Departures every two hours from 07:00 to 21:00 for three days; today's past ones are left out. */
    private Object lineClasses(Req r) {
        lineFor(r);
        JSONArray days = new JSONArray();
        Calendar now = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (int d = 0; d < 3; d++) {
            Calendar c = (Calendar) now.clone();
            c.add(Calendar.DAY_OF_MONTH, d);
            JSONArray classes = new JSONArray();
            for (int h = 7; h < 21; h += 2) {
                if (d == 0 && h <= now.get(Calendar.HOUR_OF_DAY)) {
                    continue;
                }
                classes.add(Api.obj("startDate", String.format("%02d:00", h), "endDate", String.format("%02d:00", h + 2)));
            }
            days.add(Api.obj("date", day.format(c.getTime()), "ready", !classes.isEmpty(), "lineClassesList", classes));
        }
        return days;
    }

    /** A flight made from its number: the airports and times follow from the number and date. */
    private Object flight(Req r) {
        String no = Api.need(r, "flightNo", "航班号").toUpperCase(Locale.ROOT);
        if (!no.matches("[A-Z0-9]{2}\\d{3,4}")) {
            throw new Fail(Fail.NOT_FOUND, "未查询到该航班");
        }
        String dateText = r.opt("flightDateTime");
        String day = dateText != null && dateText.length() >= 10 ? dateText.substring(0, 10)
                : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int h = Math.abs(no.hashCode());
        // flights land only where a city has an airport
        List<JSONObject> ports = new ArrayList<>();
        for (JSONObject c : geo.cities) {
            if (c.getJSONArray("airports") != null && !c.getJSONArray("airports").isEmpty()) {
                ports.add(c);
            }
        }
        JSONObject dep = ports.get(h % ports.size());
        JSONObject arr = ports.get((h / 7 + 1 + h % ports.size()) % ports.size());
        if (arr == dep) {
            arr = ports.get((ports.indexOf(dep) + 1) % ports.size());
        }
        int depHour = 7 + h % 12;
        double km = Geo.meters(dep.getDoubleValue("lat"), dep.getDoubleValue("lng"), arr.getDoubleValue("lat"), arr.getDoubleValue("lng")) / 1000;
        int minutes = 40 + (int) (km / 12);
        String depTime = String.format("%s %02d:%02d:00", day, depHour, (h / 3) % 60 / 5 * 5);
        int arrMin = depHour * 60 + (h / 3) % 60 / 5 * 5 + minutes;
        String arrTime = String.format("%s %02d:%02d:00", day, arrMin / 60 % 24, arrMin % 60);
        // at one of the terminals of the city's first airport: the app finds the pickup point by
        // the city and terminal alone (FlightActivity.searchAirport)
        JSONArray depTerminals = dep.getJSONArray("airports").getJSONObject(0).getJSONArray("terminals");
        JSONArray arrTerminals = arr.getJSONArray("airports").getJSONObject(0).getJSONArray("terminals");
        JSONArray list = new JSONArray();
        list.add(Api.obj("flightNo", no, "preflightNo", null, "depCode", dep.getString("spell").substring(0, 3).toUpperCase(Locale.ROOT),
                "depCity", dep.getString("name"), "DepTerminal", depTerminals.getString(h % depTerminals.size()), "DepEstimated", depTime, "DepActual", null,
                "arrCode", arr.getString("spell").substring(0, 3).toUpperCase(Locale.ROOT), "arrCity", arr.getString("name"),
                "arrTerminal", arrTerminals.getString(h / 3 % arrTerminals.size()), "ArrEstimated", arrTime, "arrRate", "0", "rate", "0",
                "flightState", "计划", "boardingGate", String.valueOf(10 + h % 30), "flightzj", "",
                "carousel", String.valueOf(1 + h % 9), "arrScheduled", arrTime, "arrActual", null, "depScheduled", depTime));
        return list;
    }

    // ------------------------------------------------------------------ invoices

    private JSONObject invoiceOrder(State.Order o) {
        return Api.obj("orderId", o.id, "memberShipID", String.valueOf(o.member.id), "orderType", String.valueOf(o.type),
                "orderTypeName", typeName(o.type), "orderBusinessType", String.valueOf(o.type),
                "orderBusinessTypeName", typeName(o.type), "businessTypeName", typeName(o.type),
                "createDate", Api.date(o.createTime), "sLocation", o.startLocation, "eLocation", o.endLocation,
                "actFeeF", o.feeFen);
    }

    private Object invoiceHistory(Req r) {
        State.Member m = api.auth(r);
        List<JSONObject> list = new ArrayList<>();
        synchronized (state) {
            for (int i = m.invoices.size() - 1; i >= 0; i--) {
                State.Invoice inv = m.invoices.get(i);
                list.add(Api.obj("id", String.valueOf(inv.id), "invoiceName", inv.name, "invoiceNsrsbh", inv.nsrsbh,
                        "invoiceYhzh", inv.yhzh, "invoiceMoney", Api.yuan(inv.amountFen), "invoiceStatus", i == m.invoices.size() - 1 ? 1 : 0,
                        "invoiceCreatedatetime", Api.date(inv.createTime), "invoiceMembershipid", String.valueOf(m.id),
                        "invoiceEmail", inv.email, "invoiceContactInformation", inv.contact));
            }
        }
        return Api.page(list, r.getInt("currentPage", 1), r.getInt("pageSize", 10));
    }

    private Object invoiceableOrders(Req r) {
        State.Member m = api.auth(r);
        List<JSONObject> list = new ArrayList<>();
        synchronized (state) {
            for (State.Order o : state.orders.values()) {
                if (o.member == m && (o.state == 7 || o.state == 8) && !o.invoiced) {
                    list.add(invoiceOrder(o));
                }
            }
        }
        return Api.page(list, r.getInt("currentPage", 1), r.getInt("pageSize", 10));
    }

    private State.Invoice invoice(Req r, String key, State.Member m) {
        long id = r.getLong(key, -1);
        synchronized (state) {
            for (State.Invoice inv : m.invoices) {
                if (inv.id == id) {
                    return inv;
                }
            }
        }
        throw new Fail(Fail.NOT_FOUND, "发票不存在");
    }

    private Object invoiceOrders(Req r) {
        State.Member m = api.auth(r);
        State.Invoice inv = invoice(r, "invoiceOrderId", m);
        List<JSONObject> list = new ArrayList<>();
        synchronized (state) {
            for (String id : inv.orderIds) {
                State.Order o = state.orders.get(id);
                if (o != null) {
                    list.add(invoiceOrder(o));
                }
            }
        }
        return Api.page(list, r.getInt("page", 1), r.getInt("pageSize", 10));
    }

    private Object invoiceDetail(Req r) {
        State.Member m = api.auth(r);
        State.Invoice inv = invoice(r, "invoiceId", m);
        return Api.obj("id", (int) inv.id, "invoiceName", inv.name, "invoiceNsrsbh", inv.nsrsbh, "invoiceYhzh", inv.yhzh,
                "invoiceMoney", Api.yuan(inv.amountFen), "invoiceBz", inv.bz, "invoiceEmail", inv.email,
                "invoiceContactInformation", inv.contact, "invoiceContent", inv.content, "orderCount", inv.orderIds.size());
    }

    private Object submitInvoice(Req r) {
        State.Member m = api.auth(r);
        String name = Api.need(r, "name", "发票抬头");
        JSONArray ids = r.json == null ? null : r.json.getJSONArray("orderIdList");
        if (ids == null || ids.isEmpty()) {
            throw Fail.missing("开票订单");
        }
        String email = r.opt("email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(Fail.INVALID, "邮箱格式有误");
        }
        synchronized (state) {
            State.Invoice inv = new State.Invoice();
            for (int i = 0; i < ids.size(); i++) {
                State.Order o = state.orders.get(ids.getString(i));
                if (o == null || o.member != m) {
                    throw new Fail(Fail.NOT_FOUND, "订单不存在");
                }
                if (o.state != 7 && o.state != 8) {
                    throw new Fail(Fail.REFUSED, "订单未支付,不能开票");
                }
                if (o.invoiced) {
                    throw new Fail(Fail.CONFLICT, "订单已开过发票");
                }
                inv.orderIds.add(o.id);
                inv.amountFen += o.feeFen;
            }
            for (String id : inv.orderIds) {
                state.orders.get(id).invoiced = true;
            }
            inv.id = state.ids.incrementAndGet();
            inv.name = name;
            inv.nsrsbh = r.opt("nsrsbh");
            inv.yhzh = r.opt("yhzh");
            inv.bz = r.opt("bz");
            inv.email = email;
            inv.contact = r.opt("contactInformation");
            inv.content = r.opt("invoiceContent") == null ? "客运服务费" : r.opt("invoiceContent");
            inv.category = r.opt("category");
            inv.phone = r.opt("memberShipPhone");
            inv.createTime = System.currentTimeMillis();
            m.invoices.add(inv);
            m.recentInvoice = inv;
            state.addMessage(m, "发票已提交", "发票(" + Api.yuan(inv.amountFen) + "元)已提交,将发送至" + (email == null ? "您的邮箱" : email));
        }
        return null;
    }

    private Object recentInvoice(Req r) {
        State.Member m = api.auth(r);
        synchronized (state) {
            State.Invoice inv = m.recentInvoice;
            return inv == null ? null : Api.obj("name", inv.name, "nsrsbh", inv.nsrsbh, "yhzh", inv.yhzh, "bz", inv.bz,
                    "phone", inv.phone, "email", inv.email, "contactInformation", inv.contact);
        }
    }

    // ------------------------------------------------------------------ driver position, pickup spots

    Object driverLastState(Req r) {
        String id = Api.need(r, "deviceNo", "设备号");
        if (id.endsWith("d")) {
            id = id.substring(0, id.length() - 1);
        }
        // the app's device number is the driver's phone number (ServiceVIPCarActivity's route)
        State.Driver d = api.driverByPhone(id);
        synchronized (state) {
            // four '|'-separated parts, the second "lng,lat" (GeoUtils.parseLatLonPoint): device, position, speed, time
            return Api.obj("datas", id + "d|" + d.lng + "," + d.lat + "|0|" + System.currentTimeMillis());
        }
    }

    /**
     * AMap's pickup-spot query (RecommendSpotRequest): key, center "lng,lat", radius (m), count,
     * ts and scode (the signature). The reply is {errcode 10000, errmsg, data {count, isAdsorbed,
     * spots [{name, location "lng,lat", distance, areaId, subAreaIds "a|b"}], areas}} where areas
     * is the JSON array of the spots' areas ({id, name, location, shape "lng,lat;...", subAreas})
     * gzip-compressed and then Base64-encoded.
     */
    Object pickupSpots(Req r) {
        JSONObject reply;
        String center = r.opt("center");
        // This stub only checks that key, ts and scode are present and never checks their values.
        // AMap's own service answers a key or signature that does not match with an error.
        if (r.opt("key") == null || r.opt("ts") == null || r.opt("scode") == null) {
            reply = Api.obj("errcode", 10001, "errmsg", "INVALID_USER_KEY_OR_SIGNATURE");
        } else if (center == null || !center.matches("-?[\\d.]+,-?[\\d.]+")) {
            reply = Api.obj("errcode", 20000, "errmsg", "INVALID_PARAMS");
        } else {
            String[] c = center.split(",");
            double lng = Double.parseDouble(c[0]);
            double lat = Double.parseDouble(c[1]);
            int radius = Math.max(1, Math.min(r.getInt("radius", 200), 1000));
            int count = Math.max(1, Math.min(r.getInt("count", 5), 20));
            // the spots within the radius, and with them every spot of their areas: the app binds an
            // area's sub-areas to the spots of the reply (SpotArea.bindSpots)
            List<JSONObject> spots = geo.withAreaSpots(geo.spotsNear(lat, lng, radius, count), lat, lng);
            JSONArray out = new JSONArray();
            java.util.LinkedHashMap<String, JSONObject> areas = new java.util.LinkedHashMap<>();
            for (JSONObject s : spots) {
                out.add(Api.obj("name", s.getString("name"), "location", s.getString("lng") + "," + s.getString("lat"),
                        "distance", s.getIntValue("distance"), "areaId", s.getString("areaId"),
                        "subAreaIds", s.getString("subAreaIds")));
                String areaId = s.getString("areaId");
                if (areaId != null && !areaId.isEmpty() && !areas.containsKey(areaId)) {
                    JSONObject a = geo.area(areaId);
                    if (a != null) {
                        StringBuilder shape = new StringBuilder();
                        for (double[] p : Geo.outline(a)) {
                            shape.append(shape.length() == 0 ? "" : ";")
                                    .append(String.format(Locale.ROOT, "%.6f,%.6f", p[0], p[1]));
                        }
                        areas.put(areaId, Api.obj("id", areaId, "name", a.getString("name"),
                                "location", a.getString("lng") + "," + a.getString("lat"), "shape", shape.toString(),
                                "subAreas", a.getJSONArray("subAreas")));
                    }
                }
            }
            JSONObject data = Api.obj("count", out.size(),
                    "isAdsorbed", !spots.isEmpty() && spots.get(0).getIntValue("distance") <= 30 ? 1 : 0, "spots", out);
            if (!areas.isEmpty()) {
                data.put("areas", encodeAreas(new JSONArray(new ArrayList<>(areas.values())).toJSONString()));
            }
            reply = Api.obj("errcode", 10000, "errmsg", "OK", "data", data);
        }
        return new Api.Raw(200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static String encodeAreas(String json) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
