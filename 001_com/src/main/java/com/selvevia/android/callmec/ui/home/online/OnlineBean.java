/*
 * Data holder for an online ride query result: shared price, coupon and endpoint fields, plus a
 * list of candidate lines, each with its own route, fee and point lists.
 */
package com.selvevia.android.callmec.ui.home.online;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class OnlineBean extends BaseBean {

    public static class Point extends BaseBean {
        public int id;

        public String latitude;

        public String location;

        public String longitude;

        public int locationType;
    }

    /**
     * FeeDetailActivity receives one of these as the key_line extra. It reads pcType for the
     * fee-type label, and lineId with pcType for the pricing-rules URL.
     */
    public static class LineBean extends BaseBean {
        public String no;

        public double distance;

        public int spentTime;

        public String prov;

        public String city;

        public String county;

        public String startLocation;

        public double startLongitude;

        public double startLatitude;

        public long lineId;

        public String endLocation;

        public double endLongitude;

        public double endLatitude;

        public int totalFee;

        public int pcType;

        public int tollFee;

        public int orderPeople;

        public String orderArea;

        public String endProv;

        public String endCity;

        public String endCounty;

        /**
         * Holds several car type values per line, unlike the single carType sent in
         * OnlineCreateOrder.
         */
        public int[] carType;

        public List<Point> linePoints;

        public List<Point> lineScopes;

        public List<Point> rangesList;
    }


    public int[] carTag;

    public int range;

    public int pcType;

    /**
     * Candidate lines; each carries its own pcType and lineId besides the top-level ones here.
     */
    public List<LineBean> lines;

    public String price;

    public int fee;

    public int groupNo;

    public int rank;

    public int orgFee;

    public int couponFee;

    public String couponDetailId;

    public int couponTotalFee;

    public int fictitiousDiscount;

    public int startPointId;

    public int endPointId;

    public double startLongitude;

    public double startLatitude;

    public String startLocation;

    public double endLongitude;

    public double endLatitude;

    public String endLocation;

    public long lineId;
    public boolean recommend;
}
