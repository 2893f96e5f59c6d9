/*
 * Shows one order's details and the comment left on it. onContentAdded reads the orderId and
 * fromTaxi extras, then starts two independent requests: order detail through OrderDetailManager
 * and the comment through OrderApi.queryComment. Both run only when the user is logged in and the
 * id is non-empty. The detail callback fills the text views, starts the Glide avatar load and
 * gives the fee lines to FeeDetailAdapter. The comment callback fills the rating area. The two
 * callbacks write to separate views, so the order in which they arrive does not matter.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.CircleCropTransformation;
import com.evriza.platform.util.NumberFormatUtils;
import com.evriza.platform.util.ToastUtil;
import com.evriza.platform.widget.AdapterListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CommentBean;
import com.selvevia.android.callmec.data.api.beans.FeeDetailBean;
import com.selvevia.android.callmec.data.api.beans.OrderDetailBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.data.remote.manager.OrderDetailManager;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.CallMeUtils;

import java.util.List;

public class ReviewOrderActivity extends AppThemeActivity {


    @BindView(R.id.mOrderId)
    TextView mOrderId;
    @BindView(R.id.customer)
    TextView customer;
    @BindView(R.id.order_time)
    TextView orderTime;
    @BindView(R.id.address_start)
    TextView addressStart;
    @BindView(R.id.address_end)
    TextView addressEnd;
    @BindView(R.id.cancel_reason)
    TextView cancelReason;
    @BindView(R.id.list)
    AdapterListView list;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.boy_bottom)
    LinearLayout boyBottom;
    @BindView(R.id.driver_icon)
    ImageView driverIcon;

    @BindView(R.id.rating)
    TextView rating;
    @BindView(R.id.driver)
    TextView driver;
    @BindView(R.id.car)
    TextView car;
    @BindView(R.id.tv_comment_des)
    TextView tvCommentDes;
    @BindView(R.id.comment_rating)
    RatingBar commentRating;
    @BindView(R.id.comment_desc)
    TextView commentDesc;

    @BindView(R.id.changeArea)
    LinearLayout changeArea;
    /**
     * Read from the "fromTaxi" intent extra, defaulting to false; when true the comment callback
     * hides the star rating and its label and shows only the comment text.
     */
    private boolean fromTaxi;

    @Override
    protected View getContentView() {
        // The layout must contain every id bound above, because the binding uses required lookups.
        return inflate(R.layout.activity_order_check);
    }

    @Override
    protected void onContentAdded() {
        setTitle("订单详情");
        // fromTaxi is stored before the loads start, so the later comment callback sees it; a
        // missing or empty orderId skips both loads and leaves the layout's default content.
        String orderId = getIntent().getStringExtra("orderId");
         fromTaxi = getIntent().getBooleanExtra("fromTaxi", false);
        if (!TextUtils.isEmpty(orderId)) {
            loadOrderDetail(orderId);
            loadComment(orderId);
        }
    }

    /**
     * Asks the server for the order's comment; the level goes to the RatingBar and the description
     * to the text view, and a failed request changes nothing on screen.
     */
    private void loadComment(String orderId) {
        if (UserSession.isLoggedIn() && !TextUtils.isEmpty(orderId)) {
            OrderApi.queryComment(this, orderId, new ResponseCallback<ResultBean<CommentBean>>() {
                @Override
                public void onSuccess(ResultBean<CommentBean> resultBean) {
                    CommentBean commentBean = resultBean.data;
                    // The star bar and its label are shown or hidden explicitly on every success,
                    // so the result never depends on their visibility in the layout.
                    if(fromTaxi){
                        commentRating.setVisibility(View.GONE);
                        tvCommentDes.setVisibility(View.GONE);
                    }else{
                        tvCommentDes.setVisibility(View.VISIBLE);
                        commentRating.setVisibility(View.VISIBLE);
                        commentRating.setRating(commentBean.level);
                    }
                    // A null description becomes an empty string, so the prefix is shown alone
                    // instead of the word "null".
                    commentDesc.setText("评论内容:" + (commentBean.description ==   null ? "" : commentBean.description));

                }

                @Override
                public void onFailure(int code, String message) {

                }
            });
        }
    }

    /**
     * Loads the order through OrderDetailManager and fills the header, driver, addresses, fee list
     * and total from its orderInfo.
     */
    private void loadOrderDetail(String orderId) {
        if(TextUtils.isEmpty(orderId) || !UserSession.isLoggedIn()) {
            return;
        }
        OrderDetailManager.getInstance().getOrderDetailById(this, orderId, new ResponseCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(OrderDetailBean orderDetailBean) {

                // The customer name comes from the logged-in session, not from the order: the
                // nickname if non-empty, otherwise the phone number. This runs before the
                // orderInfo check, so it is shown even when orderInfo is null.
                if (UserSession.getUserInfo() != null) {
                    if (!TextUtils.isEmpty(UserSession.getUserInfo().nickName)) {
                        customer.setText(UserSession.getUserInfo().nickName);
                    } else {
                        customer.setText(UserSession.getUserInfo().phoneNo);
                    }
                }

                // With no orderInfo the method returns here, and every view below keeps its layout
                // default.
                OrderInfoBean data = orderDetailBean.orderInfo;
                if (data == null) {
                    return;
                }
                // The avatar is keyed by the order's driverId; an empty id leaves the image view
                // as laid out.
                loadDriverIcon(data.driverId);

                mOrderId.setText(data.no);

                driver.setText(data.driver.driverName);
                car.setText(data.driver.carNo);

                orderTime.setText(data.createDate);
                addressStart.setText(data.startLocation);
                addressEnd.setText(data.endLocation);
                // The driver score is followed by two tab characters and a unit suffix; a dLevel
                // of 4.8 is shown as "4.8", two tabs, then the suffix.
                rating.setText(data.dLevel + "\t\t分");

                // The cancel reason view is made visible only when a reason exists; otherwise its
                // visibility is left as the layout sets it.
                if (!TextUtils.isEmpty(data.cancelReason)) {
                    cancelReason.setVisibility(View.VISIBLE);
                    cancelReason.setText(data.cancelReason);
                }
                // An adapter is attached only when the fee list is non-empty; a null or empty list
                // leaves the list without an adapter.
                if (data.orderDetails != null && data != null) {
                    if (data.orderDetails.size() > 0) {
                        FeeDetailAdapter adapter = new FeeDetailAdapter(getBaseContext(),
                                data.orderDetails);
                        list.setAdapter(adapter);
                    }
                }
                // The total comes from actFeeP, formatted by NumberFormatUtils.formatPrice with 2
                // as the digit argument.
                total.setText(NumberFormatUtils.formatPrice(data.actFeeP, 2));

            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the server's message is shown in a toast, and the views keep their
                // defaults.
                ToastUtil.show(ReviewOrderActivity.this, message);
            }
        });
    }


    /**
     * Adapts the order's fee lines to rows of description and amount; the item id is the row
     * position, and a null list counts as zero rows.
     */
    private class FeeDetailAdapter extends BaseAdapter {

        private Context context;
        private List<FeeDetailBean> feeDetails;

        public FeeDetailAdapter(Context context, List<FeeDetailBean> feeDetails) {
            this.context = context;
            this.feeDetails = feeDetails;
        }

        @Override
        public FeeDetailBean getItem(int i) {
            return this.feeDetails.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getCount() {
            if (this.feeDetails != null) {
                return this.feeDetails.size();
            }
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            FeeViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered; its two text views are
            // kept in a holder stored as the view's tag, so recycled rows skip findViewById.
            if (view == null) {
                viewHolder = new FeeViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.list_item_fee_detail, viewgroup, false);
                viewHolder.description = (TextView) view.findViewById(R.id.description);
                viewHolder.fee = (TextView) view.findViewById(R.id.fee);
                view.setTag(viewHolder);
            } else {
                viewHolder = (FeeViewHolder) view.getTag();
            }
            viewHolder.description.setText(getItem(position).descriptionP);
            // The fee is shown with a currency character appended; a feeP of 12.5 is shown as
            // "12.5" followed by that character.
            viewHolder.fee.setText(getItem(position).feeP + "元");
            return view;
        }

        class FeeViewHolder {
            public TextView description;
            public TextView fee;
        }

    }

    /**
     * Loads the driver avatar from the URL that CallMeUtils builds from the id, cropped to a
     * circle, with the default driver drawable shown while loading and on error.
     * DiskCacheStrategy.ALL makes Glide cache both the source and the transformed image. Any
     * exception thrown while building the request is caught and dropped.
     */
    private void loadDriverIcon(final String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        try {
            String headIconUrl = CallMeUtils.buildHeadIconUrl(accountId);
            DrawableRequestBuilder<String> reqBuilder = Glide.with(this)
                    .load(headIconUrl);
            reqBuilder.transform(new CircleCropTransformation(this));
            reqBuilder.placeholder(R.drawable.ic_default_male_driver);
            reqBuilder.error(R.drawable.ic_default_male_driver);
            reqBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            // into() starts the load after all the options above have been applied to reqBuilder.
            reqBuilder.into(this.driverIcon);
        } catch (Exception e) {
        }
    }
}
