/*
 * Lets the user pick a city or station location by combining three sources of choices into one
 * grouped list: saved search history, city names taken from line names returned by the listLine
 * service, and paged department rows from getDepartmentTree. Picking a grid item either returns a
 * name to the caller at once, or loads the line stations for both directions of the chosen route
 * and hands off to SelectLocationActivity2 or SelectLocationActivity3, whose result is relayed
 * back through onActivityResult. A text field runs a map POI search as the user types, and the
 * search button looks for a line whose first city matches the text exactly. Shared fields such as
 * loading, requestCounter, selectedAddressName and startEntity carry state between the
 * asynchronous callbacks, so their order of updates matters.
 */
package com.selvevia.android.callmec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.AddressAdapter;
import com.selvevia.android.callmec.adapter.PoiResultAdapter;
import com.selvevia.android.callmec.bean.AddressInfo;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.LineInfo;
import com.selvevia.android.callmec.bean.PositionEntity;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.HttpCallback;
import com.selvevia.android.callmec.util.PoiSearchHelper;
import com.selvevia.android.callmec.view.CustomGridView;
import com.xlf.nrl.NsRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

/**
 * Screen controller that also drives the pull-to-refresh layout: it reports whether pulling is
 * allowed and reacts to refresh and load-more gestures by paging the department tree.
 */
public class SelectLocationActivity1 extends BaseActivity implements NsRefreshLayout.NsRefreshLayoutController, NsRefreshLayout.NsRefreshLayoutListener {
    /**
     * Backing list for the grouped view, built in this order: an optional history group at index
     * 0, then an optional city group, then the department rows appended page by page.
     */
    private List<AddressInfo> addressInfos;
    /**
     * Department rows received since the last page-1 load; onRefresh uses it to remove exactly
     * those rows from addressInfos before reloading.
     */
    private List<AddressInfo> pageDepartments;
    private ListView operationListView;
    private boolean isDeparture;
    private String selectedAddressName;
    private String location;
    private String startAddress;
    private AddressListAdapter addressAdapter;
    /**
     * Static handle to the running instance, assigned in initData.
     */
    public static Activity currentActivity = null;
    private List<PositionEntity> startPositions;
    private List<PositionEntity> endPositions;
    private PositionEntity startEntity;
    private List<String> cityNames;
    private List<String> departmentLineNames;
    /**
     * Page counter for getDepartmentTree; onRefresh resets it to 1 and onLoadMore increments it.
     * pageSize is the threshold for deciding whether more pages exist.
     */
    private int page = 1, pageSize = 3;
    private List<LineInfo> lineInfos;
    /**
     * Request code read from the launching intent (default -1); it is reused to start the child
     * screens and to recognise their results.
     */
    private int requestCode;
    /**
     * Counts finished loadLineStations requests; since they are issued in pairs, an even value
     * means both directions of a pair have completed.
     */
    private int requestCounter;
    private SharedPreferences searchPrefs;
    /**
     * History string read once in initData; loadCityLines checks it to decide where the city group
     * is inserted.
     */
    private String searchHistory;
    private EditText searchEdit;
    private TextView searchButton;
    private NsRefreshLayout refreshLayout;
    /**
     * Set from the size of the last department page and returned by isPullLoadEnable, so load-more
     * is offered only while full pages keep arriving.
     */
    private boolean hasMoreData;
    private TextView emptyView;
    private ListView poiListView;
    private PoiResultAdapter poiAdapter;
    private List<PoiItem> poiItems;
    /**
     * True while a department or station lookup is in progress; grid clicks are ignored meanwhile
     * so a second selection cannot start overlapping requests.
     */
    private boolean loading;
    private boolean emptyList;

    @Override
    public void onTitleBarReady(View titleBar, TextView mLeftTextView, TextView mTitleTextView, TextView mRightTextView) {
        // The same title extra is forwarded to SelectLocationActivity2 and used as the hint on the
        // first department row.
        mTitleTextView.setText(getIntent().getStringExtra("title"));
    }

