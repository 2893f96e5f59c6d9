/*
 * Lets the user swipe through a horizontal list of trip options passed in the launching intent,
 * and shows the selected one: its route on the map, its fare, its coupon text and any
 * struck-through original price. setupContent reads the extras. findRecommended then picks the
 * starting index, initSelector builds the adapter and selection listener, and initView creates the
 * map and route helper and attaches the adapter. showBean runs only from that listener and records
 * selectedBean. Confirm passes selectedBean and the start and end locations on to
 * OnlineConfirmCallActivity, and the fee-detail button opens a pricing web page for it.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.OnSlidingChangeListener;
import com.selvevia.android.callmec.common.view.SlidingSelectorView;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.base.BaseCallActivity;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.List;

public class OnlineTripSelectionActivity extends BaseCallActivity implements View.OnClickListener {
    @BindView(R.id.route_wrapper) View mWrapper;
    @BindView(R.id.selector) SlidingSelectorView mSelector;
    @BindView(R.id.fee_title) TextView mFeeTitle;
    @BindView(R.id.actual_fee_label) TextView mPriceLabel;
    @BindView(R.id.noInAreaWrapper) View mNoInAreaWrapper;

    @BindView(R.id.actual_fee_num) TextView mActualFee;
    @BindView(R.id.actual_fee_label2) TextView mActualFeeLabel;
    @BindView(R.id.old_price) TextView mOldPrice;
    @BindView(R.id.coupon_desc) TextView mCouponDesc;
    @BindView(R.id.notInArea) TextView mNotInArea;
    @BindView(R.id.confirm_wrapper) FrameLayout mConfirmWrapper;
    @BindView(R.id.confirm) TextView mConfirm;

    private OnlineAdapter adapter;
    private OnlineRouteHelper routeHelper;
    /**
     * Passed unchanged to every showRoute call.
     */
    private String timeValue;
    private List<OnlineBean> beans;
    /**
     * Index the selector moves to first; it stays 0 when the list is null or empty.
     */
    private int recommendIndex;

    private OnlineParam param;
    AMap map;
    /**
     * Last option shown by showBean, and the one that confirm and fee detail act on; null until a
     * bean with at least one line has been shown.
     */
    private OnlineBean selectedBean;

    @Override
    protected View createContent() {
        return inflate(R.layout.activity_online_trip_selection);
    }

    @Override
    protected void setupContent() {
        // Unchecked cast of a serialized extra; beans is null when the extra is absent, which
        // findRecommended tolerates.
        beans = (List<OnlineBean>) getIntent().getSerializableExtra("key_bean");
        timeValue = getIntent().getStringExtra("key_time_t");
        param = (OnlineParam) getIntent().getSerializableExtra("key_param");
        PositionInfo start = (PositionInfo) getIntent().getSerializableExtra("key_input_start_loc");
        PositionInfo end = (PositionInfo) getIntent().getSerializableExtra("key_input_end_loc");
        // Order matters: initSelector must create adapter before initView hands it to mSelector,
        // and findRecommended must set recommendIndex before initView moves to it.
        findRecommended();
        initSelector();
        initView();
        onStatusChanged(9);
    }

    private void initView() {
        map = getMap();
        CommonUtils.setupMap(this, map);
        routeHelper = new OnlineRouteHelper(this, map);
        mSelector.setAdapter(adapter);
        // No route or fare is drawn here; they appear only when the selector reports a selected
        // position to the listener set in initSelector, which calls showBean.
        mSelector.moveToPositionDelay(recommendIndex, true, 1000);
    }

    /**
     * Checks the start point first and the end point only if the start is covered, so a trip with
     * both ends outside reports only the start. Either failure disables the confirm text and its
     * wrapper together, since both ids lead to onRefresh. It also shows the not-covered message
     * built from the location name and the error string resource, and replaces the fare with "--".
     */
    private void updateNoInAreaView(int error) {
        if (!routeHelper.isStartOnLine()) {

            mConfirm.setEnabled(false);
            mConfirmWrapper.setEnabled(false);
            mNoInAreaWrapper.setVisibility(View.VISIBLE);
            mNotInArea.setText(getString(R.string.template_not_covered, getString(R.string.start_location), getString(error)));
            mConfirmWrapper.setBackgroundResource(R.drawable.roundbutton_disable_primary);
            mActualFee.setText("--");
            mPriceLabel.setVisibility(View.GONE);
        } else {
            mPriceLabel.setVisibility(View.VISIBLE);
            mConfirm.setEnabled(true);
            mConfirmWrapper.setEnabled(true);
            // Confirm was just enabled above, and this branch turns it off again: with the start
            // covered and the end not, it ends disabled with the end-location message.
            if (!routeHelper.isEndOnLine()) {
                mConfirm.setEnabled(false);
                mConfirmWrapper.setEnabled(false);
                mNoInAreaWrapper.setVisibility(View.VISIBLE);
                mNotInArea.setText(getString(R.string.template_not_covered, getString(R.string.end_location), getString(error)));
                mConfirmWrapper.setBackgroundResource(R.drawable.roundbutton_disable_primary);
                mActualFee.setText("--");
                mPriceLabel.setVisibility(View.GONE);
            } else {
                mPriceLabel.setVisibility(View.VISIBLE);
                mConfirm.setEnabled(true);
                mConfirmWrapper.setEnabled(true);
                mConfirmWrapper.setBackgroundResource(R.drawable.roundbutton_primary);
                mNoInAreaWrapper.setVisibility(View.GONE);
            }
        }
    }

    private void initSelector() {
        mSelector.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Rows not at the selected position are shrunk to 75% and faded to 30% opacity; the
        // selected row is left untouched here.
        adapter = new OnlineAdapter(this, this, beans){
            @Override
            public void bindDetails(OnlineViewHolder holder, int position) {
                if(mSelector.getSelectPos() == position){
                    //例如中间项，不需要变化了
                }else{
                    holder.contentView.setScaleX(0.75f);
                    holder.contentView.setScaleY(0.75f);
                    holder.contentView.setAlpha(0.3f);
                }
            }
        };
        mSelector.setOnScrollChangeListener(new OnSlidingChangeListener(mSelector) {
            @Override
            public void onSelectedPositionChanged(int i) {
                // Guards against a missing or empty adapter, so getBean is never asked for a
                // position in an empty list.
                if(adapter == null || adapter.getItemCount() <= 0){
                    return;
                }
                showBean(adapter.getBean(i));
            }
        });

    }

    /**
     * Ignores null beans and beans without lines, leaving the previous route, fare and
     * selectedBean in place.
     */
    private void showBean(OnlineBean bean){
        if (bean == null || bean.lines == null|| bean.lines.size() <= 0) {
            return;
        }
        // Clears the previous option's route before drawing, so routes of earlier options do not
        // stay on the map.
        routeHelper.clearMap();
        selectedBean = bean;
        mActualFee.setText(getString(R.string.template_yuan, CommonUtils.formatPrice(bean.fee)));
        int height = mWrapper.getHeight();
        // Before first layout the wrapper's height is 0, so it is measured with unspecified size
        // to get a height for showRoute.
        if (height == 0) {
            mWrapper.measure(0, 0);
            height = mWrapper.getMeasuredHeight();
        }

        // A positive coupon total is shown through an HTML template; zero or less falls back to
        // the default text.
        if (bean.couponTotalFee > 0) {
            mCouponDesc.setText(Html.fromHtml(getString(R.string.template_coupon, CommonUtils.formatPrice(bean.couponTotalFee))));
        } else {
            mCouponDesc.setText(R.string.moren);
        }
        // Type 1 skips the coverage check and always enables confirm. Types 2 and 3 pass true to
        // showRoute and let updateNoInAreaView decide, each with its own reason string. Any other
        // type draws no route and leaves the confirm state from the previous option.
        if (bean.pcType == 1) {
            mFeeTitle.setVisibility(View.GONE);
            routeHelper.showRoute(bean, param, false, height, timeValue);
            mNoInAreaWrapper.setVisibility(View.GONE);
            mConfirmWrapper.setBackgroundResource(R.drawable.roundbutton_primary);
            mConfirm.setEnabled(true);
            mConfirmWrapper.setEnabled(true);
            mPriceLabel.setVisibility(View.VISIBLE);
            mActualFeeLabel.setText(R.string.fee_standard);

        } else if (bean.pcType == 2) {
            mFeeTitle.setVisibility(View.GONE);
            routeHelper.showRoute(bean, param, true, height, timeValue);
            updateNoInAreaView(R.string.towncar_no_in_circel);
            mActualFeeLabel.setText(R.string.fee_standard);

        } else if (bean.pcType == 3) {
            mFeeTitle.setVisibility(View.VISIBLE);
            mFeeTitle.setText(R.string.one_estimated_price);
            routeHelper.showRoute(bean, param, true, height, timeValue);
            updateNoInAreaView(R.string.europecar_no_in_circel);
            mActualFeeLabel.setText("");
        }

        // The original price shows struck through only when it is positive and differs from the
        // fee. For example, fee 30 with orgFee 45 shows both prices, while an orgFee of 0 or 30
        // hides it. Type 3 keeps its estimated-price title instead of the tip.
        if (bean.orgFee > 0 && bean.orgFee != bean.fee) {
            if(bean.pcType != 3) {
                mFeeTitle.setVisibility(View.VISIBLE);
                mFeeTitle.setText(R.string.bucuxing_tip);
            }
            // setFlags replaces every paint flag, so anti-aliasing is passed here along with the
            // strike-through.
            mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mOldPrice.getPaint().setAntiAlias(true);
            mOldPrice.setText(getString(R.string.template_old_price, CommonUtils.formatPrice(bean.orgFee)));
            mOldPrice.setVisibility(View.VISIBLE);
        } else {
            mOldPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the first bean flagged recommend; if none is flagged, the first bean is marked
     * recommended in place and used. A null or empty list leaves recommendIndex at 0.
     */
    private void findRecommended() {
        if(beans == null || beans.size() <= 0){
            return;
        }
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).recommend) {
                recommendIndex = i;
                return;
            }
        }
        beans.get(0).recommend = true;
        recommendIndex = 0;
    }

    @Override
    @OnClick({R.id.left, R.id.coupon_desc, R.id.confirm, R.id.confirm_wrapper, R.id.fee_detail})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            // content (an OnlineAdapter row) is not in the @OnClick list, so these clicks arrive
            // only through listeners set elsewhere. The view's tag must be an Integer position, or
            // the cast throws.
            case R.id.content:
                int idx = (int) view.getTag();
                // Tapping the row already selected does nothing; any other row is moved into the
                // selected position.
                if(idx != mSelector.getSelectPos()){
                    mSelector.moveToPosition(idx, true);
                }
                break;
            // Both the button text and its wrapper start the confirm flow, which is why
            // updateNoInAreaView enables and disables them as a pair.
            case R.id.confirm_wrapper:
            case R.id.confirm:{
                onRefresh();
                break;
            }
            case R.id.fee_detail:{
                // There is nothing to price before an option has been shown.
                if (selectedBean == null) return;
                Intent intent = new Intent(getBaseContext(), CommonWebviewActivity.class);
                intent.putExtra("title", "计价说明");
                // The page URL is built from the shown option's type and line id plus the current
                // session token.
                String url = WebUrls.buildPricingUrl(selectedBean.pcType, selectedBean.lineId, UserSession.getToken());
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Hands the shown option and the incoming start and end location extras to the confirm screen,
     * passing selectedBean as it stands. This activity is not finished, so going back returns to
     * the selector.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();
        Intent intent = getIntent();
        Intent onlineConfirmIntent = new Intent(this, OnlineConfirmCallActivity.class);
        onlineConfirmIntent.putExtra("key_data", selectedBean);
        onlineConfirmIntent.putExtra("key_input_start_loc", intent.getSerializableExtra("key_input_start_loc"));
        onlineConfirmIntent.putExtra("key_input_end_loc", intent.getSerializableExtra("key_input_end_loc"));
        startActivity(onlineConfirmIntent);

    }

}
