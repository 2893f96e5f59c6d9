/*
 * Renders coupon rows for a pull-to-refresh list whose pages the subclass fetches through
 * createPageRequest. createHolder looks up each row's views once, and bindItem fills them from a
 * CouponInfoBean, building the price with buildPriceText. onResult turns loading of further pages
 * on or off by comparing the loaded rows with the server total. The highlight flag, fixed at
 * construction, restyles every row the same way, and showFirstDivider adds a divider above the
 * first row.
 */
package com.selvevia.android.callmec.ui.mine.coupon;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshBase;
import com.evriza.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.CouponInfoBean;

public abstract class CouponListAdapter extends PullToRefreshAdapter<CouponInfoBean, CouponListAdapter.ViewHolder> {
    /**
     * Set by the fragment only for the non-extra browsing list; bindItem reads it for row 0 only.
     */
    private boolean showFirstDivider;
    /**
     * Fixed for the adapter's life, so recycled rows never need their highlight styling undone.
     */
    private boolean highlight;

    public CouponListAdapter(Context context, PullToRefreshSwipeListView listView, boolean highlight) {
        super(context, listView);
        this.highlight = highlight;
    }

    @Override
    protected View createItemView(int viewType) {
        return inflater.inflate(2131493061, null);
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        ViewHolder holder = new ViewHolder();
        holder.nameTv = (TextView) itemView.findViewById(R.id.tv_coupon_name);
        holder.dateTv = (TextView) itemView.findViewById(R.id.tv_coupon_date);
        holder.bgView = itemView.findViewById(R.id.coupon_bg);
        holder.destinationTv = (TextView) itemView.findViewById(R.id.tv_coupon_destination);
        holder.priceTv = (TextView) itemView.findViewById(R.id.tv_coupon_price);
        holder.memoTv = (TextView) itemView.findViewById(R.id.tv_coupon_des);
        holder.categoryTv = (TextView) itemView.findViewById(R.id.tv_category_describe);
        LinearLayout layout = (LinearLayout) itemView.findViewById(2131297206);
        holder.chooseImg = (ImageView) itemView.findViewById(R.id.chooseCouponImg);
        holder.newUserTv = (TextView) itemView.findViewById(R.id.tv_new_person_usable);
        holder.topDivider = (View) itemView.findViewById(R.id.top_divider);
        holder.countTv = (TextView) itemView.findViewById(R.id.pieceCount);
        return holder;
    }

    /**
     * Caches one row's views so bindItem does not search the view tree on every bind.
     */
    class ViewHolder {
        TextView nameTv;
        TextView dateTv;
        TextView priceTv;
        TextView destinationTv;
        TextView memoTv;
        View bgView;
        TextView categoryTv;
        ImageView chooseImg;
        TextView newUserTv;
        View topDivider;
        TextView countTv;
    }

