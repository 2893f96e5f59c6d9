/*
 * Shows a paged list of grade records for the account id passed in the launching intent, fetched
 * ten at a time from the listGrade endpoint. The refresh layout drives paging: onRefresh resets
 * the page counter and onLoadMore asks for the next page, both through setupTitleBar. That
 * method's callback appends rows to integralList and hands the list to GradeAdapter. page and
 * hasMore are shared between the request callback and the controller methods, and hasMore decides
 * whether load-more is offered.
 */
package com.selvevia.android.callmec.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.IntegralInfo;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.HttpCallback;
import com.xlf.nrl.NsRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class MyGradeDetailActivity extends BaseActivity implements NsRefreshLayout.NsRefreshLayoutController, NsRefreshLayout.NsRefreshLayoutListener {

    private NsRefreshLayout refreshLayout;
    private ListView listView;

    private List<IntegralInfo> integralList;
    private GradeAdapter adapter;

    /**
     * Set from the size of the last page received and read by isPullLoadEnable.
     */
    private boolean hasMore = true;

    /**
     * Number of the last page requested. 0 means none yet, because setupTitleBar increments it
     * before sending, so the first request asks for page 1.
     */
    private int page = 0;

    @Override
    protected void onTitleBarReady(View titleBarView, TextView titleLeftView, TextView titleTextView, TextView rightCircleView) {
        titleTextView.setText("我的积分");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_grade_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshLayout = (NsRefreshLayout) findViewById(R.id.nrl_test);
        listView = (ListView) findViewById(R.id.lv_integral);
        // Starts with no items, so getCount returns 0 until a successful response calls setItems.
        adapter = new GradeAdapter(this, null);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // Created before the first request, so the response callback has a list to clear and fill.
        integralList = new ArrayList<>();
        setupTitleBar();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout.setRefreshLayoutController(this);
        refreshLayout.setRefreshLayoutListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the activity returns to the foreground.
        onRefresh();
    }

    /**
     * Sends one page request. The pre-increment in the page parameter makes each call ask for the
     * page after the last one requested, so a counter of 2 becomes a request for page 3; the
     * callback undoes the increment on failure.
     */
    private void setupTitleBar() {
        OkHttpUtils.post().url("https://api.ridehail.example/listGrade")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("accountId", getIntent().getStringExtra("accountId"))
                .addParams("page", String.valueOf(++page))
                .addParams("pageSize", String.valueOf(10))
                .build()
                .execute(new HttpCallback() {

            public void handleResponse(HttpResponse<IntegralInfo> hr, int id) {
                // Both indicators are stopped whatever the outcome, since the same request serves
                // pull-to-refresh and load-more.
                refreshLayout.finishPullRefresh();
                refreshLayout.finishPullLoad();
                if(hr == null) {
                    // A null response counts as a failed page, so the counter goes back and the
                    // same page number is requested next time.
                    page--;
                    return;
                }
                if (hr.getError() == 0) {
                    List<IntegralInfo> rows = hr.getRows();
                    // Page 1 replaces the list instead of appending, so a refresh does not
                    // duplicate records already shown.
                    if (page == 1) {
                        integralList.clear();
                    }
                    if (rows != null && rows.size() > 0) {
                        integralList.addAll(rows);
                    }
                    // setItems stores this same list object, so the notify call is what makes the
                    // ListView redraw.
                    adapter.setItems(integralList);
                    adapter.notifyDataSetChanged();

                    // A full page of 10 rows means more may follow. For example, 10 rows keep
                    // load-more on and 7 rows turn it off.
                    if (rows != null && rows.size() >= 10) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    // The page was not delivered, so the next request asks for it again.
                    page--;
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                // handleResponse is not an override, so this cast-and-forward is its only entry
                // point.
                handleResponse((HttpResponse<IntegralInfo>) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Same rollback as for a null response. For example, with page 2 loaded, a failed
                // request for 3 sets the counter back to 2, and the next load-more asks for 3
                // again.
                page--;
                refreshLayout.finishPullRefresh();
                refreshLayout.finishPullLoad();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Paired with hideLoading in onAfter around every request.
                showLoading();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideLoading();
            }
        });
    }


    // pull-to-refresh is always enabled
    @Override
    public boolean isPullRefreshEnable() {
        return true;
    }

    // load more stays enabled while the last page was full
    @Override
    public boolean isPullLoadEnable() {
        return hasMore;
    }

    // refresh: reload from the first page
    @Override
    public void onRefresh() {
        // Zero rather than one, because setupTitleBar increments before sending, which yields a
        // request for page 1.
        page = 0;
        setupTitleBar();
    }

    // load more: fetch the next page
    @Override
    public void onLoadMore() {
        // No increment here, because setupTitleBar advances page itself.
        setupTitleBar();
    }

    /**
     * Binds each IntegralInfo to a row of item_lv_grade and reuses recycled rows through a view
     * holder kept in the row's tag.
     */
    private class GradeAdapter extends BaseAdapter {

        private Context context;
        private List<IntegralInfo> items;

        public GradeAdapter(Context context, List<IntegralInfo> items) {
            this.context = context;
            this.items = items;
        }

        public void setItems(List<IntegralInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GradeViewHolder holder;
            if (convertView == null) {
                holder = new GradeViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_grade, parent, false);
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                holder.descView = (TextView) convertView.findViewById(R.id.desc);
                holder.gradeView = (TextView) convertView.findViewById(R.id.grade);
                holder.currentGradeView = (TextView) convertView.findViewById(R.id.current_grade);
                convertView.setTag(holder);
            } else {
                holder = (GradeViewHolder) convertView.getTag();
            }
            holder.dateView.setText(items.get(position).getCreateDate());
            holder.descView.setText(items.get(position).getDescription());
            holder.gradeView.setText(items.get(position).getGrade() + "");
            // Type 1 is shown as income with a plus sign and every other type as an expense with a
            // minus sign; for example, an income of 5 displays "+5".
            if (items.get(position).getType() == 1) {
                holder.currentGradeView.setText("+" + items.get(position).getIncomeGrade());
            } else {
                holder.currentGradeView.setText("-" + items.get(position).getExpendGrade());
            }
            return convertView;
        }

        private class GradeViewHolder {
            TextView dateView;
            TextView descView;
            TextView gradeView;
            TextView currentGradeView;
        }
    }
}
