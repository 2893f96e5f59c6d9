/*
 * Shows a fare breakdown: a total in tvActual and a list of FeeDetailBean rows drawn by an inner
 * adapter over the shared feeDetails list. onContentAdded sets the header, attaches the adapter
 * and then calls fillFromIntent. fillFromIntent picks a data source from the intent extras. With
 * key_type 1 it reads a "cost" CostBean and a "key_fee_bean" FeeBean. Otherwise it reads a
 * "costInfo" FeeBean and falls back to an "orderInfo" OrderInfoBean. Tapping the article row opens
 * a web page on the pricing standard for the start coordinates.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.util.NumberFormatUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.AdapterListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.api.beans.CostBean;
import com.selvevia.android.callmec.data.api.beans.FeeBean;
import com.selvevia.android.callmec.data.api.beans.FeeDetailBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceActivity extends AppThemeActivity {

    @BindView(R.id.listCostDetail)
    AdapterListView listCostDetail;
    @BindView(R.id.prepayTip)
    TextView prepayTip;
    @BindView(R.id.tvActual)
    TextView tvActual;
    @BindView(R.id.tvMinMoney)
    TextView tvMinMoney;
    @BindView(R.id.mArticleRl)
    View mArticleRl;
    @BindView(R.id.textDiv)
    View textDiv;
    @BindView(R.id.textTip)
    TextView textTip;
    /**
     * Backs the adapter directly. Each source branch clears and refills this list, then calls
     * notifyDataSetChanged so the rows are redrawn.
     */
    private List<FeeDetailBean> feeDetails = new ArrayList<>();
    private FeeDetailAdapter adapter;
    /**
     * These start from intent extras or the session location, and the orderInfo branch can
     * overwrite them. onViewClicked replaces any value at or below zero before building the URL.
     */
    private double startLatitude, startLongitude;
    private int priceType;
    /**
     * When this is 2 and onlineUrl is not empty, onViewClicked opens onlineUrl instead of the
     * built URL, but only when priceType is 1.
     */
    private int priceTypeOnline;
    private String onlineUrl;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_cost_center);
    }

    @Override
    protected void onContentAdded() {
        if (getIntent() != null && getIntent().getStringExtra("title") != null) {
            prepayTip.setText(getIntent().getStringExtra("title"));
        } else {
            prepayTip.setText(ResourceUtils.getString(R.string.in_cost));
        }
        // The adapter must exist before fillFromIntent, because every branch there calls
        // adapter.notifyDataSetChanged.
        adapter = new FeeDetailAdapter();
        listCostDetail.setAdapter(adapter);
        fillFromIntent();
        // This runs after fillFromIntent, so for states 8, 7 and 70 the fee_detail header replaces
        // whatever text was set earlier, including cost_predictive.
        int state = getIntent().getIntExtra("state", 0);
        if (state == 8 || state == 7 || state == 70) {
            prepayTip.setText(R.string.fee_detail);
        }
    }

    protected void fillFromIntent() {
        // Latitude comes from the session's getLatitude() and longitude from its public longitude
        // field. Either one is used only when the extra is absent.
        startLatitude = getIntent().getDoubleExtra("sLatitude", UserSession.location.getLatitude());
        startLongitude = getIntent().getDoubleExtra("sLongitude", UserSession.location.longitude);
        priceType = getIntent().getIntExtra("key_type", 0);
        priceTypeOnline = getIntent().getIntExtra("key_type_online", 0);
        onlineUrl = getIntent().getStringExtra("key_online_url");
        // If both beans are present in this branch, the FeeBean block runs second. It clears
        // feeDetails and overwrites tvActual, so the CostBean rows are lost.
        if (priceType == 1) {
            CostBean costBean = (CostBean) getIntent().getSerializableExtra("cost");
            if (costBean != null) {
                tvActual.setText(costBean.costP);
                prepayTip.setText(ResourceUtils.getString(R.string.cost_predictive));
                feeDetails.clear();
                if (costBean.detailsP != null && !costBean.detailsP.isEmpty()) {
                    feeDetails.addAll(costBean.detailsP);
                    for (FeeDetailBean feeDetailBean : feeDetails) {
                        // Rewrites each bean's fee string in place through parseIntOrZero and
                        // formatPrice, so the list shows the formatted amount.
                        feeDetailBean.feeP = CommonUtils.formatPrice(CommonUtils.parseIntOrZero(feeDetailBean.feeP));
                    }
                }
                // Only an empty string or exactly "0" is skipped. A value such as "0.00" still
                // adds a row.
                if (!TextUtils.isEmpty(costBean.discountStock)
                        && !costBean.discountStock.equals("0")) {
                    FeeDetailBean feeDetailBean = new FeeDetailBean();
                    // The non-empty check above matters here. formatFeeOrNull returns null for
                    // empty input, and formatFeeValue calls contains on its argument.
                    feeDetailBean.feeP = formatFeeValue(formatFeeOrNull(costBean.discountStock));
                    feeDetailBean.descriptionP = ResourceUtils.getString(R.string.free_price);
                    feeDetails.add(feeDetailBean);
                }
                if (!CommonUtils.isZeroValue(costBean.discount)) {//优惠
                    FeeDetailBean feeDetailBean = new FeeDetailBean();
                    feeDetailBean.feeP = formatFeeValue(formatFeeOrNull(costBean.discount));
                    feeDetailBean.descriptionP = ResourceUtils.getString(R.string.discount);
                    feeDetails.add(feeDetailBean);
                }
                adapter.notifyDataSetChanged();
            }
            FeeBean feeBean = (FeeBean) getIntent().getSerializableExtra("key_fee_bean");
            if (feeBean != null) {
                tvActual.setText(feeBean.actualFee);

                List<FeeDetailBean> details = feeBean.details;
                feeDetails.clear();
                if (details != null) {
                    feeDetails.addAll(details);
                }

                // The amount is formatted with two decimals in the default locale. Comparing
                // against a zero formatted the same way also catches locales that use a comma, for
                // example "0,00".
                String coupon = String.format("%.2f", feeBean.couponFeeTotal);
                // the formatted value is never "0", so compare against a formatted zero as well
                if (!TextUtils.isEmpty(coupon) && !coupon.equals("0")
                        && !coupon.equals(String.format("%.2f", 0.0))) {
                    FeeDetailBean feeDetailBean = new FeeDetailBean();
                    feeDetailBean.descriptionP = ResourceUtils.getString(R.string.free_price);
                    feeDetailBean.feeP = formatFeeValue(formatFeeOrNull(coupon));
                    feeDetails.add(feeDetailBean);
                }
                String supFee = feeBean.supFee;
                // A surcharge row is added only when the text is neither empty nor exactly "0".
                if (!TextUtils.isEmpty(supFee) && !supFee.equals("0")) {
                    FeeDetailBean feeDetailBean = new FeeDetailBean();
                    feeDetailBean.descriptionP = ResourceUtils.getString(R.string.surcharge_percent);
                    feeDetailBean.feeP = formatFeeValue(formatFeeOrNull(supFee));
                    feeDetails.add(feeDetailBean);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // In this branch a costInfo FeeBean takes precedence, and orderInfo is read only when
            // it is absent.
            FeeBean feeBean = (FeeBean) getIntent().getSerializableExtra("costInfo");
            if (feeBean != null) {
                tvActual.setText(feeBean.actualFee);

                List<FeeDetailBean> details = feeBean.details;
                feeDetails.clear();
                if (details != null) {
                    feeDetails.addAll(details);
                }
                adapter.notifyDataSetChanged();
            } else {
                OrderInfoBean orderInfoBean = (OrderInfoBean) getIntent().getSerializableExtra("orderInfo");
                if (orderInfoBean != null) {
                    // The order's own start point replaces the coordinates read from the extras,
                    // so the article link uses the order location.
                    startLatitude = orderInfoBean.getStartLatitude();
                    startLongitude = orderInfoBean.getStartLongitude();
                    textDiv.setVisibility(View.GONE);
                    textTip.setVisibility(View.GONE);
                    // The order total goes through formatCents with two decimals instead of
                    // CommonUtils.formatPrice.
                    tvActual.setText(NumberFormatUtils.formatCents(orderInfoBean.actFeeP, 2));
                    feeDetails.clear();
                    if (orderInfoBean.orderDetails != null) {
                        feeDetails.addAll(orderInfoBean.orderDetails);
                        // iterate backwards so entries can be removed while looping
                        for (int i = feeDetails.size() - 1; i >= 0; i--) {
                            FeeDetailBean feeDetailBean = feeDetails.get(i);
                            feeDetailBean.feeP = CommonUtils.formatPrice(CommonUtils.parseIntOrZero(feeDetailBean.feeP));
                            // This check runs after formatting. Rows whose description or
                            // formatted fee is empty are dropped from the list.
                            if (TextUtils.isEmpty(feeDetailBean.descriptionP) || TextUtils.isEmpty(feeDetailBean.feeP)) {
                                feeDetails.remove(feeDetailBean);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The minimum-fee line applies only to appointment orders. It is shown for car
                    // types 3, 4 and 5 and hidden for other types. For non-appointment orders its
                    // visibility is left as the layout sets it.
                    if (orderInfoBean.appoint) {
                        if (orderInfoBean.carType == 4 || orderInfoBean.carType == 3 || orderInfoBean.carType == 5) {
                            tvMinMoney.setText(ResourceUtils.getFormattedString(R.string.order_details_cost_conform, CommonUtils.formatPrice(orderInfoBean.actFeeMin)));
                            tvMinMoney.setVisibility(View.VISIBLE);
                        } else {
                            tvMinMoney.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * A value containing "-" is returned unchanged, so "-3" passes through. Anything else is
     * wrapped in money_symbol_amount.
     */
    private String formatFeeValue(String coupon) {
        if (!coupon.contains("-")) {
            return ResourceUtils.getFormattedString(R.string.money_symbol_amount, coupon);
        }
        return coupon;
    }

    /**
     * Returns null for null or empty input. A value that already contains money_symbol is returned
     * unchanged, and any other value is wrapped in money_amount. getView calls this again on rows
     * built in fillFromIntent, and the symbol check is what stops a second wrap whenever the first
     * result contains the symbol.
     */
    private String formatFeeOrNull(String fee) {
        if (!TextUtils.isEmpty(fee)) {
            if (fee.contains(ResourceUtils.getString(R.string.money_symbol))) {
                return fee;
            } else {
                return ResourceUtils.getFormattedString(R.string.money_amount, fee);
            }
        } else {
            return null;
        }
    }

    @OnClick({R.id.mArticleRl})
    public void onViewClicked() {
        // A zero or negative latitude or longitude is replaced by the session location before the
        // URL is built.
        if (startLatitude <= 0) {
            startLatitude = UserSession.location.getLatitude();
        }
        if (startLongitude <= 0) {
            startLongitude = UserSession.location.longitude;
        }
        if (priceType == 1) {
            Intent intent = new Intent(getBaseContext(), CommonWebviewActivity.class);
            intent.putExtra("title", ResourceUtils.getString(R.string.cost_standard));
            // Doubles are appended with Java's default string form. For example, latitude 31.2
            // becomes "&latitude=31.2".
            String url = WebUrls.articleUrl4Type2 + "&latitude=" + startLatitude + "&longitude=" + startLongitude;
            intent.putExtra("url", priceTypeOnline == 2 && !TextUtils.isEmpty(onlineUrl) ? onlineUrl : url);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getBaseContext(), CommonWebviewActivity.class);
            intent.putExtra("title", ResourceUtils.getString(R.string.cost_standard));
            // The latitude is appended directly after articleUrl4Type1, so that constant has to
            // end with the latitude parameter name.
            intent.putExtra("url", WebUrls.articleUrl4Type1 + startLatitude + "&longitude=" + startLongitude);
            startActivity(intent);
        }
    }

    /**
     * An inner class so it can read the activity's feeDetails list and call formatFeeOrNull on
     * each row.
     */
    private class FeeDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return feeDetails == null ? 0 : feeDetails.size();
        }

        @Override
        public FeeDetailBean getItem(int position) {
            return feeDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            FeeDetailViewHolder viewHolder;
            // A new row view is inflated only when no recycled view is given. Its two TextViews
            // are cached in a holder stored as the view's tag.
            if (contentView == null) {
                contentView = LayoutInflater.from(PriceActivity.this).inflate(R.layout.fee_detail_listitem, null);
                viewHolder = new FeeDetailViewHolder();
                viewHolder.descriptionView = (TextView) contentView.findViewById(R.id.priceDescription);
                viewHolder.feeView = (TextView) contentView.findViewById(R.id.price);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (FeeDetailViewHolder) contentView.getTag();
            }

            FeeDetailBean feeDetail = getItem(position);
            // Visibility is set in both branches because a recycled row may have been hidden for
            // an earlier null item.
            if (feeDetail == null) {
                viewHolder.descriptionView.setVisibility(View.GONE);
                viewHolder.feeView.setVisibility(View.GONE);
            } else {
                viewHolder.descriptionView.setVisibility(View.VISIBLE);
                viewHolder.feeView.setVisibility(View.VISIBLE);
                viewHolder.descriptionView.setText(feeDetail.descriptionP);
                // Formatting is applied again at display time. Fees already carrying the money
                // symbol are shown as they are.
                viewHolder.feeView.setText(formatFeeOrNull(feeDetail.feeP));
            }

            return contentView;
        }

        class FeeDetailViewHolder {
            TextView descriptionView;
            TextView feeView;
        }
    }
}
