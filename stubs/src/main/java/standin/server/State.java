// Stands in for the data of the app's own server (not reachable here): members, SMS codes, drivers, coupons, messages, orders and invoices kept in memory.
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Everything the stand-in remembers. Handlers lock on this object while they read or change it.
 */
final class State {
    final SecureRandom random = new SecureRandom();
    final AtomicLong ids = new AtomicLong(1000);

    final Map<String, Member> membersByPhone = new LinkedHashMap<>();
    final Map<String, Sms> smsByPhone = new LinkedHashMap<>();
    final List<Driver> drivers = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Msg> activityMessages = new ArrayList<>();
    final Map<String, Member> wechatBindings = new LinkedHashMap<>();
    final List<String> feedback = new ArrayList<>();
    final List<String> alarms = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    /** The app version the server offers; a client below it is told to update. */
    String appVersion = "3.6.3";
    String appVersionNote = "1.优化下单体验;2.修复已知问题";

    static final class Sms {
        String code;
        long sentAt;
        int msgType;
        boolean used;
    }

    static final class Member {
        long id;
        String phone;
        String password;
        String token;
        String nickName;
        int gender;
        long birthday;
        String job;
        String description;
        String city;
        String icon;
        String realName;
        String identifierNo;
        int realNameState;
        String homeAddress;
        String homeLat;
        String homeLng;
        String companyAddress;
        String companyLat;
        String companyLng;
        int voiceOnOff = 1;
        int credit = 100;
        double lastLat;
        double lastLng;
        final List<Rider> riders = new ArrayList<>();
        final List<String> collectedDrivers = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Msg> messages = new ArrayList<>();
        final List<Invoice> invoices = new ArrayList<>();
        final List<Long> readActivities = new ArrayList<>();
        final List<Long> deletedActivities = new ArrayList<>();
        final List<Auth> auths = new ArrayList<>();
        Invoice recentInvoice;
    }

    static final class Rider {
        long id;
        String name;
        String phone;
    }

    static final class Auth {
        int id;
        String openId;
        String name;
        int platformType;
    }

    static final class Driver {
        String id;
        String name;
        String phone;
        String carNo;
        String carDesc;
        String carColor;
        int carType;
        String star;
        int drivingAge;
        int safeDays;
        double lat;
        double lng;
        Order busyWith;
    }

    static final class Coupon {
        long detailId;
        String name;
        String description;
        double value;       // yuan off, for couponType 0
        double discount;    // factor, for couponType 1 (0.8 = 20% off)
        int couponType;
        String orderType;   // "" for any order type
        long startTime;
        long endTime;
        boolean used;
    }

    static final class Msg {
        long id;
        String title;
        String content;
        String type;    // "1" activity, "2" system
        long createTime;
        boolean read;
        String h5Url;
        String coverPicURL;
    }

    static final class Invoice {
        long id;
        String name;
        String nsrsbh;
        String yhzh;
        String bz;
        String email;
        String contact;
        String content;
        String category;
        String phone;
        int amountFen;
        long createTime;
        final List<String> orderIds = new ArrayList<>();
    }

    static final class Order {
        String id;
        String no;
        Member member;
        int state;
        int type;           // 1 special, 2 express, 3 intercity line, 5 taxi
        int carType;
        int pcType;
        String startLocation;
        String endLocation;
        double sLat;
        double sLng;
        double eLat;
        double eLng;
        String orderArea;
        String orderCity;
        boolean appoint;
        String appointDate;
        String dateTo;      // end of the booked window the app sent
        long lineId;
        long createTime;
        double distanceKm;
        long durationSec;
        int estimateFen;
        int couponFen;
        int feeFen;
        Coupon coupon;
        Driver driver;
        String cancelReason;
        int fineFen;
        boolean fined;
        float commentLevel;
        String commentText;
        long commentTime;
        boolean invoiced;
        int orderPerson = 1;
        boolean other;
        String otherName;
        String otherPhone;
        int pickType;
        int orderSource;
        int payType;
        boolean prepaid;
        long acceptedAt;
        long arrivedAt;
        long startedAt;
        long finishedAt;
        long ts;
    }

