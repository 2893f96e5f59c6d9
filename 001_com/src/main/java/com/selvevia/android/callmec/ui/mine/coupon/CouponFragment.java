/*
 * Lists the user's coupons and, when opened for choosing, hands the tapped one back to the host
 * activity. Arguments read in initViews set the mode: extra picks the API call and the adapter
 * styling, and choose sets the query filters and whether rows can be tapped. The adapter calls
 * queryCoupons for each page, and after each result the summed coupon count is shown. In choosing
 * mode a tap goes through finishWithCoupon, which sets the activity result and closes the
 * activity.
 */
package com.selvevia.android.callmec.ui.mine.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.base.BaseFragment;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.api.beans.CouponInfoBean;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.data.membership.MemberApi;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;

import retrofit2.Call;

import java.util.List;

public class CouponFragment extends BaseFragment {
    @BindView(R.id.listview)
    PullToRefreshSwipeListView mListView;

    @BindView(R.id.tv_coupon_number)
    TextView mCouponNumberTv;
    @BindView(R.id.tv_coupon_user_rule)
    TextView mCouponUserRuleTv;
    @BindView(R.id.rl_coupon_des)
    RelativeLayout mCouponDesRl;

    private CouponListAdapter adapter;
    /**
     * True for the second tab of CouponActivity. It selects the paged query and the highlighted
     * adapter style.
     */
    private boolean extraFlag;
    /**
     * 0 means browsing; 1 and 2 are choosing modes with their own filters. Any other value is
     * queried like 0, but its rows can still be tapped because initViews only checks for 0.
     */
    private int chooseType;
    private String orderArea;
    private String orderAreaLineId;
    private boolean isAppoint;

    @Override
    public View createContentView() {
        return View.inflate(getActivity(), 2131493038, null);
    }

    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        // Without arguments, as on tab 0 of CouponActivity, every field keeps its default:
        // extraFlag false, chooseType 0 and null strings.
        if (bundle != null) {
            extraFlag = bundle.getBoolean("extra", false);
            chooseType = bundle.getInt("choose", 0);
            orderArea = bundle.getString("order_area");
            orderAreaLineId = bundle.getString("order_area_line_id");
            isAppoint = bundle.getBoolean("appoint");
        }
        adapter = new CouponListAdapter(context, mListView, extraFlag) {
            @Override
            protected Call<ResultBean<List<CouponInfoBean>>> createPageRequest() {
                // page is the adapter's current page. The 10 rows per request are used only by the
                // paged query.
                return queryCoupons(page, 10);
            }

            @Override
            public void onResult(ResultBean resultBean) {
                super.onResult(resultBean);
                // Unbinding sets this view to null, so a response that arrives after the view is
                // gone is skipped.
                if (mCouponNumberTv != null) {
                    int couponNumber = 0;
                    // Sums couponCount over the loaded items, so a coupon held three times counts
                    // as three; for example, counts 2, 1 and 3 show 6.
                    if (items != null) {
                        for (CouponInfoBean datasBean : items) {
                            couponNumber += datasBean.couponCount;
                        }
                    }
                    mCouponNumberTv.setText(ResourceUtils.getFormattedString(2131689574,
                            couponNumber));
                }

            }
        };

        mListView.setAdapter(adapter);
        adapter.setEmptyIcon(2131231048);
        adapter.setEmptyTip(extraFlag ? 2131689877 : 2131689869);
        adapter.setEmptyTitle(-1);

        // Browsing mode shows the description bar and the first divider only on the non-extra
        // list. Choosing modes hide the bar and return the tapped row instead.
        if (chooseType == 0) {
            mCouponDesRl.setVisibility(extraFlag ? View.GONE : View.VISIBLE);
            if (!extraFlag) {
                adapter.setShowFirstDivider(true);
            }
        } else {
            mCouponDesRl.setVisibility(View.GONE);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CouponInfoBean datasBean = adapter.getItem(position);
                    finishWithCoupon(datasBean);
                }
            });
        }
    }


    @OnClick({R.id.tv_coupon_user_rule})
    public void onClick() {
        Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
        intent.putExtra("title", ResourceUtils.getString(2131689676));

        intent.putExtra("url", WebUrls.articleUrl133);

        startActivity(intent);
    }

    /**
     * Derives the filters from the mode. chooseType 1 with isAppoint true sends choose true, area
     * orderArea (null if empty), payType 1, applyType 1, scenes 2 and lineId null. chooseType 2
     * keeps payType 2 and sends orderAreaLineId with applyType 1 and scenes 2. Any other value
     * sends choose false, payType -1, scenes 0, and applyType 2 for the extra list or 1 otherwise.
     */
    private Call<ResultBean<List<CouponInfoBean>>> queryCoupons(int page, int rows) {
        MemberApi memberApi = RetrofitFactory.createRetrofit().create(MemberApi.class);
        boolean isValid = extraFlag;
        int payType = 2;
        boolean choose = true;
        int applyType = isValid ? 2 : 1;
        int scenes = 0;
        String area = null;
        String lineId;
        if (chooseType == 1) {
            // An empty area string is sent as null rather than as an empty value.
            area = TextUtils.isEmpty(orderArea) ? null : orderArea;
            if (isAppoint) {
                scenes = 2;
            } else {
                scenes = 1;
            }
            lineId = null;
            payType = 1;
            applyType = 1;
        } else if (chooseType == 2) {
            if (!TextUtils.isEmpty(orderArea)) {
                area = orderArea;
            }
            lineId = orderAreaLineId;
            applyType = 1;
            scenes = 2;
        } else {
            lineId = null;
            payType = -1;
            choose = false;
        }
        // the "extra" list is paged, the other one is loaded at once
        if (isValid) {
            return memberApi.queryMemberCoupons(choose, area, payType, applyType, lineId, scenes, page, rows);
        } else {
            return memberApi.findCouponList(choose, area, payType, applyType, lineId, scenes);
        }
    }

    private void finishWithCoupon(CouponInfoBean datasBean) {
        // A null item shows a toast and leaves the screen open instead of returning an empty
        // result.
        if (datasBean == null) {
            ToastUtil.showToast(getActivity(), "优惠券不可用");
            return;
        }
        Intent intent = new Intent();
        // Both the whole bean and its couponDetailId are returned, so the caller can read either
        // one.
        intent.putExtra("data", datasBean);
        intent.putExtra("couponDetailId", datasBean.couponDetailId);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
