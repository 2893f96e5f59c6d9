/*
 * Int price data for a line: pcType, carType, adult and child price with origin price, and a
 * people count.
 */
package com.selvevia.android.callmec.ui.home.online;

import com.evriza.platform.base.BaseBean;

public class LinePrice extends BaseBean {
    public int pcType;

    public int carType;

    public int price;

    public int originPrice;

    public int childPrice;

    public int childOriginPrice;

    public int numberOfPeople;
}
