/*
 * Plain data for one menu tab: name, service id, open flag, position, type, nested child tabs.
 */
package com.selvevia.android.callmec.ui.home.main.model;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class TabModel extends BaseBean {

    public String name;
    public int serviceId;
    public boolean open;
    public int position;
    public int type;
    public List<TabModel> child;
}
