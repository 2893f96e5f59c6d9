package com.selvevia.android.callmec.data.api.params;

import com.evriza.platform.base.BaseParam;

import java.util.List;

public class InvoiceParam extends BaseParam{
    public String memberShipID;
    public String memberShipPhone;
    public String type;//发票类别
    /**
     * Order ids are Longs here, while other params send order ids as strings. This list and name
     * are required.
     */
    public List<Long> orderIdList;//订单ID列表，必填
    public String invoiceId;//预留字段:发票id
    public String invoiceContent;//预留字段:发票内容 xxx服务
    public String category;//发票类别为1：纸质；2：电子；3：纸质加电子
    public String nsrsbh;//纳税人识别号  公司发票可能需要
    public String name;//发票抬头，必填
    public String email;//邮箱
    public String contactInformation;//联系方式
    public String token;
    public String xmje;
    public String yhzh;//银行账号
    public String bank;//开户银行
    public String bz;//备注
}
