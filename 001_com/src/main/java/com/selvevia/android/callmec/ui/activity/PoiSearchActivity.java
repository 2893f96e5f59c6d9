/*
 * Lets the user search for points of interest by keyword and hands the chosen one back to the
 * calling screen. At start it reads a comma-joined history string from private preferences and
 * shows it in place of the result list. Each edit of the search box swaps the two lists and runs a
 * search in the current city from AppManager's location info. A search reply refills the result
 * adapter only if the box still holds that keyword. Tapping a history entry copies it into the
 * box, which starts a search through the text watcher. Tapping a result saves the typed text, or
 * the result's title, at the front of the history, then finishes with the PoiItem in a RESULT_OK
 * intent.
 */
package com.selvevia.android.callmec.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.PoiItemAdapter;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.PoiSearchUtil;

import java.util.List;

/**
 * POI搜索界面
 *
 */

public class PoiSearchActivity extends BaseActivity {

    private EditText searchEdit;
    private ListView poiListView;
    private ListView historyListView;
    private PoiItemAdapter poiAdapter;
    private HistoryAdapter historyAdapter;
    private SharedPreferences historyPrefs;

    /**
     * Null when the result adapter is built in initData; each accepted search reply replaces it.
     */
    private List<PoiItem> poiItems;

    @Override
    protected void init() {
        super.init();
        // initData reads this field, so it must be set before initData runs.
        historyPrefs = getSharedPreferences("history", MODE_PRIVATE);
    }

    @Override
    protected void onTitleBarReady(View backBtn, TextView title, TextView settingBtn, TextView cancelBtn) {
        settingBtn.setText("选择地址");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poi_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        searchEdit = (EditText) findViewById(R.id.et_search);
        poiListView = (ListView) findViewById(R.id.lv_poi_search);
        historyListView = (ListView) findViewById(R.id.lv_poi_history);

        poiAdapter = new PoiItemAdapter(PoiSearchActivity.this, poiItems); // 初始化搜索列表
        poiListView.setAdapter(poiAdapter);

        // All history lives under "key" as one string, newest first, so an address that contains a
        // comma comes back as two entries.
        String history = historyPrefs.getString("key", null);

        // When there is history, the history list takes the screen and the empty result list stays
        // hidden until the user types.
        if (!TextUtils.isEmpty(history)) {
            String[] data = history.split(",");
            historyAdapter = new HistoryAdapter(PoiSearchActivity.this, data);
            historyListView.setAdapter(historyAdapter);
            historyListView.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.INVISIBLE);
        } else {
            // 没有搜索历史
            poiListView.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据输入的地址获取联想的地址列表
                historyListView.setVisibility(View.INVISIBLE);
                poiListView.setVisibility(View.VISIBLE);
                // This runs on every edit, including setText from a history tap, so each keystroke
                // starts a new search; clearing the box searches with an empty keyword.
                buildTransaction(s.toString());
            }
        });

        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it reflects whichever result set was last
                // applied.
                PoiItem poiItem = (PoiItem) parent.getAdapter().getItem(position);
                if(poiItem != null){
                    String addressInput = searchEdit.getText().toString();
                    // The typed text is preferred as the history entry; the POI title is used only
                    // when the box is empty, and the history holds at most 20 entries.
                    if (TextUtils.isEmpty(addressInput)) {
                        saveHistory(poiItem.getTitle(), 20);
                    } else {
                        saveHistory(addressInput, 20);
                    }

                    Intent data = new Intent();
                    data.putExtra("poi_item", poiItem);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String address = (String) parent.getAdapter().getItem(position);
                if (!TextUtils.isEmpty(address)) {
                    // Setting the text fires afterTextChanged, which hides this list and searches
                    // for the address.
                    searchEdit.setText(address);
                }
            }
        });
    }

    /**
     * 搜索POI地址
     *
     * @param keyword
     */
    private void buildTransaction(final String keyword) {
        // The reply arrives later through the listener, so several searches can be in flight at
        // once while the user types.
        PoiSearchUtil.search(getBaseContext(), keyword, AppManager.getInstance().getLocationInfo().getCity(), 0, new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Stale replies are dropped: after typing "a" then "ab", a late reply for "a" no
                // longer matches the box and is ignored.
                if (poiResult == null || !keyword.equals(searchEdit.getText().toString())) {
                    return;
                }
                poiItems = poiResult.getPois();
                poiAdapter.setItems(poiItems);
                poiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }

    /**
     * 保存搜索输入历史
     *
     * @param addressInput
     * @param maxSize
     */
    private void saveHistory(String addressInput, int maxSize) {
        // Empty input leaves the stored history unchanged.
        if (!TextUtils.isEmpty(addressInput)) {
            String history = historyPrefs.getString("key", null);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(history)) {
                String[] data = history.split(",");
                for (int i = 0; i < data.length; i++) {
                    // Only the first maxSize-1 old entries are kept after the new one. With
                    // maxSize 20 and 25 stored, indices 0 to 18 are copied and the loop breaks,
                    // giving 20 entries.
                    if (i < maxSize - 1) {
                        if (TextUtils.equals(data[i], addressInput)) {
                            // A match among the kept entries ends the method without writing, so a
                            // repeated address keeps its old position instead of moving to the
                            // front.
                            return;
                        }
                        sb.append(",").append(data[i]);
                    } else {
                        break;
                    }
                }
                // The new entry goes first: "b" with stored "a,c" becomes "b,a,c".
                addressInput = addressInput + sb.toString();
            }
            SharedPreferences.Editor editor = historyPrefs.edit();
            editor.putString("key", addressInput);
            // apply() stores the change in memory at once and writes it to disk in the background.
            editor.apply();
        }
    }

    /**
     * 历史记录
     */
    private class HistoryAdapter extends BaseAdapter {
        private Context context;
        private String[] items;

        public HistoryAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null array counts as empty, so getItem and getView are not called for it.
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is inflated only when there is no recycled view; recycled rows reuse
                // the holder stored in the tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_search_address, parent, false);
                holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
                holder.descText = (TextView) convertView.findViewById(R.id.tv_address_desc);
                // History rows show only the address, so the description line is hidden once when
                // the row is created.
                holder.descText.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.addressText.setText(items[position]);
            return convertView;
        }

        class ViewHolder {
            TextView addressText;
            TextView descText;
        }
    }

}
