/*
 * Describes one service menu entry: name, icon, link, service id and code, sort order, and display
 * and open flags. The child list nests entries of the same type, so entries form a tree.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class OpenTypeBean extends BaseBean {

    public String niceName;// 名称
    public String icon;// 图标路径
    public String linkUrl;// 连接地址
    public int serviceId;// 服务ID
    public int orderNumber;// 排序号
    public boolean displayStatus;// 展示状态
    public boolean opStatus;// 开通状态(false代表未开通)
    public int serviceCode;// 服务编码(跳转判断)
    public List<OpenTypeBean> child;// 二级目录子项

}
