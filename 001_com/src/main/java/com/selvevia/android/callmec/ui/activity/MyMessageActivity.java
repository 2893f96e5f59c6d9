/*
 * Shows a paged list of message titles for the signed-in user, requested thirty at a time from the
 * listMessage endpoint, and opens a tapped message in CommonWebviewActivity. onRefresh and
 * onLoadMore set page and call setupTitleBar. Its callback fills the shared messages list, updates
 * hasMore and switches an empty-state view on or off. Whenever the list is non-empty after a
 * response, the createTime of its first message is saved in default shared preferences under
 * "messageTime".
 */
package com.selvevia.android.callmec.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.MessageInfo;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.HttpCallback;
import com.xlf.nrl.NsRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements NsRefreshLayout.NsRefreshLayoutController, NsRefreshLayout.NsRefreshLayoutListener {

    private ListView listView;
    private NsRefreshLayout refreshLayout;
    private View emptyView;
    private MessageAdapter adapter;

    private List<MessageInfo> messages;

    /**
     * Default preferences where the first message's time is stored, assigned in getLayoutId.
     */
    private SharedPreferences prefs;

    private boolean hasMore = true;

    /**
     * One-based. onLoadMore raises it before the request, and a failed load lowers it again.
     */
    private int page = 1;
    /**
     * Also the threshold for hasMore: 30 rows keep load-more on, and fewer turn it off.
     */
    private int pageSize = 30;

    @Override
    protected void onTitleBarReady(View titleBarView, TextView titleLeftView, TextView titleTextView, TextView rightCircleView) {
        titleTextView.setText("我的消息");
    }

    @Override
    protected int getLayoutId() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return R.layout.activity_my_message;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshLayout = (NsRefreshLayout) findViewById(R.id.nrl_test);
        refreshLayout.setRefreshLayoutController(this);
        refreshLayout.setRefreshLayoutListener(this);

        emptyView = findViewById(R.id.no_record);
        listView = (ListView) findViewById(R.id.list);

        // getCount treats a null list as empty, and the callback's setItems points the adapter at
        // messages once rows arrive.
        adapter = new MessageAdapter(getBaseContext(), messages);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageAdapter adapter = (MessageAdapter) (parent.getAdapter());
                MessageInfo info = adapter.getMessage(position);
                Intent i = new Intent(getBaseContext(), CommonWebviewActivity.class);
                i.putExtra("title", info.getTitle());
                // The detail page is addressed by the message id, with the current token appended
                // as a query parameter.
                i.putExtra("url", "https://api.ridehail.example/getMessage?id=" + info.getId() + "&token=" + AppManager.getInstance().getToken());
                startActivity(i);
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // One list shared by the callback, onRefresh and the adapter.
        messages = new ArrayList<>();
        setupTitleBar();
    }


    private void setupTitleBar() {
        // Without user info there is no ownerId to send, so no request is made.
        if (getUserInfo() == null || TextUtils.isEmpty(getUserToken())) {
            return;
        }
        OkHttpUtils.post().url("https://api.ridehail.example/listMessage")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("state", "1")
                .addParams("type", "3")
                .addParams("ownerId", getUserInfo().getId())
                .addParams("page", page + "")
                .addParams("pageSize", pageSize + "")
                .build()
                .execute(new HttpCallback() {

            // A new callback is built for each request, so this flag covers only that request;
            // onAfter reads it to decide whether to roll back page.
            private boolean succeeded;

            public void handleResponse(HttpResponse<MessageInfo> hr, int id) {
                // Error code 0 marks success. Any other code, or a null response, leaves succeeded
                // false and the list unchanged.
                if (hr != null && hr.getError() == 0) {
                    succeeded = true;
                    List<MessageInfo> rows = hr.getRows();
                    if (rows != null && rows.size() >= pageSize) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // Page 1 replaces the list, so a refresh after earlier pages shows only fresh
                    // rows.
                    if (page == 1 && messages != null) {
                        messages.clear();
                    }
                    if (messages != null && rows != null && rows.size() > 0) {
                        messages.addAll(rows);
                    }
                }
                // Runs after failures too, so an empty list after a failed first load shows the
                // empty view.
                if (messages != null && messages.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    adapter.setItems(messages);
                    adapter.notifyDataSetChanged();
                    SharedPreferences.Editor edit = prefs.edit();
                    // createTime is parsed as a long, and the value is taken from the first row,
                    // which page 1 always replaces.
                    edit.putLong("messageTime", Long.parseLong(messages.get(0).getCreateTime()));
                    edit.apply();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponse((HttpResponse<MessageInfo>) response, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // A page that was not loaded is requested again on the next load-more.
                if (!succeeded && page > 1) {
                    page -= 1;
                }
                // Placed in onAfter so both indicators stop after success and failure alike.
                refreshLayout.finishPullRefresh();
                refreshLayout.finishPullLoad();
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
        page = 1;
        // Clearing and notifying before the request removes the old rows at once, rather than when
        // page 1 arrives.
        messages.clear();
        adapter.notifyDataSetChanged();
        setupTitleBar();
    }

    // load more: fetch the next page
    @Override
    public void onLoadMore() {
        // Raised before the request, and onAfter lowers it again if the page does not load.
        page += 1;
        setupTitleBar();
    }

    /**
     * Displays only each message's title. getMessage gives the click listener typed access to a
     * row's MessageInfo.
     */
    private class MessageAdapter extends BaseAdapter {

        private Context context;
        private List<MessageInfo> items;

        public MessageAdapter(Context context, List<MessageInfo> items) {
            this.context = context;
            this.items = items;
        }

        public void setItems(List<MessageInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        public MessageInfo getMessage(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Items are looked up by position in the shared list, and recycled rows reuse the
            // holder stored in their tag.
            final MessageInfo info = (MessageInfo) getItem(position);
            MessageViewHolder h;
            if (convertView == null) {
                h = new MessageViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
                h.titleView = (TextView) convertView.findViewById(R.id.message);
                convertView.setTag(h);
            } else {
                h = (MessageViewHolder) convertView.getTag();
            }
            h.titleView.setText(info.getTitle());
            return convertView;
        }

        private class MessageViewHolder {
            public TextView titleView;
        }
    }
}
