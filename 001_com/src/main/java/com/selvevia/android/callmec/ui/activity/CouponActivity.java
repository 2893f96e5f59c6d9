/*
 * Lists the user's coupons in a pull-to-refresh list and opens a rules page. setupTitleBar posts
 * the token and the user's phone number, then puts the returned rows into couponAdapter. It runs
 * once from initViews and again on every pull refresh. The activity acts as its own refresh
 * controller with pull refresh enabled and load-more disabled, so onLoadMore has no work to do.
 * Tapping the rules view opens CommonWebviewActivity with an article URL that carries the token.
 */
package com.selvevia.android.callmec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.CouponAdapter;
import com.selvevia.android.callmec.bean.CouponInfo;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.HttpCallback;
import com.xlf.nrl.NsRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class CouponActivity extends BaseActivity implements NsRefreshLayout.NsRefreshLayoutController, NsRefreshLayout.NsRefreshLayoutListener {

    private ListView couponList;
    private CouponAdapter couponAdapter;
    private NsRefreshLayout refreshLayout;
    private TextView ruleView;

    @Override
    protected void onTitleBarReady(View barView, TextView leftView, TextView centerView, TextView rightView) {
        centerView.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        couponList = (ListView) findViewById(R.id.lv_coupon);
        refreshLayout = (NsRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        ruleView = (TextView) findViewById(R.id.tv_rule);
        refreshLayout.setRefreshLayoutController(this);
        refreshLayout.setRefreshLayoutListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The adapter starts with no data and is filled when the coupon request returns.
        couponAdapter = new CouponAdapter(this, null);
        couponList.setAdapter(couponAdapter);
        setupTitleBar();
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        ruleView.setOnClickListener(this);
    }

    private void setupTitleBar() {
        // With no user or no token, nothing is requested.
        if (getUser() != null && !TextUtils.isEmpty(getToken())) {
            OkHttpUtils.post().url("https://service.example/getCouponInfo")
                    .addParams("token", AppManager.getInstance().getToken())
                    .addParams("loginUserType", "membership")
                    .addParams("loginId", TextUtils.isEmpty(getUser().getPhoneNo()) ? "" : getUser().getPhoneNo())
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(Object o, int id) {
                            handleResponse((HttpResponse) o, id);
                        }

                        public void handleResponse(HttpResponse<CouponInfo> response, int id) {
                            if (response != null && response.getError() == 0) {
                                // Each successful response replaces the adapter's data as a whole,
                                // so refreshing never appends rows.
                                List<CouponInfo> infos = response.getRows();
                                if (couponAdapter != null) {
                                    couponAdapter.setData(infos);
                                    couponAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            // onAfter runs for both success and failure, so the pull indicators
                            // are always stopped once a request has been sent.
                            refreshLayout.finishPullLoad();
                            refreshLayout.finishPullRefresh();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_rule:
                Intent intent = new Intent(getBaseContext(), CommonWebviewActivity.class);
                intent.putExtra("title", "");
                // The token is appended to the rules page URL as a query parameter.
                intent.putExtra("url", "https://service.example/getArticle?id=133&token=" + getToken());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull refresh simply repeats the initial load.
        setupTitleBar();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean isPullRefreshEnable() {
        return true;
    }

    @Override
    public boolean isPullLoadEnable() {
        // Load-more is disabled, which is why onLoadMore is empty.
        return false;
    }
}
