/*
 * RecyclerView adapter for a car selector. It keeps its own copy of a list of type codes and binds
 * each row to a name and image picked by code. Subclasses supply setViewState, which runs after
 * each bind to style the row. Every row's container sends clicks to one shared listener and
 * carries its position as the view tag. For SlidingSelectorView, getItemView returns the most
 * recently inflated row, and onViewSelected does nothing.
 */
package com.selvevia.android.callmec.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectorDataAdapter extends RecyclerView.Adapter<SelectorDataAdapter.ViewHolder> implements SlidingSelectorView.IAutoScrollView {
    private LayoutInflater mInflater;
    private List<String> mDatas;

    private View.OnClickListener mOnClickListener;

    public SelectorDataAdapter(Context context, View.OnClickListener onClickListener, List<String> datas) {
        mOnClickListener = onClickListener;
        mInflater = LayoutInflater.from(context);
        setDatas(datas);
    }

    public String getItem(int position) {
        // An empty list, no list, or a position past the end gives "" instead of throwing. A
        // negative position still reaches List.get.
        if (mDatas == null || mDatas.size() == 0 || position >= mDatas.size()) {
            return "";
        }
        return mDatas.get(position);
    }

    /**
     * Unlike getItem, there is no null or bounds check here. Codes other than "3", "4" and "5"
     * give "".
     */
    public String getCarName(int position) {
        switch (mDatas.get(position)) {
            case "3":
                return ResourceUtils.getString(R.string.text_car_luxury);
            case "4":
                return ResourceUtils.getString(R.string.text_car_enterprise);
            case "5":
                return ResourceUtils.getString(R.string.text_car_english);
            default:
                return "";
        }
    }

    public abstract void setViewState(ViewHolder holder, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mCarContainerLl;
        public TextView mCarNameTv;
        public ImageView mCarImgIv;

        ViewHolder(View itemView) {
            super(itemView);
            mCarContainerLl = itemView.findViewById(R.id.car_container_ll);
            mCarNameTv = itemView.findViewById(R.id.car_name_tv);
            mCarImgIv = itemView.findViewById(R.id.car_img_iv);
        }
    }

    /**
     * Overwritten on every onCreateViewHolder, so getItemView returns the last row created, or
     * null before the first one.
     */
    private View mItemView;

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        mItemView = mInflater.inflate(R.layout.car_select_item, parent, false);
        return new SelectorDataAdapter.ViewHolder(mItemView);
    }

    /**
     * An unknown code leaves the holder's text and image untouched. A recycled holder can
     * therefore keep showing an earlier row's content.
     */
    private void bindData(SelectorDataAdapter.ViewHolder holder, String data) {
        switch (data) {
            case "3":
                holder.mCarNameTv.setText(ResourceUtils.getString(R.string.text_car_luxury));
                holder.mCarImgIv.setImageResource(R.drawable.ic_launcher_background);
                break;
            case "4":
                holder.mCarNameTv.setText(ResourceUtils.getString(R.string.text_car_enterprise));
                holder.mCarImgIv.setImageResource(R.drawable.ic_launcher_background);
                break;
            case "5":
                holder.mCarNameTv.setText(ResourceUtils.getString(R.string.text_car_english));
                holder.mCarImgIv.setImageResource(R.drawable.ic_launcher_background);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder holder, int itemWidth) {
    }

    @Override
    public void onBindViewHolder( SelectorDataAdapter.ViewHolder holder, final int position) {
        bindData(holder, mDatas.get(position));
        // The tag lets the shared listener tell which position was tapped. setViewState runs last,
        // so it can override anything bindData set.
        holder.mCarContainerLl.setTag(position);
        holder.mCarContainerLl.setOnClickListener(mOnClickListener);
        setViewState(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getItemView() {
        return mItemView;
    }

    /**
     * Null input is ignored. Otherwise the items are copied into the adapter's own list, replacing
     * the old contents. No change notification is sent here, unlike in clear, so the caller has to
     * notify an attached RecyclerView.
     */
    public void setDatas(List<String> datas) {
        if (datas == null) {
            return;
        }

        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(datas);
    }

    /**
     * mDatas stays null only if no list has ever been given, and then nothing happens and no
     * notification is sent.
     */
    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
            notifyDataSetChanged();
        }
    }
}
