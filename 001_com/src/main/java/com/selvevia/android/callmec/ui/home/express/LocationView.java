/*
 * Provides an address picker view. With an empty search box it shows a baseline list of up to 15
 * places: the newest saved places for the current city, topped up with results from a category
 * keyword search. Typed text switches the list to live search results. A tapped item, or the
 * stored home or company address, goes to OnLocationSelectListener. The list state lives in the
 * shared positions list and adapter. The detached flag gates late async callbacks, and a tag on
 * searchEdit tells a city-change clear apart from the user clearing the box. Callers are expected
 * to call setup after construction; airport mode skips history and limits every search to airport
 * keywords.
 */
package com.selvevia.android.callmec.ui.home.express;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evriza.platform.widget.EditTextDel;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.map.PoiResultAdapter;
import com.selvevia.android.callmec.common.map.PoiSearchHelper;
import com.selvevia.android.callmec.consts.SafeText;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.common.PoiSearchActivity;
import com.selvevia.android.callmec.ui.home.main.HomeMainHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocationView extends FrameLayout {

    /**
     * Baseline list shown when the search box is empty: history first, then default search
     * results, capped at 15 by getHistoryAndSearchData; mode 1 fills it from a nearby search
     * instead.
     */
    private List<PositionInfo> positions = new ArrayList<>();
    /**
     * Created lazily by the first showPositions and reused afterwards; searchByText also hands it
     * to PoiSearchHelper as the result target, and onDetachedFromWindow drops it when a typed
     * search was pending.
     */
    private PoiResultAdapter adapter;
    private OnLocationSelectListener locationListener;
    /**
     * Typed-text search in flight; it is suppressed and dropped on the next text change or on
     * detach, so stale results are cut off.
     */
    private PoiSearchHelper searchTask;
    /**
     * Value 1 makes setup run a nearby search around the given point; any other value loads
     * history plus keyword results.
     */
    private int mode;
    /**
     * When 2, picking a list item also saves the selected city through saveExpressArea.
     */
    private int selectType;
    /**
     * Starts true, becomes false in initView and true again on detach; every async callback
     * returns early while it is true.
     */
    private boolean detached = true;
    private boolean airport; // true-机场地址查询
    private UserInfoBean user;
    private View searchLayout;
    private TextView cityText;
    private EditTextDel searchEdit;
    private TextView cancelText;
    private ListView resultList;
    private View homeLayout;
    private TextView homeAddressText;
    private View companyLayout;
    private TextView companyAddressText;

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sorts by time descending, so the most recently saved places come first; times 300, 100, 200
     * become 300, 200, 100.
     */
    private Comparator<PositionInfo> getComparator() {
        return new Comparator<PositionInfo>() {

            @Override
            public int compare(PositionInfo lhs, PositionInfo rhs) {
                if (lhs.time > rhs.time) { // 时间大的排在前面
                    return -1;
                } else if (lhs.time < rhs.time) {
                    return 1;
                }
                return 0;
            }
        };
    }

    /**
     * Outside airport mode this clears positions, refills it with at most 15 saved places for the
     * current city, shows them at once, and stops if 15 were found. Otherwise it starts a keyword
     * search whose callback tops the list up to 15. In airport mode history is skipped and only
     * airport results are appended.
     */
    private void getHistoryAndSearchData() {
        if (!airport) {
            positions.clear();
            List<PositionInfo> list = HomeMainHelper.loadSpecialAreasByCity(getContext(), getPoiCity());
            if (list != null && !list.isEmpty()) {
                Collections.sort(list, getComparator());
                // With 20 saved entries the newest 15 are kept and the early return below skips
                // the search.
                if (list.size() >= 15) {
                    positions.addAll(list.subList(0, 15));
                } else {
                    positions.addAll(list);
                }
                showPositions(positions);
            }
            if (positions.size() >= 15) {
                return;
            }
        }
        PoiSearchHelper task = new PoiSearchHelper(getContext(), new PositionsCallback() {

            @Override
            public void onPositionsLoaded(List<PositionInfo> list) {
                // The search can finish after the view left the window; results are then ignored.
                if (detached) {
                    return;
                }
                // Nine history entries leave 6 slots, so 10 results add only the first 6; the list
                // is still shown when no results arrive, so history stays visible.
                int leftCount = 15 - positions.size();
                if (list != null && leftCount > 0) {
                    if (list.size() <= leftCount) {
                        positions.addAll(list);
                    } else {
                        positions.addAll(list.subList(0, leftCount));
                    }
                }
                showPositions(positions);
            }
        });
        String keywords;

        // 机场地址查询只查询机场
        if (airport) {
            keywords = "机场|航站楼";
        } else {
            keywords = "汽车服务|汽车销售|汽车维修|通行设施|事件活动|公共设施|地名地址信息|道路附属设施"
                    + "|公司企业|金融保险服务|交通设施服务|科教文化服务|政府机构及社会团体|商务住宅|风景名胜"
                    + "|住宿服务|医疗保健服务|体育休闲服务|生活服务|购物服务|餐饮服务|摩托车服务";
        }
        // An empty query text with a category filter returns general places of these types in the
        // current city.
        task.searchByKeyword("", keywords, getPoiCity());
    }

    /**
     * Uses the city shown in cityText, falling back to the session's current location city when
     * none is shown.
     */
    private String getPoiCity() {
        String city = cityText.getText().toString();
        if (TextUtils.isEmpty(city)) {
            city = UserSession.location.getCity();
        }
        return city;
    }

    /**
     * Builds the history record for a picked place: it copies the location fields, marks it as not
     * a search result, stores the selected city as superiorCity and stamps the current time, which
     * the comparator ranks by.
     */
    private PositionInfo copyPosition(PositionInfo positionInfo, String city) {
        PositionInfo copy = new PositionInfo();
        copy.latitude = positionInfo.latitude;
        copy.longitude = positionInfo.longitude;
        copy.address = positionInfo.address;
        copy.desc = positionInfo.desc;
        copy.distance = positionInfo.distance;
        copy.city = positionInfo.city;
        copy.district = positionInfo.district;
        copy.adName = positionInfo.adName;
        copy.province = positionInfo.province;
        copy.orderArea = positionInfo.orderArea;
        copy.poiId = positionInfo.poiId;
        copy.adCode = positionInfo.adCode;
        copy.cityCode = positionInfo.cityCode;
        copy.isSearch = false;
        copy.superiorCity = city;
        copy.time = System.currentTimeMillis();
        return copy;
    }

    private void initView() {
        // Cleared here so callbacks from searches started by setup are delivered.
        detached = false;
        LayoutInflater.from(getContext()).inflate(2131493098, this, true);
        searchLayout = findViewById(R.id.via_address_layout);
        cityText = (TextView)findViewById(R.id.address_select_city);
        searchEdit = (EditTextDel)findViewById(R.id.address_search_edit);
        cancelText = (TextView)findViewById(R.id.address_cancel);
        homeLayout = findViewById(R.id.address_home_layout);
        homeAddressText = (TextView)findViewById(R.id.address_home_text);
        companyLayout = findViewById(R.id.address_company_layout);
        companyAddressText = (TextView)findViewById(R.id.address_company_text);
        resultList = (ListView)findViewById(R.id.address_result_list);

        searchLayout.setVisibility(VISIBLE);
        // Focuses the search box so typing starts a search at once.
        searchEdit.requestFocus();
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit goes through here, including the programmatic clear in setCity.
                onSearchTextChanged(s);
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing has been listed yet, so there is nothing to pick.
                if (adapter == null) {
                    return;
                }
                String city = cityText.getText().toString();
                PositionInfo item = adapter.getItem(position);

                if (selectType == 2) {
                    HomeMainHelper.saveExpressArea(getContext(), city);
                }
                // 保存选择的位置
                HomeMainHelper.saveSpecialArea(getContext(), copyPosition(item, city));
                // The listener receives the adapter's item itself, while history gets the
                // time-stamped copy.
                if (locationListener != null) {
                    locationListener.onLocationSelected(item);
                }
            }
        });
        homeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user == null || TextUtils.isEmpty(user.homeAddress)) { // 还没设置位置，则先去设置
                    // Request code 4097 is used for home and 4098 for company, and the hosting
                    // Activity handles the result; the view's context must be an Activity for this
                    // cast.
                    Intent intent = new Intent(getContext(), PoiSearchActivity.class);
                    ((Activity)getContext()).startActivityForResult(intent, 4097);
                } else {
                    if (locationListener != null) {
                        PositionInfo e = new PositionInfo();
                        // Coordinates are stored as strings on the user bean and parsed here;
                        // parseDouble throws if a value is null or not a number.
                        e.latitude = Double.parseDouble(user.homeLatitude);
                        e.longitude = Double.parseDouble(user.homeLongitude);
                        e.address = user.homeAddress;
                        locationListener.onLocationSelected(e);
                    }
                }
            }
        });
        companyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user == null || TextUtils.isEmpty(user.companyAddress)) {
                    Intent intent = new Intent(getContext(), PoiSearchActivity.class);
                    ((Activity)getContext()).startActivityForResult(intent, 4098);
                } else {
                    if (locationListener != null) {
                        PositionInfo e = new PositionInfo();
                        e.latitude = Double.parseDouble(user.companyLatitude);
                        e.longitude = Double.parseDouble(user.companyLongitude);
                        e.address = user.companyAddress;
                        locationListener.onLocationSelected(e);
                    }
                }
            }
        });
    }

    /**
     * Any pending typed search is suppressed first so its late results cannot overwrite the list
     * chosen below; the tag and the text then select one of three cases.
     */
    private void onSearchTextChanged(CharSequence s) {
        if (searchTask != null) {
            searchTask.setSuppressResults(true);
            searchTask = null;
        }
        // 搜索框内容还为空，使用上次记录的即可
        if (searchEdit.getTag() == null && TextUtils.isEmpty(s)) {
            // The user emptied the box, so the baseline list is shown again without a new query.
            showPositions(positions);
        } else if (searchEdit.getTag() != null && TextUtils.isEmpty(s)) { // 切换城市后清空了输入框，需要重新查询
            // The tag marks the clear done by setCity after a city change, so it is reset and the
            // baseline is rebuilt for the new city.
            searchEdit.setTag(null);
            getHistoryAndSearchData();
        } else {
            // Non-empty text clears any leftover tag and runs a typed search.
            searchEdit.setTag(null);
            searchByText();
        }
    }

    /**
     * Airport search through the AMap PoiSearch API: the typed keyword is limited to airport types
     * in the current city, with one page of 15 results.
     */
    private void searchPoi() {
        final String keyword = searchEdit.getText().toString();
        PoiSearch.Query query = new PoiSearch.Query(keyword, "机场|航站楼", SafeText.filterSensitive(
                    getPoiCity()));
        query.setPageSize(15);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(PoiResult result, int errCode) {
                // The keyword is captured when the query starts; if the box text changed
                // meanwhile, the result is stale and dropped.
                if (detached || !keyword.equals(searchEdit.getText().toString())) {
                    return;
                }
                if (result == null || result.getPois() == null) {
                    return;
                }
                ArrayList<PositionInfo> allPoinfos = new ArrayList<>();
                List<PoiItem> poiItems = result.getPois();
                for (PoiItem item : poiItems) {
                    // Uses the POI's entrance point when it has one, otherwise the POI's own
                    // coordinate.
                    LatLonPoint point = item.getEnter();
                    if (point == null) {
                        point = item.getLatLonPoint();
                    }
                    double latitude = point.getLatitude();
                    double longitude = point.getLongitude();
                    String desc = item.getTitle();
                    String address = item.getSnippet();
                    String city = item.getAdName();
                    PositionInfo positionInfo = new PositionInfo(latitude, longitude, desc, address, city);
                    // Marks live results, as opposed to history copies, whose flag is false.
                    positionInfo.isSearch = true;
                    allPoinfos.add(positionInfo);
                }
                // The results replace what the adapter shows but not positions, so clearing the
                // box restores the baseline.
                showPositions(allPoinfos);
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int errCode) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    private void searchByText() {
        // 机场地址查询，只查询机场
        if (airport) {
            searchPoi();
        } else {
            // The adapter is the result target here; a later setSuppressResults on this helper
            // stops it from updating the list.
            searchTask = new PoiSearchHelper(getContext(), adapter);
            String keyword = searchEdit.getText().toString().trim();
            searchTask.searchByKeyword(keyword, "汽车服务|汽车销售|汽车维修|通行设施|事件活动|公共设施|地名地址信息"
                            + "|道路附属设施" + "|公司企业|金融保险服务|交通设施服务|科教文化服务|政府机构及社会团体|商务住宅|风景名胜"
                            + "|住宿服务|医疗保健服务|体育休闲服务|生活服务|购物服务|餐饮服务|摩托车服务",
                    getPoiCity());
        }
    }

    /**
     * The first call wraps the given list in a new adapter and attaches it; later calls swap in
     * the list. The list object itself is passed, so showing positions shares it with the adapter.
     */
    private void showPositions(List<PositionInfo> positions) {
        if (adapter == null) {
            adapter = new PoiResultAdapter(getContext(), positions);
            resultList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setItems(positions);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the raw text, which may be empty, unlike getPoiCity.
     */
    public String getSelectCity() {
        return cityText.getText().toString();
    }

    /**
     * The flag is set before the cancellation so any callback that arrives later is ignored; the
     * adapter is dropped only when a typed search was pending.
     */
    @Override protected void onDetachedFromWindow() {
        detached = true;
        // 取消未完成的查询
        if (searchTask != null) {
            adapter = null;
            searchTask.setSuppressResults(true);
            searchTask = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置城市，以便查询可用的位置
     */
    public void setCity(String city, boolean updateHistoryAndResult) {
        // An empty city shows the hint string instead.
        if (TextUtils.isEmpty(city)) {
            String hint = getContext().getString(2131690110);
            cityText.setHint(hint);
        } else {
            cityText.setHint("");
        }
        // The previous text is read before it is overwritten so the two cities can be compared.
        String preCity = cityText.getText().toString();
        cityText.setText(city);
        if (updateHistoryAndResult && city != null) {
            // 如果改变了城市，则先清空之前的历史记录，查询下次需要重新获取一次
            if (adapter != null && !preCity.contains(city)) { // 有可能切换到同一个城市
                adapter.setItems(null);
                adapter.notifyDataSetChanged();
            }
            // 重新获取搜索的结果, 在执行输入框内容变化会调用查询
            // 这里需要设置tag, 用于区分输入框内容确实为空
            searchEdit.setTag("");
            searchEdit.setText("");
        }
    }

    /**
     * 初始化该布局的内容
     */
    public void setup(int selectType, int mode, String city, LatLonPoint point, boolean airport) {
        // Stores the configuration before loading, since the loaders read airport and mode; a null
        // point in mode 1 shows an empty list.
        this.selectType = selectType;
        this.mode = mode;
        this.airport = airport;
        if (mode == 1) {
            if (point == null) {
                showPositions(null);
            } else {
                PoiSearchHelper task = new PoiSearchHelper(getContext(), new PositionsCallback() {
                    @Override public void onPositionsLoaded(List<PositionInfo> list) {
                        if (detached) {
                            return;
                        }
                        positions.addAll(list);
                        showPositions(positions);
                    }
                });
                task.searchNearby("", getPoiCity(), point);
            }
        } else {
            getHistoryAndSearchData();
        }
    }

    public void setCancelListener(OnClickListener cancelListener) {
        cancelText.setOnClickListener(cancelListener);
    }

    /**
     * Same as setCity with the history and results refreshed.
     */
    public void setCitySelect(String city) {
        setCity(city, true);
    }

    public void setCitySelectListener(OnClickListener listener) {
        cityText.setOnClickListener(listener);
    }

    public void setCompanyAddress(String addr) {
        companyAddressText.setText(addr);
    }

    public void setHomeAddress(String addr) {
        homeAddressText.setText(addr);
    }

    public void setLocationHint(String text) {
        searchEdit.setHint(text);
    }

    public void setOnLocationSelectListener(OnLocationSelectListener selectListener) {
        locationListener = selectListener;
    }

    /**
     * A null user clears both labels; the stored user also drives the home and company click
     * handlers.
     */
    public void setUser(UserInfoBean userInfoBean) {
        user = userInfoBean;
        homeAddressText.setText(userInfoBean == null ? null : userInfoBean.homeAddress);
        companyAddressText.setText(user == null ? null : user.companyAddress);
    }

    /**
     * 位置选择监听
     */
    public interface OnLocationSelectListener {
        /**
         * 用户已选择某个地址
         */
        void onLocationSelected(PositionInfo positionInfo);

    }
}
