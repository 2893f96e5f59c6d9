/*
 * Data holder for a line's id, its minimum and maximum appointment values and an untyped class
 * list.
 */
package com.selvevia.android.callmec.ui.home.online;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class LineTime extends BaseBean {
    public long lineId;

    public int maxAppointment;

    public int minAppointment;

    public List<Object> lineClassesList;
}
