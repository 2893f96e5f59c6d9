/*
 * Lets the user pick a city from a searchable, letter-indexed list and hands it back to the caller
 * as the "city_data" extra with RESULT_OK. onContentAdded reads the intent extras, then initView
 * wires up the search box, side bar, item clicks and the floating letter header. initData then
 * chooses a data source from businessType and keyType: open-city groups from TripApi (cached in
 * AppDatabase), the local cache, or business cities. Each source fills the shared cities list and
 * calls showCities, which sorts the list, adds a recommendation row when businessType is 2,
 * records where each letter starts and gives the list to the adapter. The current-location row and
 * the back button close the screen with result codes that depend on autoIn.
 */
package com.selvevia.android.callmec.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.thread.ThreadManager;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.SideBar;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.BizCityBean;
import com.selvevia.android.callmec.data.api.beans.OpenCityGroupBean;
import com.selvevia.android.callmec.data.db.AppDatabase;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.data.info.CityInfo;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.home.main.HomeMainHelper;
import com.selvevia.android.callmec.util.CityLetterComparator;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Descriptions：城市选择
 */

public class OpenCitysActivity extends AppThemeActivity {

    /**
     * The full city list used for loading, searching and the scroll header. Open-city loading
     * replaces it, business-city loading appends to it, and the search box always filters against
     * it.
     */
    private List<CityInfo> cities = new ArrayList<>();

    /**
     * Maps each index letter to the list position of its first city. showCities fills it and the
     * side bar reads it to jump; an existing key is never overwritten.
     */
    private Map<String, Integer> letterPositions;
    private CityListAdapter cityAdapter;

    @BindView(R.id.input)
    EditText mInput;
    @BindView(R.id.city_current_loc)
    TextView mCurrent;
    @BindView(R.id.city_list)
    ListView mCityList;
    @BindView(R.id.top_grey_bar)
    TextView mTopGrey;
    @BindView(R.id.middle_textview)
    TextView mMiddle;
    @BindView(R.id.side_bar)
    SideBar mSideBar;
    @BindView(R.id.empty_view)
    View mEmptyV;

    /**
     * Height of the floating letter header. It can still be 0 before layout, so onScroll reads it
     * again while it is 0.
     */
    private int topGreyHeight;
    private FrameLayout.LayoutParams topGreyLayoutParams;
    /**
     * Static, so it is shared by every instance in the process. Only the first loadCities call
     * fetches from the server; later calls read the database cache instead.
     */
    private static boolean initialLoad = true;
    private String startCity;
    private int businessType;
    /**
     * Names for the recommendation row. It is created only when businessType is 2, and
     * collectRecommends keeps it to at most 6 entries.
     */
    private List<String> recommendCities;
    private CityInfo selectedCity;
    private HomeMainHelper locationHelper;
    private int keyType;
    private boolean autoIn; //是否是主页的自动进入

    @Override
    protected boolean needSetBackground() {
        return false;
    }

    @Override
    protected boolean needRegisterEventBus() {
        return true;
    }

    @Override
    protected View getContentView() {
        View view = inflate(R.layout.activity_cities);
        view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        return view;
    }

    @Override
    protected void onContentAdded() {
        needHeader(false);
        setBaseBg(ResourceUtils.getColor(R.color.whiteSmoke));
        setContentBackground(ResourceUtils.getColor(R.color.whiteSmoke));

        mInput.requestFocus();

        // When startCity matches the placeholder string, initData replaces it with the default
        // start city before the business-city request uses it.
        startCity = getIntent().getStringExtra("start_city");
        businessType = getIntent().getIntExtra("type_business", 0);

        keyType = getIntent().getIntExtra("key_type", 0);
        autoIn = getIntent().getBooleanExtra("is_auto_in", false);
        // Shows the location name already held in UserSession; onLocationNotice updates the row
        // when a new location arrives.
        updateLocationText(UserSession.location.getLocationCityName());
        // Both calls must finish before the user can type, because the text watcher added in
        // initView uses cityAdapter, which initData creates.
        initView();
        initData();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out-top exit animation is used only when autoIn is false.
        if (!autoIn) {
            overridePendingTransition(0, R.anim.anim_slide_out_top);
        }
    }

