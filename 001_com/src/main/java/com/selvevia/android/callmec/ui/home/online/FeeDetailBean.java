/*
 * Holds a result code and a list of label/value fee lines, each with its own code, as carried in
 * OnlinePrice.feeDetails.
 */
package com.selvevia.android.callmec.ui.home.online;

import com.evriza.platform.base.BaseBean;

import java.util.List;

public class FeeDetailBean extends BaseBean {
    public int code;

    public List<FeeDesc> feeDescs;

    public class FeeDesc extends BaseBean {
        public String label;

        public String value;

        public int code;
    }
}
