package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

public class PickTripParam extends BaseParam {
    /**
     * pick defaults to 0, the normal boarding case, when left unset.
     */
    public int pick;//0:正常上车， 1：乘客未上车 ,5 :行程结束
    public String driverId;//司机id
    public String id;//主键
    public String location;//地点
    public double longitude;//经度
    public double latitude;//纬度
}
