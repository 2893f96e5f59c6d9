/*
 * RecyclerView adapter that lists OnlineBean products, choosing name, icon and button text by
 * product type and leaving further details to a subclass's bindDetails. Each bound row's content
 * view carries its position as a tag and shares the one click listener given to the constructor,
 * so that listener can look the bean up with getBean. The adapter also serves the sliding selector
 * through getItemView, which returns the row view inflated most recently.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.SlidingSelectorView;

import java.util.ArrayList;
import java.util.List;

public abstract class OnlineAdapter extends RecyclerView.Adapter<OnlineAdapter.OnlineViewHolder>
        implements SlidingSelectorView.IAutoScrollView {
    /**
     * Private list filled by setDatas; stays null until a non-null list is given.
     */
    private List<OnlineBean> beans;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * Overwritten on every onCreateViewHolder, so it holds only the latest inflated row.
     */
    private View rootView;

    public static class OnlineViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public TextView nameView;
        public TextView discountView;
        public TextView couponView;
        public TextView extraView;
        public TextView statusView;
        public ImageView typeIcon;
        public ImageView recommendIcon;

        OnlineViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.content);
            nameView = view.findViewById(R.id.name);
            discountView = view.findViewById(R.id.discount);
            couponView = view.findViewById(R.id.coupon);
            extraView = view.findViewById(R.id.extra);
            statusView = view.findViewById(R.id.entry_btn);
            typeIcon = view.findViewById(R.id.image);
            recommendIcon = view.findViewById(R.id.bianjin);
        }
    }

    public OnlineAdapter(Context context, View.OnClickListener listener, List<OnlineBean> datas) {
        this.clickListener = listener;
        inflater = LayoutInflater.from(context);
        setDatas(datas);
    }

    /**
     * 绑定产品数据
     */
    private void bindBean(OnlineViewHolder holder, OnlineBean bean) {
        // Reset on every bind because holders are recycled; bindDetails runs afterwards and may
        // show these views again.
        holder.discountView.setVisibility(View.GONE);
        holder.couponView.setVisibility(View.GONE);
        holder.extraView.setVisibility(View.GONE);
        if (bean.recommend) {
            holder.recommendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.recommendIcon.setVisibility(View.GONE);
        }
        // Only types 1, 2 and 3 set name, icon and status; any other value leaves those views as
        // they were before this bind.
        if (bean.pcType == 1) {
            holder.nameView.setText(ResourceUtils.getString(2131690122));
            holder.typeIcon.setImageResource(2131230944);
            holder.statusView.setText(2131689624);
        } else if (bean.pcType == 2) {
            holder.nameView.setText(ResourceUtils.getString(2131690124));
            holder.typeIcon.setImageResource(2131230946);
            holder.statusView.setText(2131689755);
        } else if (bean.pcType == 3) {
            holder.nameView.setText(ResourceUtils.getString(2131690123));
            holder.typeIcon.setImageResource(2131230943);
            holder.statusView.setText(2131689643);
        }
    }

    public OnlineBean getBean(int position) {
        // Returns null for a null or empty list; for a non-empty list, a position outside it
        // throws from List.get.
        return beans == null || beans.size() == 0 ? null : beans.get(position);
    }

    @Override
    public void onBindViewHolder(OnlineViewHolder holder, int position) {
        //绑定产品数据
        bindBean(holder, beans.get(position));

        //设置位置属性
        holder.contentView.setTag(position);
        // The position tag set just above lets this shared listener tell which row was clicked;
        // bindDetails comes last so it can change what bindBean set.
        holder.contentView.setOnClickListener(clickListener);
        bindDetails(holder, position);
    }

    @Override
    public OnlineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = inflater.inflate(2131493068, parent, false);
        return new OnlineViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    @Override
    public void onViewSelected(boolean isSelected, int i, RecyclerView.ViewHolder viewHolder, int i1) {

    }

    public void setDatas(List<OnlineBean> datas) {
        // A null list is ignored and the current data is kept. Otherwise the items are copied into
        // this adapter's own list, so later changes to the caller's list are not seen. This method
        // does not call notifyDataSetChanged.
        if (datas == null) return;
        if (beans == null) {
            beans = new ArrayList<>();
        }
        beans.clear();
        beans.addAll(datas);
    }

    public abstract void bindDetails(OnlineViewHolder holder, int position);
}
