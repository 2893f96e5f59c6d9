/*
 * Shows a fee breakdown screen. When content is added it reads a line, an OnlinePrice and a
 * create-order flag from the launching Intent. It fills the list and total only when that flag is
 * set, and labels the fee type from pcType. Tapping the price-rule view opens a web page of
 * pricing rules for the line's pcType and lineId, together with the session token.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;
import com.selvevia.android.callmec.util.CommonUtils;

public class FeeDetailActivity extends AppThemeActivity {

    @BindView(R.id.fee_type)
    TextView mFeeTypeTv;
    @BindView(R.id.price_details)
    ListView mPriceDetailLv;
    @BindView(R.id.total_fee)
    TextView mTotalFee;
    /**
     * Taken from the key_line extra; when present it supplies pcType, and it must be set before
     * the rules page can open.
     */
    private OnlineBean.LineBean line;
    private int pcType;
    private GenericListAdapter priceAdapter;
    private OnlinePrice onlinePrice;
    private boolean fromCreateOrder;

    /**
     * Maps 1, 2 and 3 to their label strings; any other value, such as 0 or 4, keeps the initial
     * platform label, so case 1 only restates the default.
     */
    private void showFeeType(int feeType) {
        int feeTypeTxt = R.string.tap_platform;
        switch (feeType) {
            case 1:
                feeTypeTxt = R.string.tap_platform;
                break;
            case 2:
                feeTypeTxt = R.string.tap_coop_merchant;
                break;
            case 3:
                feeTypeTxt = R.string.tap_corporate;
                break;
        }
        mFeeTypeTv.setText(getString(feeTypeTxt));
    }

    private void openFeeRules() {
        // Without a line there is no lineId for the URL, so the tap does nothing.
        if (null == line) {
            return;
        }
        Intent intent = new Intent(getBaseContext(), CommonWebviewActivity.class);
        intent.putExtra("title", "计价规则");
        intent.putExtra("url", WebUrls.buildPricingUrl(line.pcType, line.lineId, UserSession.getToken()));
        startActivity(intent);
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_price_detail);
    }

    @OnClick({R.id.price_rule})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.price_rule:
                openFeeRules();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.dialog_price_detail_title);
        line = (OnlineBean.LineBean) getIntent().getSerializableExtra("key_line");
        onlinePrice = (OnlinePrice) getIntent().getSerializableExtra("key_online_price");
        fromCreateOrder = getIntent().getBooleanExtra("key_page_from_create_order", false);
        if (null != line) {
            pcType = line.pcType;
        } else {
            // With no line, pcType falls back to the key_pc_type extra, defaulting to 1, which
            // shows the platform label.
            pcType = getIntent().getIntExtra("key_pc_type", 1);
        }
        // The adapter is created once and only when opened from order creation, and the total then
        // shows OnlinePrice.fee through formatPrice.
        if (null == priceAdapter && fromCreateOrder) {
            priceAdapter = new PreEstimateFeeDetailAdapter(this, onlinePrice);
            mTotalFee.setText(CommonUtils.formatPrice(onlinePrice.fee));
        }
        mPriceDetailLv.setAdapter(priceAdapter);
        showFeeType(pcType);
    }
}