    /**
     * Adapter for the outer list: each row is a group with a title and a grid of child names, and
     * it also listens for clicks on every grid it creates, so one handler serves all groups.
     */
    private class AddressListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private List<AddressInfo> addressItems;
        /**
         * Group and child index of the highlighted grid cell; -1 means no cell is highlighted.
         * Only the row whose index equals selectedGroup shows a selection.
         */
        private int selectedGroup = -1;
        private int selectedChild = -1;
        private Context context;
        private boolean showMore;

        public AddressListAdapter(Context context, List<AddressInfo> addressItems) {
            this.context = context;
            this.addressItems = addressItems;
        }

        public void setShowMore(boolean showMore) {
            this.showMore = showMore;
        }

        public void setAddressItems(List<AddressInfo> addressItems) {
            this.addressItems = addressItems;
        }

        public void setSelectedGroup(int selectedGroup) {
            this.selectedGroup = selectedGroup;
        }

        public void setSelectedChild(int selectedChild) {
            this.selectedChild = selectedChild;
        }

        @Override
        public int getCount() {
            return addressItems != null ? addressItems.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return addressItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows 0 and 1 each get their own view type and all later rows share type 2, so
            // recycled views for the first two groups are kept in separate pools from the rest.
            return position >= 2 ? 2 : position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row view gets its own grid and grid adapter, stored in the holder so later
            // rebinding reuses them instead of creating new ones.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_lv_operation_address, viewGroup, false);
                viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.moreAddressText = (TextView) view.findViewById(R.id.tv_more_address);
                viewHolder.gridView = (CustomGridView) view.findViewById(R.id.cgv_centent);
                viewHolder.gridView.setOnItemClickListener(this);
                viewHolder.gridAdapter = new AddressAdapter(context, null);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            String hint = addressItems.get(i).getHint();
            // A non-empty hint shows an extra prompt line above the grid; loadDepartmentTree sets
            // that hint only on the first department row.
            if (!TextUtils.isEmpty(hint)) {
                viewHolder.moreAddressText.setVisibility(View.VISIBLE);
                viewHolder.moreAddressText.setText("更多热门" + hint + "请点击以下地区进入");
            } else {
                viewHolder.moreAddressText.setVisibility(View.GONE);
            }
            viewHolder.title.setText(addressItems.get(i).getShortName());
            // The grid is tagged with its group index so onItemClick can tell which group a tapped
            // child belongs to.
            viewHolder.gridView.setTag(i);
            viewHolder.gridView.setAdapter(viewHolder.gridAdapter);

            List<AddressInfo> children = addressItems.get(i).getChildren();
            List<String> items = null;
            // When the group has no children the grid gets a null item list and its selection
            // state is left as it was.
            if (children != null) {
                items = new ArrayList<>();
                for (int j = 0; j < children.size(); j++) {
                    items.add(children.get(j).getShortName());
                }
                // Only the grid of the selected group shows the selected child; every other grid
                // with children is reset to -1 because recycled views may carry an old selection.
                if (selectedGroup != i) {
                    viewHolder.gridAdapter.setSelectedPosition(-1);
                } else {
                    viewHolder.gridAdapter.setSelectedPosition(selectedChild);
                }
            }
            viewHolder.gridAdapter.setItems(items);
            viewHolder.gridAdapter.notifyDataSetChanged();
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            switch (adapterView.getId()) {
                case R.id.cgv_centent:
                    // Taps are dropped while a line lookup is running, keeping one selection in
                    // flight at a time.
                    if (loading) {
                        return;
                    }
                    if (adapterView.getAdapter() instanceof AddressAdapter) {
                        int position = (int) adapterView.getTag();
                        setSelectedGroup(position);
                        setSelectedChild(i);
                        AddressAdapter addressAdapter = (AddressAdapter) adapterView.getAdapter();
                        addressAdapter.setSelectedPosition(i);
                        addressAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                        // The name is taken from the grid adapter first; a child with a department
                        // id clears it again so that onActivityResult later uses the name returned
                        // by the child screen.
                        selectedAddressName = addressAdapter.getItemName(i);
                        String id = addressItems.get(position).getChildren().get(i).getId();
                        // Department rows carry an id and lead to their list of lines; history and
                        // city entries have no id and are handled as a direct city choice.
                        if (!TextUtils.isEmpty(id)) {
                            selectedAddressName = null;
                            loadDepartmentLines(id, page, pageSize);
                            return;
                        }
                        // For a departure choice the city name alone is the result; for a
                        // destination the stations of the route from startAddress to this city
                        // must be loaded first.
                        if (isDeparture) {
                            Intent intentDepartment = new Intent();
                            intentDepartment.putExtra("addressName", selectedAddressName);
                            setResult(RESULT_OK, intentDepartment);
                            finish();
                        } else {
                            loadBothDirections(startAddress, selectedAddressName);
                        }

                    }
                    break;
            }
        }

