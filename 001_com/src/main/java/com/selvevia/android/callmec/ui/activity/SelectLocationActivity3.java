/*
 * Lets the user pick a start or end address from a list passed in the launching Intent, and
 * returns the chosen PositionEntity as the activity result. When not in departure mode, a search
 * field runs AMap POI keyword searches within the given city, and the results replace the address
 * list. Picking a result does not return it; it finds the nearest listed address and shows that as
 * a recommendation. showSearchMode swaps the two lists. The edit field's selected flag is shared
 * state that stops a programmatic text change from starting a new search.
 */
package com.selvevia.android.callmec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.PoiResultAdapter;
import com.selvevia.android.callmec.bean.PositionEntity;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class SelectLocationActivity3 extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private TextView titleView;
    private TextView recommendView;
    private ListView addressList;
    private ListView searchList;
    private EditText searchEdit;

    private AddressAdapter addressAdapter;
    private PoiResultAdapter searchAdapter;

    private String title;
    /**
     * True when launched for a start point. It hides the search field, turns on distance labels
     * and picks the "startEntity" result key instead of "endEntity".
     */
    private boolean departure;
    private String poiCity;
    /**
     * The same list is handed to addressAdapter, so a row position in addressList indexes straight
     * into it. It is null when the Intent carried no list.
     */
    private List<PositionEntity> positions;
    private List<PoiItem> pois;

    @Override
    protected void onTitleBarReady(View titleBar, TextView title, TextView number, TextView button) {
        // Uses this.title because the parameter named title shadows the field. The stored string
        // later also feeds the heading and the recommendation text.
        this.title = getIntent().getStringExtra("title");
        number.setText(this.title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_location3;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tv_title);
        recommendView = (TextView) findViewById(R.id.tv_recommend_address);
        recommendView.setVisibility(View.GONE);
        addressList = (ListView) findViewById(R.id.lv_address);
        searchList = (ListView) findViewById(R.id.lv_search_address);
        searchEdit = (EditText) findViewById(R.id.et_search);

        addressAdapter = new AddressAdapter(this, null);
        searchAdapter = new PoiResultAdapter(this, null);
        addressList.setAdapter(addressAdapter);
        searchList.setAdapter(searchAdapter);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        departure = getIntent().getBooleanExtra("isDeparture", false);
        // Needs title from onTitleBarReady and titleView from initData to be set already.
        titleView.setText("请选择下列" + title);
        poiCity = getIntent().getStringExtra("poiCity");
        if (departure) {
            searchEdit.setVisibility(View.GONE);
            addressAdapter.setShowDistance(true);
        }
        // Unchecked cast. A missing extra yields null, which leaves the adapter empty since it was
        // built with a null list.
        positions = ((List<PositionEntity>) getIntent().getSerializableExtra("addressDatas"));
        if (positions != null && positions.size() > 0) {
            addressAdapter.setPositions(positions);
            addressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A selected edit field means the text was filled in from a picked result, so no new search
                if (TextUtils.isEmpty(s) || searchEdit.isSelected()) {
                    if (TextUtils.isEmpty(s)) {
                        showSearchMode(false);
                    }
                    return;
                }
                // Keyword search limited to poiCity, with a null category and the first page of up
                // to 30 results. Each keystroke starts its own asynchronous search, answered in
                // onPoiSearched.
                PoiSearch.Query query = new PoiSearch.Query(s.toString(), null, poiCity);
                query.setPageSize(30);
                query.setPageNum(0);
                PoiSearch poiSearch = new PoiSearch(getBaseContext(), query);
                poiSearch.setOnPoiSearchListener(SelectLocationActivity3.this);
                poiSearch.searchPOIAsyn();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the flag after every change, so only the one setText from a picked result
                // is skipped and later typing searches again.
                searchEdit.setSelected(false);
            }
        });
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller reads the entity under "startEntity" or "endEntity" depending on the
                // mode.
                String intentName = (departure ? "startEntity" : "endEntity");
                Intent result = new Intent();
                result.putExtra(intentName, (Serializable) positions.get(position));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiItem poi = (PoiItem) parent.getAdapter().getItem(position);
                // Must come before setText so onTextChanged sees the flag and skips searching for
                // the picked title.
                searchEdit.setSelected(true);
                searchEdit.setText(poi.getTitle());
                LatLonPoint pt = poi.getLatLonPoint();
                LatLng latlng = new LatLng(pt.getLatitude(), pt.getLongitude());
                if (positions != null && positions.size() > 0) {
                    // Find the listed address closest to the picked point (distance in km)
                    int index = 0;
                    float distance = 0f;
                    for (int i = 0; i < positions.size(); i++) {
                        // calculateLineDistance returns metres, so a point 2500 m away gives 2.5.
                        float newDistance = AMapUtils.calculateLineDistance(latlng, new LatLng(positions.get(i).getLatitude(), positions.get(i).getLongitude())) / 1000f;
                        if (i == 0) {
                            distance = newDistance;
                            index = i;
                        }
                        // The strict comparison keeps the earliest of equal distances: km values
                        // 3.2, 1.5, 1.5 end with index 1.
                        if (distance > newDistance) {
                            distance = newDistance;
                            index = i;
                        }
                    }
                    recommendView.setText("为您推荐距离最近" + title + ":\t" + positions.get(index).address);
                    // Returns to the list view, now showing the recommendation. The user still has
                    // to tap a listed address to return a result.
                    showSearchMode(false);
                }
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // rcode is not checked; only a null result is ignored.
        if (result == null) {
            return;
        }
        pois = result.getPois();
        // Results can arrive after the field was cleared, so the current text decides whether to
        // show them or go back to the address list.
        if (!TextUtils.isEmpty(searchEdit.getText())) {
            showSearchMode(true);
            searchAdapter.setPois(pois);
        } else {
            showSearchMode(false);
            searchAdapter.setPois(null);
        }
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {

    }

    /**
     * true shows only the POI result list. false shows the heading, address list and
     * recommendation line, and hides the results.
     */
    private void showSearchMode(boolean showSearch) {
        if (showSearch) {
            titleView.setVisibility(View.GONE);
            addressList.setVisibility(View.GONE);
            recommendView.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            addressList.setVisibility(View.VISIBLE);
            recommendView.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the entity list for addressList. The list may be null, in which case getCount reports
     * zero rows.
     */
    private class AddressAdapter extends BaseAdapter {

        private Context context;
        private List<PositionEntity> positions;
        private boolean showDistance;

        public AddressAdapter(Context context, List<PositionEntity> positions) {
            this.context = context;
            this.positions = positions;
        }

        class ViewHolder {
            TextView addressText;
            TextView distanceText;
        }

        public void setPositions(List<PositionEntity> positions) {
            this.positions = positions;
        }

        public void setShowDistance(boolean showDistance) {
            this.showDistance = showDistance;
        }

        @Override
        public int getCount() {
            return positions != null ? positions.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return positions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given. The ViewHolder tag saves the
            // findViewById lookups on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_address_point, parent, false);
                holder.addressText = (TextView) convertView.findViewById(R.id.tv_text);
                holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.addressText.setBackgroundResource(0);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.addressText.setText(positions.get(position).address);
            // The distance label needs a positive distance, distance mode on, and a non-empty
            // district in the app's stored location info. Otherwise it is hidden, so a recycled
            // row does not keep an old value.
            if (positions.get(position).distance > 0.0F && showDistance && !TextUtils.isEmpty(AppManager.getInstance().getLocationInfo().getDistrict())) {
                holder.distanceText.setVisibility(View.VISIBLE);
                // The float is printed as is, so 2.5 gives "2.5公里".
                holder.distanceText.setText(positions.get(position).distance + "公里");
            } else {
                holder.distanceText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
