/*
 * Shows one order's detail page for an order id passed in the intent. initEvents fires two
 * independent POST requests, one for the order detail and one for its comments, so they may finish
 * in either order. Each callback fills only its own views. The order callback fills the text
 * fields, starts a Glide load of the driver's round avatar, and hands the fee lines to FeeAdapter,
 * which shows one name and amount row per fee. Both requests need a non-empty token from the base
 * activity; without one, the page keeps its layout defaults.
 */
package com.selvevia.android.callmec.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.CommentInfo;
import com.selvevia.android.callmec.bean.FeeInfo;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.selvevia.android.callmec.view.CircleTransformation;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ReviewOrderActivity extends BaseActivity {
    /**
     * These views are bound in initData and filled later from network callbacks.
     */
    private ListView feeListView;
    private TextView startAddressView;
    private TextView endAddressView;
    private TextView orderTimeView;
    private TextView orderIdView;
    private TextView customerView;
    private TextView carView;
    private TextView driverView;
    private RatingBar ratingBar;
    private TextView cancelReasonView;
    private TextView ratingView;
    private TextView commentDescView;
    private TextView totalView;
    private ImageView driverIconView;

    @Override
    protected void onTitleBarReady(View vTitleLayout, TextView vLeft, TextView vTitleCenter, TextView vRight) {
        vTitleCenter.setText("订单详情");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_history;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ratingView = (TextView) findViewById(R.id.rating);
        cancelReasonView = (TextView) findViewById(R.id.cancel_reason);
        orderIdView = (TextView) findViewById(R.id.order_id);
        customerView = (TextView) findViewById(R.id.customer);
        orderTimeView = (TextView) findViewById(R.id.order_time);
        startAddressView = (TextView) findViewById(R.id.address_start);
        endAddressView = (TextView) findViewById(R.id.address_end);
        totalView = (TextView) findViewById(R.id.total);
        feeListView = (ListView) findViewById(R.id.list);
        // A zero divider height leaves no separator line between fee rows.
        feeListView.setDividerHeight(0);
        ratingBar = (RatingBar) findViewById(R.id.comment_rating);
        carView = (TextView) findViewById(R.id.car);
        commentDescView = (TextView) findViewById(R.id.comment_desc);
        driverIconView = (ImageView) findViewById(R.id.driver_icon);
        driverView = (TextView) findViewById(R.id.driver);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // With a missing or empty order id, neither request is sent and every view keeps its
        // layout content.
        final String orderId = getIntent().getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderId)) {
            // Both requests go out back to back with no ordering between their responses.
            buildTransaction(orderId);
            loadComment(orderId);
        }
    }

    private void buildTransaction(String orderId) {
        // With an empty token, no request is sent.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(getToken())) {
            return;
        }
        OkHttpUtils.post()
                .url("https://work.ridehail.example/getOrderDetail")
                .addParams("token", getToken())
                .addParams("id", orderId)
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponse(Object o, int code) {
                        handleOrder((HttpResponse<OrderInfo>) o, code);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        super.onError(call, e, i);
                    }


                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Paired with hideLoading in onAfter, so the indicator covers the whole
                        // request including handleOrder.
                        showLoading();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);

                        hideLoading();

                    }

                    // An error code of 0 means success. Any other code shows the server's message
                    // as a toast and leaves the views unchanged. A null response does nothing.
                    public void handleOrder(HttpResponse<OrderInfo> response, int code) {
                        if (response != null) {
                            if (response.getError() == 0) {
                                if (getUser() != null) {
                                    // The customer label prefers the user's real name. When that
                                    // is empty, it falls back to the phone number in AppManager's
                                    // user info.
                                    if (!TextUtils.isEmpty(getUser().getRealName())) {
                                        customerView.setText(getUser().getRealName());
                                    } else {
                                        customerView.setText(AppManager.getInstance().getUserInfo().getPhoneNo());
                                    }
                                }
                                OrderInfo orderInfo = response.getData();
                                if (orderInfo != null) {
                                    // The avatar load runs asynchronously, so the text fields
                                    // below fill before the image arrives.
                                    loadDriverAvatar(orderInfo.getDriverId());
                                    orderIdView.setText(orderInfo.getNo());
                                    driverView.setText(orderInfo.getdRealName());
                                    carView.setText(orderInfo.getCarNo());
                                    orderTimeView.setText(orderInfo.getCreateDate());
                                    startAddressView.setText(orderInfo.getSlocation());
                                    endAddressView.setText(orderInfo.getElocation());
                                    ratingView.setText(orderInfo.getdLevel() + "\t\t分");
                                    // The cancel reason view is made visible only when a reason
                                    // exists; otherwise it keeps its layout visibility.
                                    if (!TextUtils.isEmpty(orderInfo.getCancelReason())) {
                                        cancelReasonView.setVisibility(View.VISIBLE);
                                        cancelReasonView.setText(orderInfo.getCancelReason());
                                    }
                                    if (orderInfo.getDetails() != null) {
                                        // An empty details list sets no adapter, but the total is
                                        // still shown as long as the list is non-null. A null list
                                        // leaves the total untouched.
                                        if (orderInfo.getDetails() != null && orderInfo.getDetails().size() > 0) {
                                            FeeAdapter adapter = new FeeAdapter(getBaseContext(), orderInfo.getDetails());
                                            feeListView.setAdapter(adapter);
                                        }
                                        totalView.setText(orderInfo.getFee() + "元");
                                    }
                                }

                            } else {
                                Toast.makeText(getBaseContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
    }

    private void loadDriverAvatar(String driverId) {
        // With an empty id the method returns early, and the image view keeps its layout image.
        if (TextUtils.isEmpty(driverId)) {
            return;
        }
        // AvatarUrlUtils maps the driver id to an image URL. The image is cropped to a circle, the
        // user icon shows while loading and on failure, and DiskCacheStrategy.ALL caches both the
        // source and the transformed image.
        Glide.with(this).load(AvatarUrlUtils.getAvatarUrl(driverId))
                .transform(new CircleTransformation(this))
                .placeholder(R.mipmap.icon_user)
                .error(R.mipmap.icon_user)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(driverIconView);
    }

    /**
     * Fetches the first page, up to 10 items, of type 1 comments owned by this order. Unlike the
     * order request, it shows no loading indicator, and a nonzero error code is ignored without
     * any message.
     */
    private void loadComment(String orderId) {
        if (getUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(getToken())) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        OkHttpUtils.post()
                .url("https://work.ridehail.example/listComment")
                .addParams("token", getToken())
                .addParams("ownerId", orderId)
                .addParams("type", "1")
                .addParams("page", "1")
                .addParams("pageSize", "10")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponse(Object o, int code) {
                        handleComments((HttpResponse<CommentInfo>) o, code);
                    }

                    public void handleComments(HttpResponse<CommentInfo> response, int code) {
                        if (response != null) {
                            if (response.getError() == 0) {
                                List<CommentInfo> rows = response.getRows();
                                if (rows != null && rows.size() > 0) {
                                    // Only the first returned comment is shown: its level sets the
                                    // rating bar, and its description follows a label prefix.
                                    CommentInfo commentInfo = rows.get(0);
                                    ratingBar.setRating(commentInfo.getLevel());
                                    commentDescView.setText("评论内容:" + commentInfo.getDescription());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Backs the fee list with the list reference given at construction, not a copy. A null list
     * counts as zero rows.
     */
    private class FeeAdapter extends BaseAdapter {
        private List<FeeInfo> fees;
        private Context context;

        @Override
        public Object getItem(int position) {
            return getFeeItem(position);
        }

        public FeeAdapter(Context context, List<FeeInfo> feeList) {
            this.context = context;
            this.fees = feeList;
        }

        @Override
        public int getCount() {
            return this.fees != null ? fees.size() : 0;
        }

        public FeeInfo getFeeItem(int position) {
            // List.get throws for a position outside the list; the ListView only asks for
            // positions below getCount.
            return this.fees.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since fee items carry no id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already holds its ViewHolder in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // With attachToRoot set to false, the ListView adds the row itself, while the
                // parent's layout params still apply to the row.
                convertView = LayoutInflater.from(context).inflate(R.layout.fee_item, parent, false);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.valueView = (TextView) convertView.findViewById(R.id.value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(getFeeItem(position).getName());
            // Each fee amount gets the same currency suffix as the total.
            viewHolder.valueView.setText(getFeeItem(position).getFee() + "元");
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView valueView;
        }
    }
}
