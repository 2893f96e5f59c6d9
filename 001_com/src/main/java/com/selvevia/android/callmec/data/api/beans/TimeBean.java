package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class TimeBean extends BaseBean{
    /**
     *  {
     isSameTime": true,
     //日期是否相同( 判断当前所有选择的日期开始时间,结束时间是否都相同 (( 相同 true 不同 false ))
     timesDto": [
     {
     lineId": 2,
     startDate": "10:00",
     endDate": "11:00",
     createDate": "2018-03-22",
     updateTime": "2018-03-22",
     createBy": 32,
     description": ""
     }
     ]
     }
     */


    public boolean isSameTime;
    /**
     * isSameTime is true only when every chosen date shares one start and end time. startDate and
     * endDate are clock times like 10:00.
     */
    public List<TimeBean.TimeItemBean> timesDto;

    public static class TimeItemBean extends BaseBean{
        public int lineId;
        public String startDate;
        public String endDate;
        public String createDate;
        public String updateTime;
        public int createBy;
        public String description;
    }
}
