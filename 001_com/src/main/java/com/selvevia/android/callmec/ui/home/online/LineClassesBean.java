/*
 * Data holder for a date, a ready flag and a list of classes, each bounded by start and end date
 * strings.
 */
package com.selvevia.android.callmec.ui.home.online;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class LineClassesBean extends BaseBean {
    public String date;

    public boolean ready;

    public static class LineClass extends BaseBean {
        public String startDate;

        public String endDate;
    }

    public List<LineClass> lineClassesList;
}