    private void initData() {
        if (TextUtils.equals(startCity, ResourceUtils.getString(R.string.start_city_placeholder))) {
            startCity = ResourceUtils.getString(R.string.start_city_default);
        }
        // The adapter starts with no list; showCities or the search filter fills it later.
        cityAdapter = new CityListAdapter(this, null);
        mCityList.setAdapter(cityAdapter);
        letterPositions = new HashMap<>();
        // With businessType 2 the location row and empty view are hidden and recommendations are
        // prepared; keyType 1 then loads open cities, and any other keyType loads business cities
        // for startCity. Otherwise keyType 2 loads all business cities, and anything else loads
        // open cities.
        if (businessType == 2) {
            mCurrent.setVisibility(View.GONE);
            mEmptyV.setVisibility(View.GONE);
            recommendCities = new ArrayList<>();
            if (keyType == 1) {
                loadCities();
            } else {
                loadBizCities();
            }
        } else if (keyType == 2) {
            loadAllBizCities();
        } else {
            loadCities();
        }
    }

    /**
     * With no name the row says the location is unknown and shows a next arrow, because tapping it
     * then starts location tracking in onClick; with a name the arrow and its padding are removed.
     */
    private void updateLocationText(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            mCurrent.setText(getString(R.string.current_location, getString(R.string.un_locate)));
            mCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_next, 0);
            mCurrent.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelOffset(R.dimen.dimen_10dp));
        } else {
            mCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mCurrent.setCompoundDrawablePadding(0);
            mCurrent.setText(getString(R.string.current_location, cityName));
        }
    }

    /**
     * Reads the cached city table. An exception is ignored and leaves cities as it was. A null or
     * empty result only shows the failure toast and leaves the adapter unchanged.
     */
    private void loadLocalCities() {
        try {
            cities = AppDatabase.getInstance(getApplication()).queryAll(CityInfo.class);
        } catch (Exception e) {

        }
        if (cities != null && cities.size() > 0) {
            showCities();
        } else {
            showToast(ResourceUtils.getString(R.string.load_city_data_failed));
        }
    }

    /**
     * The first call in the process asks the server. Later calls read the database after a 250 ms
     * delay posted through ThreadManager.
     */
    private void loadCities() {
        if (initialLoad) {
            loadOpenCities();
            initialLoad = false;
        } else {
            ThreadManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadLocalCities();
                }
            }, 250L);
        }
    }

    /**
     * Recommendations are collected from the list before it is sorted. The loader's onPostExecute
     * does the sorting and indexing, and returns early if the activity has already been destroyed.
     */
    private void showCities() {
        collectRecommends(cities);
        new CityPinyinLoader() {
            @Override
            protected void onPostExecute(List<CityInfo> cities) {
                super.onPostExecute(cities);
                if (isDestroyed()) {
                    return;
                }
                //排序
                Collections.sort(cities, new CityLetterComparator(getString(R.string.city_header_current_city)));
                if (businessType == 2) {
                    // The recommendation row is added after sorting and is inserted at index 0 of
                    // the cities field.
                    addRecommendCities();
                }
                //添加首字母对应的上下标
                List<String> listAll = new ArrayList<>();
                // Only the first city of each letter records its index, both in letterPositions
                // and in city.position, and the letters are collected in list order for the side
                // bar. Example: sorted letters A, A, B give A→0 and B→2, and the side bar shows
                // [A, B].
                for (int i = 0; i < cities.size(); i++) {
                    CityInfo city = cities.get(i);
                    if (!letterPositions.containsKey(city.letter)) {
                        letterPositions.put(city.letter, i);
                        city.position = i;
                        listAll.add(city.letter);
                    }
                }
                String[] sideBarIndexs = new String[listAll.size()];
                if (mSideBar != null) {
                    mSideBar.setIndexArr(listAll.toArray(sideBarIndexs));
                }
                // closeProgressDialog is called here because the success paths of the loaders
                // leave the dialog open until the list is shown.
                cityAdapter.setCities(cities);
                cityAdapter.notifyDataSetChanged();
                closeProgressDialog();
            }
        }.execute(cities);
    }

    private void initView() {
        if (mTopGrey == null) {//该界面已关闭
            return;
        }
        // This is usually 0 before the first layout pass.
        topGreyHeight = mTopGrey.getHeight();
        topGreyLayoutParams = (FrameLayout.LayoutParams) mTopGrey.getLayoutParams();
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the filtered matches without section titles and hides the
                // side bar, because letterPositions holds positions in the full list. Empty text
                // restores the full list, its titles and the side bar.
                if (!TextUtils.isEmpty(s) && cities != null) {
                    String input = s.toString().trim();
                    List<CityInfo> filterCities = filterCities(input, cities);
                    cityAdapter.setCities(filterCities);
                    cityAdapter.setSuppressTitle(true);
                    cityAdapter.notifyDataSetChanged();
                    mSideBar.setVisibility(View.INVISIBLE);
                } else {
                    cityAdapter.setCities(cities);
                    cityAdapter.setSuppressTitle(false);
                    cityAdapter.notifyDataSetChanged();
                    mSideBar.setVisibility(View.VISIBLE);
                }
            }
        });
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (cityAdapter == null || letterPositions == null) {
                    return;
                }
                Integer position = letterPositions.get(s);
                // The list jumps only for a known letter whose position is within the current row
                // count.
                if (position != null && position != -1 && position < mCityList.getCount()) {
                    mCityList.setSelection(position);
                }
            }
        });
        mSideBar.setTextSize(DeviceUtils.dp2px(this, 11.0F));
        mSideBar.setTextView(mMiddle);

        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so a click on a filtered result returns the
                // city that was shown.
                selectedCity = (CityInfo) parent.getAdapter().getItem(position);
                returnSelectedCity();
            }
        });
        // Keeps a letter header pinned over the list. tempLetter holds the letter the header shows
        // now, and the header is pushed only when the next row starts a different letter.
        mCityList.setOnScrollListener(new AbsListView.OnScrollListener() {
            String tempLetter = null;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListAdapter adapter = view.getAdapter();
                if (adapter instanceof CityListAdapter) {
                    //滚动时使top show区域平滑过渡
                    View firstView = view.getChildAt(0);
                    List<CityInfo> cities = ((CityListAdapter) adapter).getCities();
                    if (cities == null || firstView == null) return;
                    int allHeightOfFirstView = firstView.getHeight();
                    if (topGreyHeight == 0) {
                        topGreyHeight = mTopGrey.getHeight();
                    }
                    // How much of the first row is still visible. When this becomes no larger than
                    // the header height, the header is moved up by the difference, so the next
                    // section pushes it off the screen. Example: header 40, row height 100, top
                    // -70 gives 30 visible and a margin of -10.
                    int currentHeightOfFirstView = allHeightOfFirstView - Math.abs(firstView.getTop());
                    if (topGreyHeight >= currentHeightOfFirstView && visibleItemCount + 1 < cities.size()) {
                        //当前top头部文字与下一个不同时进行margin变换，避免该事件过于频繁，
                        if (!cities.get(firstVisibleItem + 1).letter.equalsIgnoreCase(tempLetter)) {
                            topGreyLayoutParams.setMargins(0, -(topGreyHeight - currentHeightOfFirstView), 0, 0);
                            mTopGrey.setLayoutParams(topGreyLayoutParams);
                        }
                    } else {//滚动时保证在原位
                        // Otherwise the header goes back to margin 0 and shows the letter of the
                        // first visible row.
                        tempLetter = cities.get(firstVisibleItem).letter;
                        mTopGrey.setText(cities.get(firstVisibleItem).letter);
                        topGreyLayoutParams.setMargins(0, 0, 0, 0);
                        mTopGrey.setLayoutParams(topGreyLayoutParams);//再收回
                    }
                }
            }
        });
    }

    private void addRecommendCities() {
        // Nothing is added when there are no recommendations. Otherwise one row is made whose
        // letter is the current-city label and whose recommends hold one CityInfo per name.
        if (recommendCities != null && !recommendCities.isEmpty()) {
            CityInfo current = new CityInfo();
            current.letter = getString(R.string.city_header_current_city);
            current.wholeSpell = getString(R.string.current_city_wholespell);
            current.recommends = new ArrayList<>();
            for (String city : recommendCities) {
                CityInfo cityInfo = new CityInfo();
                cityInfo.city = city;
                current.recommends.add(cityInfo);
            }
            // For keyType 1 collectRecommends puts the location city first, so only the first
            // entry is checked and flagged isLoc.
            if (keyType == 1 && !current.recommends.isEmpty()
                    && !TextUtils.isEmpty(UserSession.location.getLocationCityName())
                    && TextUtils.equals(current.recommends.get(0).city, UserSession.location.getLocationCityName())) {
                current.recommends.get(0).isLoc = true;
            }
            cities.add(0, current);
        }
    }

    /**
     * Returns selectedCity under "city_data" with RESULT_OK and closes the screen.
     */
    private void returnSelectedCity() {
        Intent back = new Intent();
        back.putExtra("city_data", selectedCity);
        setResult(Activity.RESULT_OK, back);
        finish();
    }

    /**
     * Runs only when businessType is 2. A valid name is a city's city field, or its name when city
     * is empty. For keyType 1 the location city goes first, even when it is not in the list.
     */
    private void collectRecommends(List<CityInfo> cities) {
        if (businessType == 2 && cities != null && !cities.isEmpty()) {
            //获取列表的所有支持的城市名
            List<String> openCities = new ArrayList<>();
            for (CityInfo city : cities) {
                openCities.add(TextUtils.isEmpty(city.city) ? city.name : city.city);
            }
            //将曾享用过的城市列为推荐
            List<String> historicalCities = HomeMainHelper.loadExpressAreaHistory(this);
            //将前置首条为当前定位城市
            if (keyType == 1 && !TextUtils.isEmpty(UserSession.location.getLocationCityName())) {
                recommendCities.add(UserSession.location.getLocationCityName());
            }
            if (historicalCities == null || historicalCities.isEmpty()) {
                return;
            }
            // Reverses the history list in place, so the end of the stored history is checked
            // first. A city is kept only when it is non-empty, in the list and not already added,
            // and the scan stops at 6 names in total. Example: the location city plus 7 valid
            // history cities gives the location city and 5 from history.
            Collections.reverse(historicalCities);
            for (String city : historicalCities) {
                if (!TextUtils.isEmpty(city) && openCities.contains(city) && !recommendCities.contains(city)) {
                    recommendCities.add(city);
                    if (recommendCities.size() == 6) {
                        return;//最多6个
                    }
                }
            }
        }
    }

    /**
     * Asks for business cities for startCity. Data on success is converted and appended to cities
     * and then shown. An empty result shows the server message or the generic failure toast.
     * Failure shows only a non-empty message. Each path closes the progress dialog, with
     * showCities closing it on success.
     */
    private void loadBizCities() {
        TripApi.getBizCities(this, startCity, 1, 2, new ResponseCallback<ResultBean<List<BizCityBean>>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
                closeProgressDialog();
            }

            @Override
            public void onSuccess(ResultBean<List<BizCityBean>> result) {
                if (result.data != null && result.data.size() > 0) {
                    List<CityInfo> cityInfos = CityInfoConverter.fromBizCities(result.data);
                    if (cityInfos != null) {
                        cities.addAll(cityInfos);
                    }
                    showCities();
                } else {
                    closeProgressDialog();
                    if (!TextUtils.isEmpty(result.message)) {
                        showToast(result.message);
                    } else {
                        showToast(ResourceUtils.getString(R.string.load_city_data_failed));
                    }
                }
            }
        });
    }

    /**
     * Lets code outside this class return a city the same way a row click does.
     */
    public void selectCity(CityInfo data) {
        selectedCity = data;
        returnSelectedCity();
    }

    /**
     * Data on success replaces cities and rebuilds the cache by deleting and then inserting. A
     * cache error is ignored and the list is still shown. Failure or an empty result falls back to
     * the cache through loadLocalCities.
     */
    public void loadOpenCities() {
        TripApi.getOpenCityGroups(this, new ResponseCallback<ResultBean<List<OpenCityGroupBean>>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                closeProgressDialog();
                loadLocalCities();
            }

            @Override
            public void onSuccess(ResultBean<List<OpenCityGroupBean>> result) {
                closeProgressDialog();
                if (result.data != null && result.data.size() > 0) {
                    cities = CityInfoConverter.fromOpenCityGroups(result.data);
                    try {
                        AppDatabase.getInstance(getApplication()).deleteAll(CityInfo.class);
                        AppDatabase.getInstance(getApplication()).insert(cities);
                    } catch (Exception e) {

                    }
                    showCities();
                } else {
                    loadLocalCities();
                }
            }
        });
    }

    /**
     * Same flow as loadBizCities, but with an empty city name and different request arguments, and
     * the converted list is added without a null check.
     */
    public void loadAllBizCities() {
        TripApi.getBizCities(this, "", 0, 11, new ResponseCallback<ResultBean<List<BizCityBean>>>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
                closeProgressDialog();
            }

            @Override
            public void onSuccess(ResultBean<List<BizCityBean>> result) {
                if (result.data != null && result.data.size() > 0) {
                    List<CityInfo> cityInfos = CityInfoConverter.fromBizCities(result.data);
                    cities.addAll(cityInfos);
                    showCities();
                } else {
                    closeProgressDialog();
                    if (!TextUtils.isEmpty(result.message)) {
                        showToast(result.message);
                    } else {
                        showToast(ResourceUtils.getString(R.string.load_city_data_failed));
                    }
                }
            }
        });
    }

    @OnClick({R.id.city_current_loc, R.id.base_tv_back
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.city_current_loc:
                // autoIn closes with result -2. With no known location the screen stays open and
                // starts tracking, and the result reaches onLocationNotice. Otherwise it closes
                // with RESULT_OK and "select_location" set to true.
                if (autoIn) {
                    setResult(-2);
                } else if (TextUtils.isEmpty(UserSession.location.getLocationCityName())) {
                    if (locationHelper == null) {
                        locationHelper = new HomeMainHelper();
                    }
                    locationHelper.startLocationTracking(this);
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("select_location", true);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.base_tv_back:
                // Only autoIn sets a result here; otherwise the screen closes without setting one.
                if (autoIn) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only if the location row was tapped while no location was known.
        if (locationHelper != null) {
            locationHelper.release(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key matches the back button: with autoIn it sets RESULT_OK before the
        // normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && autoIn) {
            setResult(Activity.RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered by EventBus on the main thread, since needRegisterEventBus returns true. Only the
     * location row text changes; the city list is not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationNotice(AMapLocation location) {
        if (location != null) {
            updateLocationText(TextUtils.equals(location.getAdCode(), "023") ?
                    CommonUtils.getCityDisplayName(location.getCityCode(), location.getDistrict())
                    : location.getCity());
        }
    }


    /**
     * 过滤供选择的城市
     */
    public synchronized List<CityInfo> filterCities(String filter, List<CityInfo> data) {
        // An empty filter returns an empty list. A city matches when its city or simpleSpell
        // contains the filter, or its wholeSpell starts with it, with both sides lower-cased in
        // Locale.CHINESE. Example: the filter "ab" matches a simpleSpell "xaby", but matches a
        // wholeSpell only if it begins with "ab". The recommendation row has no city but does have
        // a wholeSpell, so it can match by prefix. An equal city is added only once.
        List<CityInfo> matchCities = new ArrayList<>();
        if (TextUtils.isEmpty(filter)) {
            return matchCities;
        }
        for (CityInfo city : data) {
            if (filter == null || city == null) {
                continue;
            }
            String name = city.city;
            String simpleSpell = city.simpleSpell;
            String wholeSpell = city.wholeSpell;
            if ((name != null && name.toLowerCase(Locale.CHINESE).contains(filter.toLowerCase(Locale.CHINESE)))
                    || (simpleSpell != null && simpleSpell.toLowerCase(Locale.CHINESE).contains(filter.toLowerCase(Locale.CHINESE)))
                    || (wholeSpell != null && wholeSpell.toLowerCase(Locale.CHINESE).startsWith(filter.toLowerCase(Locale.CHINESE)))) {
                if (!matchCities.contains(city)) {
                    matchCities.add(city);
                }
            }
        }
        return matchCities;
    }

}
