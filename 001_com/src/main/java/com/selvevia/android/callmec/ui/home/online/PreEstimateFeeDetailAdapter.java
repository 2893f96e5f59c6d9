/*
 * Turns an OnlinePrice's fee details into one flat list of rows, each showing a label and a price;
 * the details are groups that each hold label, value and code entries. Rows whose entry code
 * matches one of six fixed codes get a different price color.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;

import com.selvevia.android.callmec.R;

import java.util.ArrayList;
import java.util.List;

public class PreEstimateFeeDetailAdapter extends GenericListAdapter {

    /**
     * A null price sets a null item list; otherwise loadFeeDetails fills the items.
     */
    public PreEstimateFeeDetailAdapter(Context context, OnlinePrice onlinePrice) {
        super(context);
        if (onlinePrice == null) {
            setItems(null);
        } else {
            loadFeeDetails(onlinePrice);
        }
    }

    @Override
    protected void bindItem(ViewHolder vh, Object item) {
        InnerFeeDetailBean bean = (InnerFeeDetailBean) item;
        vh.titleView.setText(bean.desc);
        vh.subtitleView.setText(bean.price);

        // Prices default to the blue color; only the highlighted codes switch.
        int colorId = R.color.fee_blue;
        if (isHighlightCode(bean)) {
            colorId = R.color.combo_used;
        }
        vh.subtitleView.setTextColor(context.getResources().getColor(colorId));
    }

    private boolean isHighlightCode(InnerFeeDetailBean bean) {
        return
                (bean.code == 10020011) || (bean.code == 10020012)
                        || (bean.code == 20020011) || (bean.code == 20020012)
                        || (bean.code == 30020011) || (bean.code == 30020012);
    }

    private void loadFeeDetails(OnlinePrice onlinePrice) {
        // With no feeDetails it returns without calling setItems.
        if (onlinePrice == null || onlinePrice.feeDetails == null) {
            return;
        }
        List<InnerFeeDetailBean> flattenBeans = new ArrayList<>();
        for (FeeDetailBean feedetail : onlinePrice.feeDetails) {
            // Null groups and groups with no entries add no rows.
            if (feedetail == null || feedetail.feeDescs == null) {
                continue;
            }
            if (feedetail.feeDescs.isEmpty()) {
                continue;
            }
            for (FeeDetailBean.FeeDesc desc : feedetail.feeDescs) {
                InnerFeeDetailBean newDesc = new InnerFeeDetailBean();
                newDesc.desc = desc.label;
                newDesc.price = desc.value;
                // Each row keeps its group's code as baseCode next to its own entry code; only
                // code is checked for highlighting.
                newDesc.baseCode = feedetail.code;
                newDesc.code = desc.code;
                flattenBeans.add(newDesc);
            }
        }
        setItems(flattenBeans);
    }


    public class InnerFeeDetailBean {
        public int baseCode;
        public String desc;
        public int code;
        public String price;
    }
}
