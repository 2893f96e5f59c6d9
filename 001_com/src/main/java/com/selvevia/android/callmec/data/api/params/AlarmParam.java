package com.selvevia.android.callmec.data.api.params;

import java.io.Serializable;

/**
 * Implements Serializable directly instead of extending BaseParam, unlike the other params.
 */
public class AlarmParam implements Serializable {
    public int passengerId;//乘客id
    public String address;//乘客所在地址
    public String latitude;//纬度
    public String longitude;//经度
    public String area;//地区id
    public int source;//来源
    public String passengerPhone;//乘客电话
}
