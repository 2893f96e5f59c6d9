/*
 * Describes one business area of a city: creation and effective dates, the department, a contact
 * phone, type and status codes, and a list of points.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class BusinessAreaBean extends BaseBean {
    public String createDate;//创建时间
    public String createdBy;//创建人
    public String effectiveDate;//生效时间
    public int deptId;
    public String deptName;
    public String city;
    public int id;
    public String phone;
    public int businessType;
    public int status;
    public List<Point> points;

    /**
     * Point is an inner class, not a static one, so each instance needs an enclosing
     * BusinessAreaBean; it holds one longitude and latitude pair as doubles.
     */
    public class Point extends BaseBean {
        public double longitude;
        public double latitude;
    }


}
