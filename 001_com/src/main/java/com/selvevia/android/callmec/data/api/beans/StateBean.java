package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class StateBean extends BaseBean {

    /**
     * state : 1
     * lineId : 4
     * type : 3
     * carTypes : 3
     * bothCircle : true
     * start : null
     * end : null
     * startPoint : null
     * endPoint : {"id":111,"type":3,"name":"","longitude":109.517084,"latitude":111.97997,"radius":1.5}
     * startPoints : null
     * endPoints : [{"id":114,"type":3,"name":"","longitude":110.517084,"latitude":112.97997,"radius":2.5},{"id":113,"type":3,"name":"","longitude":112.517084,"latitude":114.97997,"radius":3.5}]
     * pickType : 1
     */

    public int state;
    public long lineId;
    public int type;
    /**
     * carTypes is a string although the sample shows a bare number.
     */
    public String carTypes;
    public boolean bothCircle;
    public int pickType;
    /**
     * Any of the single scopes or the scope lists may be null, as in the sample, so check each one
     * before use.
     */
    public ScopeBean start;
    public ScopeBean end;
    public ScopeBean startPoint;
    public ScopeBean endPoint;
    public List<ScopeBean> startPoints;
    public List<ScopeBean> endPoints;

}
