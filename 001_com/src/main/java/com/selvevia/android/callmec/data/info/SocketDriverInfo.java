/*
 * Bean for a driver update: phone number, latitude, longitude, altitude, speed and head as
 * strings, plus the isExsit flag.
 */
package com.selvevia.android.callmec.data.info;

import com.evriza.platform.base.BaseBean;

public class SocketDriverInfo extends BaseBean {

    public String phoneNo;
    public String latitude;
    public String longitude;
    public String altitude;
    public String speed;
    public String head;
    public boolean isExsit;


}
