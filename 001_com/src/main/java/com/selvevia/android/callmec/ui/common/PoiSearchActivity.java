/*
 * Address search screen. Typing in the search box runs an AMap keyword search in the user's
 * current city and lists the POIs found. When the screen opens, past search texts kept in
 * SharedPreferences are shown instead. Picking a POI records history and returns the PoiItem under
 * "poi_item" with RESULT_OK. Tapping a history entry only puts its text back in the box, and that
 * starts a new search.
 */
package com.selvevia.android.callmec.ui.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import butterknife.BindView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.PoiSearchUtils;

import java.util.List;

public class PoiSearchActivity extends AppThemeActivity {

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.lv_poi_search)
    ListView lvPoiSearch;

    @BindView(R.id.lv_poi_history)
    ListView lvPoiHistory;

    private SharedPreferences sp;
    /**
     * Holds the latest search result, which is also handed to the POI adapter. It is null until
     * the first search answers.
     */
    private List<PoiItem> poiItems;
    private PoiAdapter poiAdapter;
    /**
     * Built once in initView from the saved string, so entries saved later appear only the next
     * time the screen opens.
     */
    private HistoryAdapter adapter;

    /**
     * 保存历史记录
     */
    private void saveHistory(String title, int size) {
        // History is one comma-joined string under "key", newest first, with at most size entries:
        // the title goes in front of the first size - 1 old ones. For example, with size 3 and
        // stored "A,B,C", saving "D" builds ",A,B" and stores "D,A,B". If the title already
        // appears among those first size - 1 entries, the method returns and nothing is reordered.
        // A title containing a comma is read back later as two entries.
        String content = title;
        if (TextUtils.isEmpty(title)) {
            return;
        }
        String history = sp.getString("key", null);
        if (!TextUtils.isEmpty(history)) {
            String[] arr = history.split(",");
            String newHistory = "";
            for (int i = 0; i < arr.length; i++) {
                if (i < size - 1) {
                    if (TextUtils.equals(arr[i], title)) {
                        return;
                    }
                    newHistory = newHistory + "," + arr[i];
                }
            }
            content = content + newHistory;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key", content);
        editor.apply();
    }

    /**
     * 地址搜索
     */
    private void searchPoi(final String key) {
        // Every text change starts its own search for page 0 in the city from
        // UserSession.location. The final key captured here is what the callback compares with the
        // box.
        PoiSearchUtils.searchPoi(getBaseContext(), key, UserSession.location.getCity(), 0, new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A search that fails (an emptied box has no keyword) answers without a result,
                // and a reply for older text comes late; the list stays as it was.
                if (poiResult == null || !key.equals(etSearch.getText().toString())) {
                    return;
                }
                // The adapter is handed the new list, even an empty one, and then redrawn.
                poiItems = poiResult.getPois();
                poiAdapter.setItems(poiItems);
                poiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }

    private class HistoryAdapter extends BaseAdapter {
        private Context context;
        private String[] cityNames;

        public HistoryAdapter(Context context, String[] pois) {
            this.context = context;
            this.cityNames = pois;
        }

        @Override
        public int getCount() {
            return cityNames != null ? cityNames.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return cityNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated once and reused through the tag holder. The subtitle is hidden
            // because history entries are plain text.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_poi_adapter_layout, parent, false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_poi_title);
                viewHolder.subtitle = (TextView) convertView.findViewById(R.id.tv_item_poi_subtitle);
                viewHolder.subtitle.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(cityNames[position]);
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView subtitle;
        }
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_position_search);
    }

    /**
     * sp must already be set. With saved history, the history list is shown and results are
     * hidden; with none, the empty results list is shown.
     */
    protected void initView() {
        poiAdapter = new PoiAdapter(this, poiItems);
        lvPoiSearch.setAdapter(poiAdapter);

        String history = sp.getString("key", null);
        if (!TextUtils.isEmpty(history)) {
            String[] arr = history.split(",");
            adapter = new HistoryAdapter(this, arr);
            lvPoiHistory.setAdapter(adapter);
            lvPoiHistory.setVisibility(View.VISIBLE);
            lvPoiSearch.setVisibility(View.INVISIBLE);
        } else {
            lvPoiSearch.setVisibility(View.VISIBLE);
            lvPoiHistory.setVisibility(View.INVISIBLE);
        }

        // 搜索框发生变化
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // Any change, including clearing the box, switches to the results list. History
                // shows again only when the screen is reopened.
                lvPoiHistory.setVisibility(View.INVISIBLE);
                lvPoiSearch.setVisibility(View.VISIBLE);
                searchPoi(key);
            }
        });

        lvPoiSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final PoiItem item = (PoiItem) parent.getAdapter().getItem(position);
                if (null != item) {
                    // The typed text is saved rather than the POI title when there is one. 20 caps
                    // the stored entries.
                    String key = etSearch.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        // 添加到历史记录
                        saveHistory(item.getTitle(), 20);
                    } else {
                        saveHistory(key, 20);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("poi_item", item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        lvPoiHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String history = (String) parent.getAdapter().getItem(position);
                if (!TextUtils.isEmpty(history)) {
                    // setText fires afterTextChanged, which hides history and searches for this
                    // text.
                    etSearch.setText(history);
                }
            }
        });
    }

    @Override
    protected void onContentAdded() {
        // This must run before initView, which reads sp.
        sp = getSharedPreferences("history", MODE_PRIVATE);

        setTitle("选择地址");
        initView();
    }
}
