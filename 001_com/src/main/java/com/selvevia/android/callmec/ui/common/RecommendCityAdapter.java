/*
 * Shows cities as simple name rows and marks entries flagged isLoc with a small location icon.
 * Rows are inflated once and reused through a Holder kept in the view tag.
 */
package com.selvevia.android.callmec.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.evriza.platform.base.ButterKnifeBinder;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.CityInfo;

import java.util.List;

public class RecommendCityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Used as given; a null list shows no rows.
     */
    private List<CityInfo> cities;

    public RecommendCityAdapter(Context context, List<CityInfo> list) {
        this.context = context;
        this.cities = list;
    }

    @Override
    public CityInfo getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            // Inflated without a parent, so the root's layout_ attributes in item_hot_city are
            // ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CityInfo city = cities.get(position);
        // Both branches set the icon and the padding, because a reused row may still carry the
        // icon of the city it showed before.
        if (city.isLoc) {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_small, 0, 0, 0);
            holder.name.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelOffset(R.dimen.px_10));
        } else {
            holder.name.setCompoundDrawablePadding(0);
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.name.setText(city.city);
        return convertView;
    }

    /**
     * Its name field is the one set by RecommendCityAdapter$Holder_ViewBinding.
     */
    class Holder extends ButterKnifeBinder {
        @BindView(R.id.hot_city_name)
        TextView name;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