        class ViewHolder {
            TextView title;
            TextView moreAddressText;
            CustomGridView gridView;
            AddressAdapter gridAdapter;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_location1;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // Binds the views and attaches empty adapters; the outer adapter receives its data later
        // from the asynchronous loaders.
        emptyView = (TextView) findViewById(R.id.tv_null_data);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        refreshLayout = (NsRefreshLayout) findViewById(R.id.refreshLayout);
        operationListView = (ListView) findViewById(R.id.lv_operation_address);
        poiListView = (ListView) findViewById(R.id.lv_poi_search);
        addressAdapter = new AddressListAdapter(this, null);
        addressAdapter.setShowMore(!isDeparture);
        operationListView.setAdapter(addressAdapter);

        poiAdapter = new PoiResultAdapter(this, poiItems);
        poiListView.setAdapter(poiAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Builds the initial history group from the stored comma-separated list, then starts the
        // network loads that fill the rest of the list.
        searchPrefs = getSharedPreferences("search", MODE_PRIVATE);
        currentActivity = this;
        addressInfos = new ArrayList<>();
        pageDepartments = new ArrayList<>();
        cityNames = new ArrayList<>();
        departmentLineNames = new ArrayList<>();
        startPositions = new ArrayList<>();
        endPositions = new ArrayList<>();
        // Intent extras decide the mode: isDeparture selects departure picking, location is the
        // current city and startAddress is the already chosen departure used to build route names.
        requestCode = getIntent().getIntExtra("requestCode", -1);
        location = getIntent().getStringExtra("location");
        isDeparture = getIntent().getBooleanExtra("isDeparture", false);
        startAddress = getIntent().getStringExtra("startAddress");
        searchHistory = searchPrefs.getString("search_text", null);
        if (!TextUtils.isEmpty(searchHistory)) {
            // Each stored entry becomes a child of a single history group placed at index 0, so
            // later groups are inserted after it.
            String[] items = searchHistory.split(",");
            if (items.length > 0) {
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setShortName("历史搜索");
                List<AddressInfo> addressInfoList = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    AddressInfo addressInfo1 = new AddressInfo();
                    addressInfo1.setShortName(items[i]);
                    addressInfoList.add(addressInfo1);
                }
                addressInfo.setChildren(addressInfoList);
                addressInfos.add(0, addressInfo);
            }
        }

        // Departure with a known location loads that city's lines first and then the department
        // tree; without a location only the department tree is loaded. For a destination, the
        // query is startAddress followed by "-", e.g. "A-", to find lines starting at that city.
        if (isDeparture) {
            if (!TextUtils.isEmpty(location)) {
                emptyList = false;
                loadCityLines(location);
            } else {
                emptyList = true;
                loadDepartmentTree(1);
            }
        } else {
            loadCityLines(startAddress + "-");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Wires the search button, the pull-to-refresh callbacks, POI result clicks and the live
        // text search.
        searchButton.setOnClickListener(this);
        refreshLayout.setRefreshLayoutController(this);
        refreshLayout.setRefreshLayoutListener(this);

        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a POI records the typed text in history, or the POI title when the
                // field is empty, and returns the PoiItem and the mode to the caller.
                PoiItem item = (PoiItem) parent.getAdapter().getItem(position);
                if (item != null) {
                    String text = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        saveSearchHistory(item.getTitle(), 6);
                    } else {
                        saveSearchHistory(text, 6);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("poiItem", item);
                    intent.putExtra("isDeparture", isDeparture);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit shows the POI list and starts a new search; stale results are
                // filtered in buildTransaction.
                poiListView.setVisibility(View.VISIBLE);
                buildTransaction(editable.toString());
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_search:
                // The search button runs an exact line-city search on the trimmed text and does
                // nothing when the text is blank.
                String searchText = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(searchText)) {
                    searchLine(searchText);
                }
                break;
        }
    }

