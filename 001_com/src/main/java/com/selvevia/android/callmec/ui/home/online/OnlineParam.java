/*
 * Query parameters for an online ride search: start and end address, coordinates and area, a type,
 * and a membership id held as a String.
 */
package com.selvevia.android.callmec.ui.home.online;

import com.evriza.platform.base.BaseBean;

public class OnlineParam extends BaseBean {
    public String startAddress;

    public String endAddress;

    public double startLatitude;

    public double startLongtitude;

    public double endLatitude;

    public double endLongtitude;

    public String startArea;

    public String endArea;

    public int type;
    public String membershipId;
}
