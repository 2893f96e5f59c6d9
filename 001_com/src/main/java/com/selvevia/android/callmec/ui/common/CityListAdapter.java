package com.selvevia.android.callmec.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evriza.platform.util.DeviceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.CityInfo;

import java.util.List;

/**
 * City list of the city pickers, sorted by letter. The first row of each letter carries the letter
 * as a section title (unless titles are suppressed, as while filtering). A row that holds
 * recommended cities shows them as a grid of names instead of one name; a tap there selects that
 * city on the picker.
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * Columns of the recommended-city grid.
     */
    private static final int RECOMMEND_COLUMNS = 3;

    private Context context;
    private List<CityInfo> cities;
    private boolean suppressTitle;

    /**
     * @param context the picker, CitySelectActivity or OpenCitysActivity, which receives the taps
     *                on recommended cities
     */
    public CityListAdapter(Context context, List<CityInfo> cities) {
        this.context = context;
        this.cities = cities;
    }

    public List<CityInfo> getCities() {
        return cities;
    }

    public void setCities(List<CityInfo> cities) {
        this.cities = cities;
    }

    public void setSuppressTitle(boolean suppressTitle) {
        this.suppressTitle = suppressTitle;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public CityInfo getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recommendation row is not a city itself; only the cities in its grid can be picked.
     */
    @Override
    public boolean isEnabled(int position) {
        return cities.get(position).recommends == null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.city_item_letter);
            holder.name = (TextView) convertView.findViewById(R.id.city_item_name);
            holder.recommends = (GridView) convertView.findViewById(R.id.city_item_recommends);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CityInfo city = cities.get(position);
        // The title shows on the first row of a letter, e.g. rows A, A, B show it on rows 0 and 2.
        boolean firstOfLetter = position == 0
                || !TextUtils.equals(city.letter, cities.get(position - 1).letter);
        if (!suppressTitle && firstOfLetter && !TextUtils.isEmpty(city.letter)) {
            holder.letter.setText(city.letter);
            holder.letter.setVisibility(View.VISIBLE);
        } else {
            holder.letter.setVisibility(View.GONE);
        }

        if (city.recommends != null) {
            holder.name.setVisibility(View.GONE);
            holder.recommends.setVisibility(View.VISIBLE);
            final List<CityInfo> recommends = city.recommends;
            holder.recommends.setAdapter(new RecommendCityAdapter(context, recommends));
            holder.recommends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectCity(recommends.get(position));
                }
            });
            // A grid inside a list row does not scroll, so it is made tall enough for all rows.
            int rows = (recommends.size() + RECOMMEND_COLUMNS - 1) / RECOMMEND_COLUMNS;
            ViewGroup.LayoutParams params = holder.recommends.getLayoutParams();
            params.height = DeviceUtils.dp2px(context, rows * 34 + (rows - 1) * 10 + 16);
            holder.recommends.setLayoutParams(params);
        } else {
            holder.recommends.setVisibility(View.GONE);
            holder.recommends.setAdapter(null);
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(city.city);
        }
        return convertView;
    }

    private void selectCity(CityInfo city) {
        if (context instanceof CitySelectActivity) {
            ((CitySelectActivity) context).selectCity(city);
        } else if (context instanceof OpenCitysActivity) {
            ((OpenCitysActivity) context).selectCity(city);
        }
    }

    static class ViewHolder {
        TextView letter;
        TextView name;
        GridView recommends;
    }
}
