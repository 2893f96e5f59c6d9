/*
 * Lists saved riders by name and phone and marks every rider whose phone equals mSelectedPhone.
 * The chosen rider is tracked by phone number rather than by position, so each row makes the
 * comparison while it is drawn. The rider list is null after construction and is filled through
 * setRiders or addRider. Neither call redraws, so the list changes show on the next
 * notifyDataSetChanged.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.api.beans.CommonRiderBean;

import java.util.ArrayList;
import java.util.List;

public class CommonRiderAdapter extends BaseAdapter {

    class CommonRiderViewHolder {
        ImageView checkView;
        TextView phoneView;
        TextView nameView;

        public CommonRiderViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.chose_rider_name_tx);
            this.phoneView = (TextView) view.findViewById(R.id.chose_rider_phone_tx);
            this.checkView = (ImageView) view.findViewById(R.id.chose_rider_check_iv);
        }
    }
    private Context mContext;
    private List<CommonRiderBean> mRiders;
    /**
     * Selection key, matched with TextUtils.equals, so a null here matches any rider whose
     * commonPhone is also null.
     */
    private String mSelectedPhone;

    public CommonRiderAdapter(Context context, List<CommonRiderBean> riders) {
        this.mContext = context;
    }

    public void addRider(CommonRiderBean rider) {
        // Creates the list on the first add, since mRiders is null until setRiders or addRider
        // runs.
        if (this.mRiders == null) {
            this.mRiders = new ArrayList<>();
        }
        this.mRiders.add(rider);
    }

    @Override
    public CommonRiderBean getItem(int position) {
        return this.mRiders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setRiders(List<CommonRiderBean> riders) {
        this.mRiders = riders;
    }

    public void setSelectedPhone(String phone) {
        this.mSelectedPhone = phone;
    }

    @Override
    public int getCount() {
        // Reports 0 while no list is set, so the view draws no rows and never asks getItem.
        if (this.mRiders == null) {
            return 0;
        }
        return this.mRiders.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonRiderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_common_rider_item, (ViewGroup) null);
            holder = new CommonRiderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommonRiderViewHolder) convertView.getTag();
        }
        CommonRiderBean rider = getItem(position);
        holder.nameView.setText(rider.membershipName);
        holder.phoneView.setText(rider.commonPhone);
        // Each branch sets both the selected state and the image, because a recycled row may still
        // show the previous rider's state.
        if (TextUtils.equals(rider.commonPhone, this.mSelectedPhone)) {
            holder.checkView.setSelected(true);
            holder.checkView.setImageResource(R.drawable.bg_chose_rider_selected);
        } else {
            holder.checkView.setSelected(false);
            holder.checkView.setImageResource(R.drawable.bg_chose_rider_unselect);
        }
        return convertView;
    }
}
