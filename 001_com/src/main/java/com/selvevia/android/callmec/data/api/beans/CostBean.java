/*
 * Holds the cost strings costP, discount and discountStock, plus a list of FeeDetailBean items in
 * detailsP.
 */
package com.selvevia.android.callmec.data.api.beans;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class CostBean extends BaseBean {

    public String costP;
    public String discount;
    public String discountStock;
    public List<FeeDetailBean> detailsP;

}