    /**
     * Sizes the parts of the value with pixel AbsoluteSizeSpans. Type "1" is an amount: a value
     * printing as 12.5 gives ¥ at 34, 12 at 86, the point at 48 and 5 at 40, and a value with no
     * point is shown whole at 86. Type "2" is a discount: 8.5 gives 8 at 86, the point at 48 and 5
     * at 40, then 折 with no span, while 8 gives 8 at 86 and 折 at 34. Any other type yields an
     * empty builder, and couponType must not be null.
     */
    private SpannableStringBuilder buildPriceText(CouponInfoBean coupon) {
        SpannableStringBuilder BigText = new SpannableStringBuilder();
        if (coupon.couponType.equals("1")) {
            SpannableString ss = new SpannableString("¥");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(34);
            ss.setSpan(sizeSpan, 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            BigText.append(ss);

            // The value is turned into text so the integer and fraction parts can be sized
            // separately.
            String value = coupon.value + "";

            int point = value.indexOf(".");
            if (point > -1) {
                SpannableString oneText = new SpannableString(value.substring(0, point));
                AbsoluteSizeSpan oneSizeSpan = new AbsoluteSizeSpan(86);
                oneText.setSpan(oneSizeSpan, 0, oneText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Only the decimal point gets the middle size; everything after it is the small
                // fraction.
                SpannableString twoText = new SpannableString(value.substring(point, point + 1));
                AbsoluteSizeSpan twoSizeSpan = new AbsoluteSizeSpan(48);
                twoText.setSpan(twoSizeSpan, 0, twoText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString threeText = new SpannableString(value.substring(point + 1, value.length()));
                AbsoluteSizeSpan threeSizeSpan = new AbsoluteSizeSpan(40);
                threeText.setSpan(threeSizeSpan, 0, threeText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                BigText.append(oneText);
                BigText.append(twoText);
                BigText.append(threeText);
            } else {
                SpannableString mostText = new SpannableString(value);
                AbsoluteSizeSpan mostSizeSpan = new AbsoluteSizeSpan(86);
                mostText.setSpan(mostSizeSpan, 0, mostText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                BigText.append(mostText);

            }

        } else if (coupon.couponType.equals("2")) {

            String value = coupon.value + "";
            int indexOf = value.indexOf(".");
            if (indexOf > -1) {
                SpannableString oneText = new SpannableString(value.substring(0, indexOf));
                AbsoluteSizeSpan oneSizeSpan = new AbsoluteSizeSpan(86);
                oneText.setSpan(oneSizeSpan, 0, oneText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                SpannableString twoText = new SpannableString(value.substring(indexOf, indexOf + 1));
                AbsoluteSizeSpan twoSizeSpan = new AbsoluteSizeSpan(48);

                twoText.setSpan(twoSizeSpan, 0, twoText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString threeText = new SpannableString(value.substring(indexOf + 1, value.length()));
                AbsoluteSizeSpan threeSizeSpan = new AbsoluteSizeSpan(40);
                threeText.setSpan(threeSizeSpan, 0, threeText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                BigText.append(oneText);
                BigText.append(twoText);
                BigText.append(threeText);
                BigText.append("折");
            } else {
                SpannableString oneText = new SpannableString(value);
                AbsoluteSizeSpan oneSizeSpan = new AbsoluteSizeSpan(86);
                oneText.setSpan(oneSizeSpan, 0, oneText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString twoText = new SpannableString("折");
                AbsoluteSizeSpan twoSizeSpan = new AbsoluteSizeSpan(34);

                twoText.setSpan(twoSizeSpan, 0, twoText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                BigText.append(oneText);
                BigText.append(twoText);
            }
        }
        return BigText;
    }

    /**
     * Sets only the pull mode and does not call the base onResult. If fewer rows are loaded than
     * body.total, for example 10 of 23, pulling from the end is enabled to load more; at 23 of 23,
     * only refresh from the start remains.
     */
    @Override
    public void onResult(ResultBean body) {
        if (listView == null) {
            return;
        }
        if (getCount() < body.total) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    protected void bindItem(ViewHolder holder, CouponInfoBean couponInfoBean, int position) {
        // With highlight, every text gets the same color, the choose icon changes, and the
        // per-coupon count is hidden.
        if (highlight) {
            holder.nameTv.setTextColor(ResourceUtils.getColor(2131100004));
            holder.dateTv.setTextColor(ResourceUtils.getColor(2131100004));
            holder.destinationTv.setTextColor(ResourceUtils.getColor(2131100004));
            holder.memoTv.setTextColor(ResourceUtils.getColor(2131100004));
            holder.priceTv.setTextColor(ResourceUtils.getColor(2131100004));
            holder.categoryTv.setTextColor(ResourceUtils.getColor(2131100004));
            holder.chooseImg.setImageResource(2131230970);
            holder.countTv.setVisibility(View.GONE);
        }


        // A null bean leaves the row's texts unchanged; only the divider below is still set.
        if (couponInfoBean != null) {
            holder.priceTv.setText(buildPriceText(couponInfoBean));

            String endDate = couponInfoBean.endTime;

            // The shown range runs from startTime to endUserTime.
            holder.dateTv.setText("有效期："
                    + couponInfoBean.startTime + "-" + couponInfoBean.endUserTime);
            holder.nameTv.setText(couponInfoBean.name);

            if (!TextUtils.isEmpty(couponInfoBean.memo)) {
                holder.memoTv.setVisibility(View.VISIBLE);
                holder.memoTv.setText(couponInfoBean.memo);
            } else {
                // INVISIBLE rather than GONE keeps the memo's space in the row layout.
                holder.memoTv.setVisibility(View.INVISIBLE);
            }

            holder.categoryTv.setVisibility(!TextUtils.isEmpty(couponInfoBean.orderTypeName) ? View.VISIBLE : View.INVISIBLE);
            holder.categoryTv.setText(couponInfoBean.orderTypeName);

            // Types 1 and 3 show description and type 2 shows line, all in the same format string.
            // Other values leave the destination text untouched, and orderType must not be null.
            if (couponInfoBean.orderType.equals("1")) {
                holder.destinationTv.setText(ResourceUtils.getFormattedString(2131689679, couponInfoBean.description));
            } else if (couponInfoBean.orderType.equals("2")) {
                holder.destinationTv.setText(ResourceUtils.getFormattedString(2131689679, couponInfoBean.line));
            } else if (couponInfoBean.orderType.equals("3")) {
                holder.destinationTv.setText(ResourceUtils.getFormattedString(2131689679, couponInfoBean.description));
            }
            // TextUtils.equals tolerates a null limitItem; only "1" shows newUserTv.
            if (TextUtils.equals("1", couponInfoBean.limitItem)) {
                holder.newUserTv.setVisibility(View.VISIBLE);
            } else {
                holder.newUserTv.setVisibility(View.GONE);
            }
            holder.countTv.setText(ResourceUtils.getFormattedString(2131689672, couponInfoBean.couponCount));
        }
        // Set outside the null check so every row updates its divider; only row 0 can show it, and
        // only when showFirstDivider is on.
        holder.topDivider.setVisibility(showFirstDivider && position == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Affects rows bound after the call; the fragment calls it right after setAdapter.
     */
    public void setShowFirstDivider(boolean showFirstDivider) {
        this.showFirstDivider = showFirstDivider;
    }
}
