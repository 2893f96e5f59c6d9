/*
 * Shows the user's orders in two tabs, type 1 (zhuanche) and type 2 (pinche), and each tab has its
 * own cached list, page counter and has-more flag. initEvents loads tab 1. A tab click restyles
 * the tabs and either shows that tab's cached list or fetches it. Pull-down refresh resets the tab
 * to page 1, and pull-up fetches the next page. requestOrders posts to the order-list service, and
 * its callback fills the cache for the requested type but updates the adapter and empty view only
 * while that type is still selected. OrderAdapter renders whichever list it is given and opens a
 * per-state order screen when a row's state label is tapped.
 */
package com.selvevia.android.callmec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.HttpCallback;
import com.xlf.nrl.NsRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MyOrderActivity extends BaseActivity implements NsRefreshLayout.NsRefreshLayoutController, NsRefreshLayout.NsRefreshLayoutListener {

    private NsRefreshLayout refreshLayout;
    private ListView listView;
    public OrderAdapter adapter;

    private TextView zhuancheText;
    private TextView pincheText;
    private View zhuancheLine;
    private View pincheLine;
    private View noRecordView;

    /**
     * Pull-up loading for a tab is allowed only while its flag is true, and each successful
     * response sets the flag from whether a full page of 10 rows came back.
     */
    private boolean zhuancheHasMore = true;
    private boolean pincheHasMore = true;
    /**
     * Page numbers start at 1 and are kept per tab, so switching tabs resumes where that tab left
     * off; onLoadMore raises them before the request and onAfter lowers them again when a later
     * page fails.
     */
    private int zhuanchePage = 1;
    private int pinchePage = 1;
    /**
     * Selected tab, 1 or 2. It is also sent as the request's type parameter and compared with each
     * response's type to decide whether the screen may be updated.
     */
    private int currentType = 1;

    /**
     * Both lists are created once in init and afterwards only cleared and appended to, so the
     * adapter can hold the same list object and pick up new rows through notifyDataSetChanged.
     */
    private List<OrderInfo> zhuancheOrders;
    private List<OrderInfo> pincheOrders;

    @Override
    protected void init() {
        super.init();

        zhuancheOrders = new ArrayList<>();
        pincheOrders = new ArrayList<>();
        // Starts with no list, so getCount reports 0 until a tab hands over its orders.
        adapter = new OrderAdapter(this, null);
    }

    @Override
    protected void onTitleBarReady(View band, TextView leftTitleText, TextView centerTitleText, TextView rightTitleText) {
        centerTitleText.setText("我的订单");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshLayout = (NsRefreshLayout) findViewById(R.id.nrl_test);
        zhuancheText = (TextView) findViewById(R.id.zhuanche_text);
        pincheText = (TextView) findViewById(R.id.pinche_text);
        zhuancheLine = findViewById(R.id.zhuanche_line);
        pincheLine = findViewById(R.id.pinche_line);
        noRecordView = findViewById(R.id.no_record);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // This activity decides whether pull-down and pull-up are enabled and handles both
        // gestures.
        refreshLayout.setRefreshLayoutController(this);
        refreshLayout.setRefreshLayoutListener(this);

        zhuancheText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greys out the other tab only when switching away from it; the tapped tab is then
                // styled blue.
                if (currentType == 2) {
                    pincheText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.main_content_color));
                    pincheLine.setBackgroundResource(R.color.third_content_color);
                }
                currentType = 1;
                zhuancheText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.blue_1aacf7));
                zhuancheLine.setBackgroundResource(R.color.blue_1aacf7);

                // A non-empty cache is shown straight away without a request. An empty cache loads
                // the tab's current page instead, which is page 1 unless paging has moved it.
                if (zhuancheOrders != null && zhuancheOrders.size() > 0) {
                    noRecordView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setOrders(zhuancheOrders);
                    adapter.notifyDataSetChanged();
                } else {
                    showLoading();
                    loadOrders(currentType);
                }
            }
        });

        pincheText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the zhuanche handler with the tab roles swapped.
                if (currentType == 1) {
                    zhuancheText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.main_content_color));
                    zhuancheLine.setBackgroundResource(R.color.third_content_color);
                }
                currentType = 2;
                pincheText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.blue_1aacf7));
                pincheLine.setBackgroundResource(R.color.blue_1aacf7);

                listView.setVisibility(View.VISIBLE);

                if (pincheOrders != null && pincheOrders.size() > 0) {
                    noRecordView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setOrders(pincheOrders);
                    adapter.notifyDataSetChanged();
                } else {
                    showLoading();
                    loadOrders(currentType);
                }
            }
        });
    }

    @Override
    protected void initEvents(Bundle args) {
        // Initial load for the default tab 1, with the loading indicator shown first.
        showLoading();
        loadOrders(currentType);
    }

    /**
     * Uses the tab's own page counter; a type other than 1 or 2 sends no request.
     */
    private void loadOrders(int type) {
        if (type == 1) {
            requestOrders(type, zhuanchePage, 10);
        } else if (type == 2) {
            requestOrders(type, pinchePage, 10);
        }
    }

    private void requestOrders(final int type, final int page, int pageSize) {
        // Without a logged-in user or token no request is made, but the loading indicator and both
        // refresh gestures are still ended so the layout does not stay stuck in its refreshing
        // state.
        if (getUser() == null || TextUtils.isEmpty(getToken())) {
            hideLoading();
            refreshLayout.finishPullRefresh();
            refreshLayout.finishPullLoad();
            return;
        }

        // Always asks for 10 rows in descending order; the type and page come from the caller.
        OkHttpUtils.post()
                .url("https://work.service.example/listOrder")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("orderBy", "desc")
                .addParams("memberId", getUser().getId())
                .addParams("type", String.valueOf(type))
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .build()
                .execute(new HttpCallback() {
                    // Set only when the server reports error 0, and onAfter reads it to decide
                    // whether to roll back the page counter. It belongs to this callback instance,
                    // so each request tracks its own result.
                    private boolean loaded;

                    @Override
                    public void onResponse(Object o, int id) {
                        handleResponse((HttpResponse) o, id);
                    }

                    public void handleResponse(HttpResponse<OrderInfo> response, int id) {
                        if (response != null) {
                            if (response.getError() == 0) {
                                loaded = true;
                                //专车订单
                                if (type == 1) {
                                    // A page-1 response replaces the cached list (initial load,
                                    // tab load or pull-down refresh), while any later page is
                                    // appended. The check reads the current counter, not the page
                                    // this request asked for.
                                    if (zhuanchePage == 1) {
                                        zhuancheOrders.clear();
                                    }
                                    List<OrderInfo> rows = response.getRows();
                                    if (rows != null && rows.size() > 0) {
                                        zhuancheOrders.addAll(rows);
                                    }
                                    // A full page means more may exist: 10 rows keep pull-up
                                    // enabled, while 7 rows or a null list disable it.
                                    if (rows != null && rows.size() >= 10) {
                                        zhuancheHasMore = true;
                                    } else {
                                        zhuancheHasMore = false;
                                    }
                                    // The adapter is switched to this list only if the user is
                                    // still on this tab; otherwise the rows are just cached for
                                    // later.
                                    if (currentType == type) {
                                        adapter.setOrders(zhuancheOrders);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                //拼车订单
                                else if (type == 2) {
                                    if (pinchePage == 1) {
                                        pincheOrders.clear();
                                    }
                                    List<OrderInfo> rows = response.getRows();
                                    if (rows != null && rows.size() > 0) {
                                        pincheOrders.addAll(rows);
                                    }

                                    if (rows != null && rows.size() >= 10) {
                                        pincheHasMore = true;
                                    } else {
                                        pincheHasMore = false;
                                    }

                                    if (currentType == type) {
                                        adapter.setOrders(pincheOrders);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A server error shows the server's message and leaves the cached
                                // list unchanged.
                                Toast.makeText(getBaseContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            // A response for a tab the user has left must not change the
                            // visibility of the list and empty view.
                            if (type != currentType) {
                                return;
                            }
                            // Shows the list or the empty view, depending on whether the selected
                            // tab now has any orders.
                            switch (type) {
                                case 1:
                                    if (zhuancheOrders.size() > 0) {
                                        listView.setVisibility(View.VISIBLE);
                                        noRecordView.setVisibility(View.GONE);
                                    } else {
                                        noRecordView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                    break;
                                case 2:
                                    if (pincheOrders.size() > 0) {
                                        listView.setVisibility(View.VISIBLE);
                                        noRecordView.setVisibility(View.GONE);
                                    } else {
                                        noRecordView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Undoes the increment made by onLoadMore when a later page did not load,
                        // so the next pull-up asks for the same page again. For example, if
                        // zhuanchePage was raised to 3 and the request fails, the counter goes
                        // back to 2. The counter changes only if it still equals the requested
                        // page.
                        if (!loaded && page > 1) {
                            if (type == 1 && zhuanchePage == page) {
                                zhuanchePage--;
                            } else if (type == 2 && pinchePage == page) {
                                pinchePage--;
                            }
                        }
                        // Ends the spinner and both gestures once the request's callback finishes.
                        hideLoading();
                        refreshLayout.finishPullRefresh();
                        refreshLayout.finishPullLoad();
                    }
                });
    }

    @Override
    public boolean isPullRefreshEnable() {
        return true;
    }

    @Override
    public boolean isPullLoadEnable() {
        // A tab value other than 1 or 2 leaves pull-up disabled.
        boolean hasMore = false;

        switch (currentType) {
            case 1:
                hasMore = zhuancheHasMore;
                break;
            case 2:
                hasMore = pincheHasMore;
                break;
        }

        return hasMore;
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response clear and replace the tab's cached list.
        if (currentType == 1) {
            zhuanchePage = 1;
        } else if (currentType == 2) {
            pinchePage = 1;
        }
        loadOrders(currentType);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and onAfter lowers it again if the load fails.
        if (currentType == 1) {
            zhuanchePage++;
        } else if (currentType == 2) {
            pinchePage++;
        }
        loadOrders(currentType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 34952 is the request code used when opening CommentServiceActivity for a state-7 order.
        // A true comment extra reloads the current tab from page 1 so the changed order state
        // appears.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 34952) {
            if (data.getBooleanExtra("comment", false)) {
                onRefresh();
            }
        }
    }

    /**
     * Adapter over whichever order list the activity hands it. It also handles taps on each row's
     * state label.
     */
    private class OrderAdapter extends BaseAdapter implements View.OnClickListener {

        private List<OrderInfo> orders;
        private Context context;

        public OrderAdapter(Context context, List<OrderInfo> orders) {
            this.orders = orders;
            this.context = context;
        }

        /**
         * Stores the reference as given, so later changes to that list show up only after
         * notifyDataSetChanged.
         */
        public void setOrders(List<OrderInfo> orders) {
            this.orders = orders;
        }

        @Override
        public int getCount() {
            // A null list, as right after construction, counts as empty.
            return orders != null ? orders.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getOrderAt(position);
        }

        public OrderInfo getOrderAt(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Rows are inflated only when no recycled view is offered. The holder caches the child
            // views, and the state label gets this adapter as its click listener once per inflated
            // view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.order_item, parent, false);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.date);
                viewHolder.feeText = (TextView) convertView.findViewById(R.id.fee);
                viewHolder.beginText = (TextView) convertView.findViewById(R.id.begin_point);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.endText = (TextView) convertView.findViewById(R.id.end_point);
                viewHolder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.lineView = convertView.findViewById(R.id.v_line_up);
                viewHolder.stateText.setOnClickListener(this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The upper connector line is hidden on the first row only.
            if (position == 0) {
                viewHolder.lineView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            OrderInfo item = getOrderAt(position);
            // The tag is reset on every bind, so a recycled label always refers to the order now
            // shown in its row.
            viewHolder.stateText.setTag(item);
            // Reset to the default icon before the state switch, because a recycled row may still
            // show the grey icon of a cancelled or closed order.
            viewHolder.iconView.setImageResource(R.mipmap.lanse);
            viewHolder.dateText.setText(item.getCreateDate());
            viewHolder.feeText.setText("￥" + item.getCost());
            viewHolder.beginText.setText(item.getSlocation());
            viewHolder.endText.setText(item.getElocation());

            // Maps the order state to the label text. States -1, 16 and 100 also switch to the
            // grey icon, and the text for state 3 differs for orders of type 2.
            switch (item.getState()) {
                case -1:
                    viewHolder.stateText.setText("已取消");
                    viewHolder.iconView.setImageResource(R.mipmap.huise);
                    break;
                case 1:
                    viewHolder.stateText.setText("等待应答");
                    break;
                case 2:
                    viewHolder.stateText.setText("待确认");
                    break;
                case 3:
                    if (item.getType() == 2) {
                        viewHolder.stateText.setText("待出发");
                    } else {
                        viewHolder.stateText.setText("司机即将到达");
                    }
                    break;
                case 4:
                    viewHolder.stateText.setText("司机已到达");
                    break;
                case 5:
                    viewHolder.stateText.setText("行程中");
                    break;
                case 6:
                    viewHolder.stateText.setText("待支付");
                    break;
                case 7:
                    viewHolder.stateText.setText("待评论");
                    break;
                case 8:
                    viewHolder.stateText.setText("已评论");
                    break;
                case 16:
                    viewHolder.stateText.setText("司机已取消");
                    viewHolder.iconView.setImageResource(R.mipmap.huise);
                    break;
                case 100:
                    viewHolder.stateText.setText("订单关闭");
                    viewHolder.iconView.setImageResource(R.mipmap.huise);
                    break;
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_state:
                    OrderInfo orderInfo = (OrderInfo) v.getTag();
                    Intent intent = null;
                    if (null != orderInfo) {
                        // States 1 to 6 open the in-progress screen chosen by order type: type 1
                        // opens ServiceVIPCarActivity and type 2 opens ServiceCarSharingActivity.
                        // State 7 opens the comment screen for a result that onActivityResult
                        // checks, and state 8 opens the review screen. Any other state does
                        // nothing.
                        switch (orderInfo.getState()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                Class cls = null;
                                if (orderInfo.getType() == 1) {
                                    cls = ServiceVIPCarActivity.class;
                                } else if (orderInfo.getType() == 2) {
                                    cls = ServiceCarSharingActivity.class;
                                }
                                intent = new Intent(v.getContext(), cls);
                                intent.putExtra("orderId", orderInfo.getId());
                                startActivity(intent);
                                break;
                            case 7:
                                intent = new Intent(v.getContext(), CommentServiceActivity.class);
                                intent.putExtra("orderId", orderInfo.getId());
                                startActivityForResult(intent, 34952);
                                break;
                            case 8:
                                intent = new Intent(v.getContext(), ReviewOrderActivity.class);
                                intent.putExtra("orderId", orderInfo.getId());
                                startActivity(intent);
                                break;
                        }
                    }
                    break;
            }
        }

        class ViewHolder {
            TextView dateText;
            TextView feeText;
            TextView beginText;
            ImageView iconView;
            TextView endText;
            TextView stateText;
            View lineView;
        }
    }
}