    /**
     * Starts a POI search for the given text. Because searches overlap while typing, a result is
     * applied only if the field still holds the exact text it was started for; a null result is
     * ignored.
     */
    private void buildTransaction(final String text) {
        PoiSearchHelper.searchPoi(getBaseContext(), text, "", 0, new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (poiResult == null || !text.equals(searchEdit.getText().toString())) {
                    return;
                }
                poiItems = poiResult.getPois();
                poiAdapter.setPoiItems(poiItems);
                poiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }

    /**
     * Requests up to 20 active lines matching the text and looks for one whose first city, the
     * part before the first "-", equals the text exactly; a match is saved to history and handled
     * like a grid pick of that city.
     */
    private void searchLine(final String searchText) {
        OkHttpUtils
                .post()
                .url("https://service.example/listLine")
                .addParams("token", getToken())
                .addParams("page", "1")
                .addParams("state", "1")
                .addParams("pageSize", "20")
                .addParams("name", searchText)
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponse(Object o, int i) {
                        HttpResponse<LineInfo> response = (HttpResponse<LineInfo>) o;
                        if (response != null) {
                            if (response.getError() == 0) {
                                String city = null;
                                lineInfos = response.getRows();
                                if (lineInfos != null) {
                                    for (int j = 0; j < lineInfos.size(); j++) {
                                        String address = lineInfos.get(j).getName();
                                        if (TextUtils.isEmpty(address)) {
                                            continue;
                                        }
                                        // For a line named "A-B" the first segment "A" is compared
                                        // with the search text; names with an empty first segment
                                        // are skipped.
                                        String[] citys = address.split("-");
                                        if (citys != null && citys.length > 0 && !TextUtils.isEmpty(citys[0])) {
                                            city = citys[0];
                                            if (TextUtils.equals(searchText, city)) {
                                                saveSearchHistory(city, 6);
                                                if (isDeparture) {
                                                    Intent intentDepartment = new Intent();
                                                    intentDepartment.putExtra("addressName", city);
                                                    setResult(RESULT_OK, intentDepartment);
                                                    finish();
                                                } else {
                                                    selectedAddressName = city;
                                                    loadBothDirections(startAddress, city);
                                                }
                                                // Returning here stops the scan at the first exact
                                                // match so the no-result toast below is not shown.
                                                return;
                                            }
                                        }
                                    }
                                }
                                // This is reached only when no line matched exactly, including
                                // when the service returned no rows, so the no-result toast is
                                // shown in each of those cases.
                                if (TextUtils.isEmpty(city) || !TextUtils.equals(searchText, city)) {
                                    Toast.makeText(getBaseContext(), "抱歉,你搜索的地点没有车辆···", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getBaseContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Stores searchText at the front of the comma-separated history, keeping at most count
     * entries. Example with count 6 and history "B,C,D,E,F,G": adding "A" copies the first five
     * into ",B,C,D,E,F" and saves "A,B,C,D,E,F". If the text already appears among the first
     * count-1 entries, nothing is written and its position is unchanged; empty text is ignored.
     */
    private void saveSearchHistory(String searchText, int count) {
        if (!TextUtils.isEmpty(searchText)) {
            String history = searchPrefs.getString("search_text", null);
            String rest = "";
            if (!TextUtils.isEmpty(history)) {
                String[] items = history.split(",");
                // Only the first count-1 old entries are scanned and kept, leaving room for the
                // new one at the front.
                for (int i = 0; i < items.length && i < count - 1; i++) {
                    if (TextUtils.equals(items[i], searchText)) {
                        return;
                    }
                    rest += "," + items[i];
                }
                searchText = searchText + rest;
            }
            SharedPreferences.Editor edit = searchPrefs.edit();
            edit.putString("search_text", searchText);
            edit.apply();
        }
    }

    /**
     * Loads active lines whose name matches the query and collects every distinct city segment of
     * their names into a new group. Nothing is requested when there is no token.
     */
    private void loadCityLines(final String city) {
        if (!TextUtils.isEmpty(getToken())) {
            OkHttpUtils
                    .post()
                    .url("https://service.example/listLine")
                    .addParams("token", getToken())
                    .addParams("state", "1")
                    .addParams("name", city)
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            showLoading();
                        }

                        // Set when onResponse runs, since onResponse hides the loading view
                        // itself; onAfter then hides it only for calls that ended without a
                        // response.
                        private boolean responded;

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            if (!responded) {
                                hideLoading();
                            }
                        }

                        @Override
                        public void onResponse(Object o, int i) {
                            responded = true;
                            HttpResponse<LineInfo> response = (HttpResponse<LineInfo>) o;
                            hideLoading();
                            if (response != null) {
                                if (response.getError() == 0) {
                                    lineInfos = response.getRows();
                                    if (lineInfos != null) {
                                        for (int j = 0; j < lineInfos.size(); j++) {
                                            String name = lineInfos.get(j).getName();
                                            if (TextUtils.isEmpty(name)) {
                                                continue;
                                            }
                                            String[] cityLines = name.split("-");
                                            if (cityLines != null) {
                                                for (int k = 0; k < cityLines.length; k++) {
                                                    String cityLineName = cityLines[k];
                                                    // For destination picking the departure city is
                                                    // excluded. Example: query "A-" gives
                                                    // city.split("-")[0] = "A"; lines "A-B" and "A-C"
                                                    // yield B and C, while A is skipped. For departure
                                                    // picking every segment is kept.
                                                    if (!cityNames.contains(cityLineName) && (isDeparture || !TextUtils.equals(cityLineName, city.split("-")[0]))) {
                                                        cityNames.add(cityLineName);
                                                    }
                                                }
                                            }
                                        }
                                        if (cityNames != null && cityNames.size() > 0) {
                                            AddressInfo addressInfo = new AddressInfo();
                                            if (isDeparture) {
                                                addressInfo.setShortName("当前城市 - " + location);
                                            } else {
                                                addressInfo.setShortName("热门城市");
                                            }
                                            List<AddressInfo> addressInfoList = new ArrayList<>();
                                            for (int k = 0; k < cityNames.size(); k++) {
                                                AddressInfo addressInfo1 = new AddressInfo();
                                                addressInfo1.setShortName(cityNames.get(k));
                                                addressInfoList.add(addressInfo1);
                                            }
                                            addressInfo.setChildren(addressInfoList);
                                            // The city group goes to index 0 when there is no
                                            // history, otherwise to index 1 right after the
                                            // history group built in initData.
                                            if (TextUtils.isEmpty(searchHistory)) {
                                                addressInfos.add(0, addressInfo);
                                            } else {
                                                addressInfos.add(1, addressInfo);
                                            }
                                        }
                                    }
                                    if (addressInfos == null || addressInfos.size() == 0) {
                                        emptyList = true;
                                    } else {
                                        emptyList = false;
                                    }
                                    // In departure mode the department tree is loaded next and
                                    // that call updates the adapter; in destination mode the list
                                    // is shown now.
                                    if (isDeparture) {
                                        loadDepartmentTree(1);
                                    } else {
                                        addressAdapter.setAddressItems(addressInfos);
                                        addressAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Loads one page of the department tree for the current page value and appends its rows to
     * addressInfos. Nothing is requested without a token.
     */
    private void loadDepartmentTree(int type) {
        if (!TextUtils.isEmpty(getToken())) {
            OkHttpUtils
                    .post()
                    .url("https://service.example/getDepartmentTree")
                    .addParams("token", getToken())
                    .addParams("type", String.valueOf(type))
                    .addParams("page", String.valueOf(page))
                    .addParams("pageSize", "3")
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            showLoading();
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            // Both pull gestures are finished here whatever the outcome, so the
                            // refresh layout is released even when the request fails.
                            refreshLayout.finishPullRefresh();
                            refreshLayout.finishPullLoad();
                            hideLoading();
                        }

                        // Page 1 clears the accumulated department rows; later pages are added to
                        // them. Only the rows of this page are then appended to addressInfos.
                        @Override
                        public void onResponse(Object o, int i) {
                            HttpResponse<AddressInfo> response = (HttpResponse<AddressInfo>) o;
                            if (response != null) {
                                if (response.getError() == 0) {
                                    if (page == 1) {
                                        if (pageDepartments != null) {
                                            pageDepartments.clear();
                                        }
                                    }
                                    List<AddressInfo> pageItems = response.getRows();
                                    if (pageItems != null && pageItems.size() > 0) {
                                        pageDepartments.addAll(pageItems);
                                    }
                                    if (pageDepartments.size() > 0) {
                                        // The first accumulated department row carries the hint
                                        // that makes the adapter show its extra prompt line.
                                        AddressInfo pageDepartmentInfo = pageDepartments.get(0);
                                        pageDepartmentInfo.setHint(getIntent().getStringExtra("title"));
                                    }
                                    if (pageItems != null) {
                                        addressInfos.addAll(pageItems);
                                    }
                                    // More pages are assumed only when this page returned at least
                                    // pageSize rows, which is the field value 3.
                                    if (pageItems == null || pageItems.size() < pageSize) {
                                        hasMoreData = false;
                                    } else {
                                        hasMoreData = true;
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The empty view is shown only when the whole list, history and city
                            // groups included, has no groups.
                            if (addressInfos == null || addressInfos.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                addressAdapter.setAddressItems(addressInfos);
                                addressAdapter.notifyDataSetChanged();
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean isPullRefreshEnable() {
        return true;
    }

    @Override
    public boolean isPullLoadEnable() {
        return hasMoreData;
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 removes only the previously loaded department rows, so the history
        // and city groups stay and the reload does not duplicate department rows.
        page = 1;
        if (addressInfos != null) {
            addressInfos.removeAll(pageDepartments);
        }
        loadDepartmentTree(1);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request, so the next page is asked for with the same
        // type.
        page += 1;
        loadDepartmentTree(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this screen's request code are relayed; both child screens are started
        // with that code.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                Intent intentDeparture = new Intent();
                // A name chosen on this screen takes precedence over the one returned;
                // loadDepartmentLines clears selectedAddressName before opening
                // SelectLocationActivity2 so that screen's choice is used there.
                intentDeparture.putExtra("addressName", TextUtils.isEmpty(selectedAddressName) ?
                        data.getStringExtra("addressName") : selectedAddressName);
                intentDeparture.putExtra("endEntity", data.getSerializableExtra("endEntity"));
                // The nearest start station computed by loadLineStations is preferred over any
                // start entity returned by the child screen.
                intentDeparture.putExtra("startEntity", startEntity != null ? startEntity : data
                        .getSerializableExtra("startEntity"));
                setResult(RESULT_OK, intentDeparture);
                finish();
            }
        }
    }

    /**
     * Lists the active lines of one department and reduces their names to distinct departure
     * cities. None found shows a toast, several open SelectLocationActivity2 for a choice, and
     * exactly one is used as if the user had picked it.
     */
    private void loadDepartmentLines(final String id, final int page, final int pageSize) {
        if (!TextUtils.isEmpty(id)) {
            if (!TextUtils.isEmpty(getToken())) {
                OkHttpUtils
                        .post()
                        .url("https://service.example/listLine")
                        .addParams("token", getToken())
                        .addParams("state", "1")
                        .addParams("departmentId", id)
                        .build()
                        .execute(new HttpCallback() {
                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                if (departmentLineNames != null) {
                                    departmentLineNames.clear();
                                }
                                // While set, clicks on grid items are ignored; it is cleared in
                                // onAfter here, or after the pair of loadLineStations requests
                                // when one was started.
                                loading = true;
                                showLoading();
                            }

                            private boolean stationsStarted;

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                // When a station pair was started, loading stays set here and is
                                // cleared by loadLineStations once both of its requests finish.
                                if (!stationsStarted) {
                                    loading = false;
                                }
                                hideLoading();
                            }

                            @Override
                            public void onResponse(Object o, int i) {
                                HttpResponse<LineInfo> response = (HttpResponse<LineInfo>) o;
                                if (response != null) {
                                    if (response.getError() == 0) {
                                        List<LineInfo> payload = response.getRows();
                                        if (payload != null) {
                                            for (int i1 = 0; i1 < payload.size(); i1++) {
                                                String city = payload.get(i1).getName();
                                                if (TextUtils.isEmpty(city)) {
                                                    continue;
                                                }
                                                String[] departments = city.split("-");
                                                // Only names with exactly two segments count; for
                                                // "A-B" the city "A" is collected once, and names
                                                // like "A" or "A-B-C" are skipped.
                                                if (departments.length == 2) {
                                                    city = departments[0];
                                                    if (!departmentLineNames.contains(city)) {
                                                        departmentLineNames.add(city);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (departmentLineNames == null || departmentLineNames.size() <= 0) {
                                    Toast.makeText(getBaseContext(), "附近没有车辆!", Toast.LENGTH_SHORT).show();
                                } else if (departmentLineNames.size() != 1) {
                                    // The start entity is reset so a stale nearest station from an
                                    // earlier pick is not returned with the child screen's result.
                                    startEntity = null;
                                    Intent intentDepartment = new Intent(getBaseContext(),
                                            SelectLocationActivity2.class);
                                    intentDepartment.putExtra("title", getIntent().getStringExtra("title"));
                                    intentDepartment.putExtra("addressDatas", (Serializable) departmentLineNames);
                                    intentDepartment.putExtra("isDeparture", isDeparture);
                                    intentDepartment.putExtra("startAddress", startAddress);
                                    intentDepartment.putExtra("requestCode", requestCode);
                                    startActivityForResult(intentDepartment, requestCode);
                                } else {
                                    // With a single city there is nothing to choose: departure
                                    // mode returns it directly and destination mode loads the
                                    // stations for startAddress to that city.
                                    selectedAddressName = departmentLineNames.get(0);
                                    if (!TextUtils.isEmpty(selectedAddressName)) {
                                        if (isDeparture) {
                                            Intent intentDepartment = new Intent();
                                            intentDepartment.putExtra("addressName", selectedAddressName);
                                            setResult(RESULT_OK, intentDepartment);
                                            finish();
                                        } else {
                                            stationsStarted = true;
                                            loadBothDirections(startAddress, selectedAddressName);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Fetches the first active line named addressName and turns its points string into station
     * entries sorted by distance from the current location. Type 1 keeps the nearest station as
     * startEntity; type 2 opens SelectLocationActivity3 with the sorted drop-off stations.
     */
    private void loadLineStations(final String addressName, final int type) {
        OkHttpUtils
                .post()
                .url("https://service.example/listLine")
                .addParams("token", AppManager.getInstance().getToken())
                .addParams("name", addressName)
                .addParams("page", "1")
                .addParams("state", "1")
                .addParams("pageSize", "1")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoading();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        requestCounter++;
                        // Both directions are requested together; hide loading once both have finished
                        if (requestCounter % 2 == 0) {
                            loading = false;
                            hideLoading();
                        }
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        HttpResponse<LineInfo> response = (HttpResponse<LineInfo>) o;
                        if (response != null && response.getError() == 0) {
                            List<LineInfo> lines = response.getRows();
                            if (lines != null && lines.size() > 0) {
                                String points = lines.get(0).getPoints();
                                if (!TextUtils.isEmpty(points)) {
                                    // Points are separated by ";" and each has the form
                                    // place:lng,lat, so index 1 of the coordinate pair is the
                                    // latitude and index 0 the longitude.
                                    List<String> stationInfos = Arrays.asList(points.split(";"));
                                    if (stationInfos != null && stationInfos.size() > 0) {
                                        List<PositionEntity> positionEntities = new ArrayList<>();
                                        LatLng currentLatLng = new LatLng(AppManager.getInstance().getLocationInfo().getLatitude(), AppManager.getInstance().getLocationInfo().getLongitude());
                                        PositionEntity positionEntity;
                                        // Locale.US symbols make the formatter write "." as the
                                        // decimal point, which Float.parseFloat needs; with "#.#"
                                        // the distance keeps one decimal.
                                        DecimalFormat format = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
                                        for (int j = 0; j < stationInfos.size(); j++) {
                                            String[] stations = stationInfos.get(j).split(":");
                                            String place = stations[0];
                                            String[] latLng = stations[1].split(",");
                                            double lat = Double.parseDouble(latLng[1]);
                                            double lng = Double.parseDouble(latLng[0]);
                                            LatLng finalLatLng = new LatLng(lat, lng);
                                            // Straight-line distance in metres converted to
                                            // kilometres and rounded. Example: 1234.5 m gives
                                            // 1.2345, formatted as "1.2", stored as 1.2f.
                                            float distance = AMapUtils.calculateLineDistance(currentLatLng, finalLatLng) / 1000;
                                            distance = Float.parseFloat(format.format(distance));
                                            positionEntity = new PositionEntity();
                                            positionEntity.latitude = lat;
                                            positionEntity.longitude = lng;
                                            positionEntity.address = place;
                                            positionEntity.distance = distance;
                                            positionEntities.add(positionEntity);
                                        }
                                        // Ascending distance order puts the nearest station at
                                        // index 0, which type 1 relies on for startEntity.
                                        Collections.sort(positionEntities, new Comparator<PositionEntity>() {
                                            @Override
                                            public int compare(PositionEntity p1, PositionEntity p2) {
                                                return coldCompare(p1, p2);
                                            }

                                            private int coldCompare(PositionEntity p1, PositionEntity p2) {
                                                if (p1.distance > p2.distance) {
                                                    return 1;
                                                } else if (p1.distance == p2.distance) {
                                                    return 0;
                                                }
                                                return -1;
                                            }
                                        });
                                        if (1 == type) {
                                            startPositions = positionEntities;
                                            startEntity = positionEntities.get(0);
                                        } else if (2 == type) {
                                            endPositions = positionEntities;
                                            Intent intent = new Intent(SelectLocationActivity1.this, SelectLocationActivity3.class);
                                            intent.putExtra("title", "下车地点");
                                            intent.putExtra("addressDatas", (Serializable) endPositions);
                                            // The city passed on is the first segment of the route
                                            // name, which for type 2 is the destination city.
                                            intent.putExtra("poiCity", addressName.split("-")[0]);
                                            startActivityForResult(intent, requestCode);
                                        }
                                        if (positionEntities == null || positionEntities.size() == 0) {
                                            Toast.makeText(getBaseContext(), "附近没有车辆!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            } else if (type == 2) {
                                searchEdit.setText(addressName.split("-")[0]);
                            }
                        }
                    }
                });
    }

    /**
     * Requests both directions of the route: with start "A" and target "B", "A-B" gives the start
     * stations (type 1) and "B-A" the end stations (type 2). loading stays set until
     * requestCounter shows both have finished.
     */
    private void loadBothDirections(String departureLocation, String targetLocation) {
        loading = true;
        startEntity = null;
        loadLineStations(departureLocation + "-" + targetLocation, 1);
        loadLineStations(targetLocation + "-" + departureLocation, 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back first hides a visible POI result list and consumes the key; only when that list is
        // not shown does it go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && poiListView != null && poiListView.isShown()) {
            poiListView.setVisibility(View.INVISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

}