    State() {
        addDriver("8001", "张师傅", "13800008001", "京A·D8001", "大众帕萨特", "黑色", 1, "4.9", 8, 1205, 39.9050, 116.4010);
        addDriver("8002", "李师傅", "13800008002", "沪B·D8002", "别克GL8", "白色", 2, "4.8", 6, 980, 31.2300, 121.4730);
        addDriver("8003", "王师傅", "13800008003", "琼A·D8003", "丰田凯美瑞", "银色", 1, "4.7", 11, 2301, 20.0300, 110.3300);
        addDriver("8004", "赵师傅", "13800008004", "粤B·D8004", "比亚迪秦", "蓝色", 3, "4.9", 4, 640, 22.5430, 114.0570);
        addDriver("8005", "陈师傅", "13800008005", "粤A·D8005", "本田雅阁", "灰色", 1, "4.8", 9, 1500, 23.1290, 113.2640);

        Msg act = new Msg();
        act.id = ids.incrementAndGet();
        act.title = "新用户专享";
        act.content = "注册即送新人立减券,下单自动抵扣";
        act.type = "1";
        act.createTime = System.currentTimeMillis();
        activityMessages.add(act);
    }

    private void addDriver(String id, String name, String phone, String carNo, String carDesc, String color,
                           int carType, String star, int age, int safe, double lat, double lng) {
        Driver d = new Driver();
        d.id = id;
        d.name = name;
        d.phone = phone;
        d.carNo = carNo;
        d.carDesc = carDesc;
        d.carColor = color;
        d.carType = carType;
        d.star = star;
        d.drivingAge = age;
        d.safeDays = safe;
        d.lat = lat;
        d.lng = lng;
        drivers.add(d);
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    synchronized Member memberByPhone(String phone) {
        return phone == null ? null : membersByPhone.get(phone.trim());
    }

    synchronized Member memberByToken(String token) {
        if (token == null) {
            return null;
        }
        for (Member m : membersByPhone.values()) {
            if (token.equals(m.token)) {
                return m;
            }
        }
        return null;
    }

    synchronized Member memberById(String id) {
        for (Member m : membersByPhone.values()) {
            if (String.valueOf(m.id).equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** A new member with the welcome coupons and message. */
    synchronized Member createMember(String phone) {
        Member m = new Member();
        m.id = ids.incrementAndGet();
        m.phone = phone;
        m.nickName = "用户" + phone.substring(phone.length() - 4);
        long now = System.currentTimeMillis();
        Coupon c1 = new Coupon();
        c1.detailId = ids.incrementAndGet();
        c1.name = "新人立减券";
        c1.description = "立减5元";
        c1.value = 5;
        c1.couponType = 0;
        c1.orderType = "";
        c1.startTime = now;
        c1.endTime = now + 30L * 24 * 3600 * 1000;
        m.coupons.add(c1);
        Coupon c2 = new Coupon();
        c2.detailId = ids.incrementAndGet();
        c2.name = "快车8折券";
        c2.description = "快车订单8折,最高抵扣10元";
        c2.discount = 0.8;
        c2.value = 10;
        c2.couponType = 1;
        c2.orderType = "2";
        c2.startTime = now;
        c2.endTime = now + 30L * 24 * 3600 * 1000;
        m.coupons.add(c2);
        addMessage(m, "欢迎加入", "您已成功注册,新人券已放入您的账户");
        membersByPhone.put(phone, m);
        return m;
    }

    synchronized Msg addMessage(Member m, String title, String content) {
        Msg msg = new Msg();
        msg.id = ids.incrementAndGet();
        msg.title = title;
        msg.content = content;
        msg.type = "2";
        msg.createTime = System.currentTimeMillis();
        m.messages.add(0, msg);
        return msg;
    }

    synchronized Driver driverById(String id) {
        for (Driver d : drivers) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }
}
