package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

/**
 * Describes one area from the API: a centre given by latitude and longitude strings, a radius, a
 * name, an id and type codes.
 */
public class ScopeBean extends BaseBean {
    /**
     * id : 111
     * type : 3
     * name : 海南三沙 市
     * longitude : 109.517084
     * latitude : 111.97997
     * radius : 1.5
     */
    public int type;
    public int dType;
    public double radius;
    public String latitude;
    public String longitude;
    public String name;
    public long id;

}
