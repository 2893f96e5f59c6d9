/*
 * Describes what is open in a city: its name, a type name, menu and business entries as
 * OpenTypeBean trees, and a list of car type names.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class OpenBean extends BaseBean {
    public String city; //城市名称
    public String typeName;// 类型名称
    public List<OpenTypeBean> menus;
    public List<String> carTyps;
    public List<OpenTypeBean> bizList; //公共主页显示用，无用户登录状态的情况显示

}
