/*
 * Lets the user pick a city from a letter-indexed list and hands the choice back to the calling
 * screen as an activity result. onContentAdded reads the intent extras and shows the located city,
 * then initView wires search, side bar, click and scroll listeners before setupData picks where
 * the list comes from. The list can come from the general server list on the first load in the
 * process (cached into the local database), from that database on later loads, or from start-city
 * or key-city server queries, chosen by business type and key type. Each successful load ends in
 * showCities, which builds recommendations, runs a background pinyin loader, sorts, indexes
 * section letters and fills the adapter. Tapping a row, calling selectCity, or tapping the
 * current-location row finishes the screen with a result.
 */
package com.selvevia.android.callmec.ui.common;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.view.SideBar;
import com.selvevia.android.callmec.data.api.beans.BizCityBean;
import com.selvevia.android.callmec.data.info.CityInfo;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.db.AppDatabase;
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

@Route(path = "/home/citychoose")
public class CitySelectActivity extends AppThemeActivity {
	/**
	 * Static, so it outlives each activity instance: only the first loadCities call after the
	 * process starts asks the server, and later calls read the database.
	 */
	private static boolean firstLaunch = true;
	@BindView(R.id.mInput) EditText mInput;
	@BindView(R.id.mCurrent) TextView mCurrent;
	@BindView(R.id.mCityList) ListView mCityList;
	@BindView(R.id.mTopGrey) TextView mTopGrey;
	@BindView(R.id.mMiddle) TextView mMiddle;
	@BindView(R.id.mSideBar) SideBar mSideBar;
	@BindView(R.id.mEmptyV) View mEmptyV;
	/**
	 * Shared working list: the loaders fill or replace it, showCities passes it to the pinyin
	 * loader, and the search watcher filters it or restores it when the query is cleared.
	 */
	private List<CityInfo> cities = new ArrayList<>();
	private int topGreyHeight;
	private FrameLayout.LayoutParams topGreyParams;
	private HomeMainHelper locationHelper;
	private CityInfo selectedCity;//表示选中的城市
	private CityListAdapter cityAdapter;
	/**
	 * Maps each section letter to the index of its first row in the sorted list; written in
	 * showCities, read by the side bar listener, and only ever added to.
	 */
	private Map<String,Integer> letterPositions;
	private int businessType;
	private List<String> recommendCities;//推荐城市
	private int keyType;//城市列表类型
	private String startCity;//起始城市
	private boolean autoIn;//是否为自动进入

	/**
	 * 初始化数据
	 */
	private void setupData() {
		// When the start city equals one resource string, it is swapped for another resource
		// string before loadStartCityList sends it.
		if (TextUtils.equals(startCity, ResourceUtils.getString(R.string.mdz))) {
			startCity = ResourceUtils.getString(R.string.bd);
		}
		// The adapter starts with no data; showCities supplies the list once a loader finishes.
		cityAdapter = new CityListAdapter(this, null);
		mCityList.setAdapter(cityAdapter);
		letterPositions = new HashMap<>();

		// Business type 2 hides the current-location row and empty view and creates
		// recommendCities, then uses the general list for key type 1 and the start-city list
		// otherwise. Other business types use the key-city list for key type 2 and the general
		// list for anything else. The recommendation helpers run only for type 2, so they never
		// see recommendCities unset.
		if (businessType == 2) {
			mCurrent.setVisibility(View.GONE);
			mEmptyV.setVisibility(View.GONE);
			recommendCities = new ArrayList<>();
			if (keyType == 1) {
				loadCities();
			} else {
				loadStartCityList();
			}
		} else if (keyType == 2) {
			loadKeyCities();
		} else {
			loadCities();
		}
	}

	/**
	 * 更新显示当前定位的城市名称
	 */
	private void updateLocationText(String currentCity) {
		// A null or empty name shows a placeholder with a locate icon; tapping it then starts
		// location tracking in onClick.
		if (TextUtils.isEmpty(currentCity)) {
			mCurrent.setText(getString(R.string.dqcsbykt, getString(R.string.weizhi)));
			mCurrent.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_blue_dingwei,0);
			mCurrent.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelOffset(R.dimen._8dp));
		} else {
			mCurrent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			mCurrent.setCompoundDrawablePadding(0);
			mCurrent.setText(getString(R.string.dqcsbykt, currentCity));
		}
	}

	/**
	 * 从本地数据库加载城市信息
	 */
	private void loadCitiesFromDb() {
		// Database errors are ignored, and cities then keeps whatever it held before the query.
		try {
			cities = AppDatabase.getInstance(getApplication())
					.queryAll(CityInfo.class);
		} catch (Exception e) {
			//忽略数据库异常
		}
		// Covers a null result from queryAll as well as an empty table.
		if (cities != null && cities.size() > 0) {
			showCities();
		} else {
			showToast(ResourceUtils.getString(R.string.get_city_data_error));
		}
	}

	/**
	 * 加载城市列表，首次进入时请求接口，
	 * 否则从本地数据库加载
	 */
	private void loadCities() {
		// The flag is cleared as soon as the request starts, not when it succeeds; a failed first
		// request still falls back to the database inside loadRemoteCities.
		if (firstLaunch) {
			loadRemoteCities();
			firstLaunch = false;
		} else {
			loadCitiesFromDb();
		}
	}

	/**
	 * 异步处理数据后显示城市
	 */
	private void showCities() {
		//从数据库或API返回的cities都应该先过滤获取出推荐城市
		fillRecommendCities(cities);

		// fillRecommendCities must run before this loader, because onPostExecute reads
		// recommendCities when it builds the recommendation group.
		new CityPinyinLoader() {
			@Override
			protected void onPostExecute(List<CityInfo> result) {
				super.onPostExecute(result);
				//按字母排序
				Collections.sort(result, new CityLetterComparator(getString(R.string.grnm)));
				// After sorting, business type 2 also inserts the recommendation group at the head
				// of cities.
				if(businessType == 2) {
					addRecommendCities();
				}
				List<String> indexArr = new ArrayList<>();
				// Records the first row of each letter. For sorted letters A, A, B this stores A→0
				// and B→2, sets position only on those two rows, and gives the side bar [A, B].
				for (int i = 0; i < result.size(); i++) {
					CityInfo cityInfo = result.get(i);
					if (!letterPositions.containsKey(cityInfo.letter)) {
						letterPositions.put(cityInfo.letter, i);
						cityInfo.position = i;
						indexArr.add(cityInfo.letter);
					}
				}
				String[] indexArray = new String[indexArr.size()];
				if (mSideBar != null) {
					mSideBar.setIndexArr(indexArr.toArray(indexArray));
				}
				cityAdapter.setCities(result);
				cityAdapter.notifyDataSetChanged();
				// Successful loads leave the progress dialog open until this point.
				closeProgressDialog();
			}
		}.execute(cities);
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		// With no bound views, no listeners are attached and the list cannot be searched or
		// scrolled by letter.
		if(mTopGrey == null) return;
		// The height can still be 0 before layout, so onScroll reads it again when needed.
		topGreyHeight = mTopGrey.getHeight();
		topGreyParams = (FrameLayout.LayoutParams) mTopGrey.getLayoutParams();
		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A non-empty query shows a filtered list without section titles and hides the
				// side bar; an empty query restores the full list, titles and side bar. Text of
				// only spaces passes this check but trims to "", so filterCities returns an empty
				// list.
				if (!TextUtils.isEmpty(s) && cities != null) {
					List<CityInfo> result = filterCities(s.toString().trim(), cities);
					cityAdapter.setCities(result);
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
				if (cityAdapter == null) return;
				if (letterPositions == null) return;
				// Letters missing from the map give null and are ignored, and indexes past the
				// current row count are skipped.
				Integer position = letterPositions.get(s);
				if (position != null && position != -1) {
					if (position < mCityList.getCount()) {
						mCityList.setSelection(position);
					}
				}
			}
		});
		mSideBar.setTextSize(DeviceUtils.dp2px(this, 11.0F));
		mSideBar.setTextView(mMiddle);
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from whichever adapter data is showing, so a row picked from
				// filtered results maps to the right city.
				selectedCity = (CityInfo) parent.getAdapter().getItem(position);
				returnSelectedCity();
			}
		});
		mCityList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Letter currently shown in the pinned header, kept across scroll events.
			String lastLetter =null;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ListAdapter adapter = view.getAdapter();
				if (adapter instanceof CityListAdapter) {
					View firstView = view.getChildAt(0);
					List<CityInfo> result = ((CityListAdapter) adapter).getCities();
					if (result == null || firstView == null) return;
					// Visible height of the first child: a 60px row with top at -20 leaves 40px on
					// screen.
					int visibleTop = firstView.getHeight() - Math.abs(firstView.getTop());
					if (topGreyHeight == 0) {
						topGreyHeight = mTopGrey.getHeight();
					}
					// If the header fits inside the visible part of the first row, or the list has
					// no more than one item beyond the visible count, the header shows the first
					// visible row's letter at zero margin. Otherwise, when the next row starts a
					// different letter, the header is pushed up by the overlap: a 30px header with
					// 20px visible gets a top margin of -10.
					if (topGreyHeight < visibleTop || !visibleCountPlusOne(visibleItemCount, result)) {
						lastLetter = result.get(firstVisibleItem).letter;
						mTopGrey.setText(result.get(firstVisibleItem).letter);
						topGreyParams.setMargins(0, 0, 0, 0);
						mTopGrey.setLayoutParams(topGreyParams);
					}else if(!result.get(firstVisibleItem +1).letter.equalsIgnoreCase(lastLetter)){
						topGreyParams.setMargins(0, -(topGreyHeight - visibleTop), 0, 0);
						mTopGrey.setLayoutParams(topGreyParams);
					}
				}

			}

			private boolean visibleCountPlusOne(int visibleCount, List<CityInfo> result) {
				// True only when the list holds at least two more items than are visible.
				return visibleCount + 1 < result.size();
			}
		});
	}
	/**
	 * 在列表头部填充“推荐”分组
	 */
	private void addRecommendCities() {
		// With no recommendations, no group row is added.
		if (recommendCities != null && !recommendCities.isEmpty()) {
			// The group row carries its letter and spelling from resources, and its children sit
			// in recommends with only the city name set.
			CityInfo recommendGroup = new CityInfo();
			recommendGroup.letter = getString(R.string.tj);
			recommendGroup.wholeSpell = getString(R.string.tui_jian);
			recommendGroup.recommends = new ArrayList<>();
			for (String city : recommendCities) {
				CityInfo cityInfo = new CityInfo();
				cityInfo.city = city;
				recommendGroup.recommends.add(cityInfo);
			}
			//第一条推荐为当前定位城市时做标记
			if (keyType == 1) {
				if (!recommendGroup.recommends.isEmpty() && !TextUtils.isEmpty(UserSession.location.getLocationCityName())) {
					if (TextUtils.equals(recommendGroup.recommends.get(0).city, UserSession.location.getLocationCityName())) {
						recommendGroup.recommends.get(0).isLoc = true;
					}
				}
			}
			cities.add(0, recommendGroup);
		}
	}

	/**
	 * 返回选中的城市
	 */
	private void returnSelectedCity() {
		// The caller reads the chosen city from the "city_data" extra together with RESULT_OK.
		Intent result = new Intent();
		result.putExtra("city_data", selectedCity);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 根据定位城市和历史记录生成推荐城市
	 */
	private void fillRecommendCities(List<CityInfo> realCities) {
		// Recommendations are built only for business type 2 and a non-empty list.
		if (businessType != 2 || realCities == null || realCities.isEmpty()) return;
		List<String> cityNames = new ArrayList<>();
		for (CityInfo cityInfo : realCities) {
			if (!TextUtils.isEmpty(cityInfo.city)) {
				cityNames.add(cityInfo.city);
			}
		}
		// The history list is reversed in place, so the loop starts from its last entry.
		List<String> historicalCities = HomeMainHelper.loadExpressAreaHistory(this);
		if (keyType == 1) {
			if (!TextUtils.isEmpty(UserSession.location.getLocationCityName()))	recommendCities.add(UserSession.location.getLocationCityName());
		}
		if (historicalCities == null || historicalCities.isEmpty()) return;
		Collections.reverse(historicalCities);
		for (String hist : historicalCities) {
			// A history name is kept only if it is non-empty and present in the loaded city list.
			if (TextUtils.isEmpty(hist) || cityNames.contains(hist) == false) continue;
			recommendCities.add(hist);
			// Stops once six names are collected, counting the located city: the located city plus
			// five matching history entries ends the loop.
			if (recommendCities.size() == 6) {
				break;
			}
		}
	}

	/**
	 * 根据起始城市加载城市列表
	 */
	private void loadStartCityList() {
		TripApi.getBizCities(this, startCity, 1, 2, new ResponseCallback<ResultBean<List<BizCityBean>>>() {
			@Override
			public void onPreStart() {
				showProgressDialog(true);
			}

			@Override
			public void onSuccess(ResultBean<List<BizCityBean>> response) {
				// Empty data closes the dialog and shows the server message, or a default message
				// when none is given.
				if (response.data == null || response.data.size() <= 0) {
					closeProgressDialog();
					if (!TextUtils.isEmpty(response.message)) {
						showToast(response.message);
					} else {
						showToast(ResourceUtils.getString(R.string.get_city_data_error));
					}
					return;
				}
				List<CityInfo> cityInfos = CityInfoConverter.fromBizCities(response.data);
				// Results are appended to cities rather than replacing it.
				if (cityInfos != null) cities.addAll(cityInfos);
				showCities();
			}

			@Override
			public void onFailure(int code, String message) {
				if (!TextUtils.isEmpty(message)) {
					showToast(message);
				}
				closeProgressDialog();
			}
		});
	}


	/**
	 * 点击后选择城市
	 *  @param d
	 */
	public void selectCity(CityInfo d){
		// Takes the same result path as a row tap, using the given city.
		selectedCity = d;
		returnSelectedCity();
	}


	/**
	 * 加载远程城市，并更新本地数据库中城市数据
	 */
	public void loadRemoteCities() {
		// On success this replaces cities and rewrites the cached table by deleting every row
		// before inserting the new list. A database error is ignored and the list is still shown.
		TripApi.getBizCities(this, "", 2, 12, new ResponseCallback<ResultBean<List<BizCityBean>>>() {
			@Override
			public void onPreStart() {
				showProgressDialog(true);
			}

			@Override
			public void onSuccess(ResultBean<List<BizCityBean>> response) {
				closeProgressDialog();
				if (response.data != null && response.data.size() > 0) {
					cities = CityInfoConverter.fromBizCities(response.data);
					try {
						AppDatabase.getInstance(getApplication()).deleteAll(CityInfo.class);
						AppDatabase.getInstance(getApplication()).insert(cities);
					} catch (Exception e) {
						//忽略数据库异常
					}
					showCities();
				} else {
					// An empty response, like a failed request, falls back to the local database.
					loadCitiesFromDb();
				}
			}

			@Override
			public void onFailure(int code, String message) {
				closeProgressDialog();
				loadCitiesFromDb();
			}
		});
	}

	/**
	 * 加载城市列表
	 */
	public void loadKeyCities() {
		TripApi.getBizCities(this, "", 0, 11, new ResponseCallback<ResultBean<List<BizCityBean>>>() {
			@Override
			public void onPreStart() {
				showProgressDialog(true);
			}

			@Override
			public void onSuccess(ResultBean<List<BizCityBean>> response) {
				if (response.data != null && response.data.size() > 0) {
					List<CityInfo> list = CityInfoConverter.fromBizCities(response.data);
					// Results are appended to cities, as in loadStartCityList.
					cities.addAll(list);
					showCities();
				} else {
					closeProgressDialog();
					if (!TextUtils.isEmpty(response.message)) {
						showToast(response.message);
					} else {
						showToast(ResourceUtils.getString(R.string.get_city_data_error));
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
				if (!TextUtils.isEmpty(message)) {
					showToast(message);
				}
				closeProgressDialog();
			}
		});
	}
	@Override
	public void finish() {
		super.finish();
		// The slide-out animation plays only when the screen was not entered automatically.
		if (!autoIn) {
			overridePendingTransition(0, R.anim.push_right_out);
		}
	}

	@Override
	protected boolean needSetBackground() {
		return false;
	}

	@Override
	protected View getContentView() {
		View content = inflate(R.layout.activity_city_select);
		content.setBackgroundColor(getResources().getColor(R.color.white));
		return content;
	}

	@OnClick({R.id.mBack, R.id.mCurrent})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mBack:
				// In auto-entry mode, back returns RESULT_OK with no data.
				if(autoIn) setResult(RESULT_OK);
				finish();
				break;
			case R.id.mCurrent://选择定位城市
				// In auto-entry mode this returns result code -2. Otherwise an unknown location
				// starts tracking and keeps the screen open through the early return, and a known
				// location returns RESULT_OK with "select_location" set to true.
				if (autoIn) {
					setResult(-2);
				} else {
					if (TextUtils.isEmpty(UserSession.location.getLocationCityName())) {
						if (locationHelper == null) {
							locationHelper = new HomeMainHelper();
						}
						// The fix arrives through onLocationNotice, which updates the current-city
						// text.
						locationHelper.startLocationTracking(this);
						return;
					} else {
						Intent result = new Intent();
						result.putExtra("select_location", true);
						setResult(RESULT_OK, result);
					}
				}
				finish();
				break;
		}
	}

	@Override
	protected void onContentAdded() {
		needHeader(false);
		setBaseBg(ResourceUtils.getColor(R.color.bg_color));
		setContentBackground(ResourceUtils.getColor(R.color.bg_color));
		mInput.requestFocus();
		// The extras must be read before initView and setupData, because setupData branches on
		// them.
		startCity = getIntent().getStringExtra("start_city");
		businessType = getIntent().getIntExtra("type_business", 0);
		keyType = getIntent().getIntExtra("key_type", 0);
		autoIn = getIntent().getBooleanExtra("is_auto_in", false);
		updateLocationText(UserSession.location.getLocationCityName());
		initView();
		setupData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location helper exists only if tracking was started from the current-city row.
		if (locationHelper != null) locationHelper.release(this);
	}

	@Override//监听系统返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// System back in auto-entry mode sets the same result as the back view.
		if (keyCode == KeyEvent.KEYCODE_BACK && autoIn) {
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 监听定位回调，更新定位城市
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLocationNotice(final AMapLocation amapLocation) {
		if (amapLocation != null) {
			String city = amapLocation.getCity();
			// For this one ad code value, the shown name is rebuilt from the city code and
			// district through CommonUtils.
			if (TextUtils.equals(amapLocation.getAdCode(), "023")) {
				city =  CommonUtils.getCityDisplayName(amapLocation.getCityCode(),
						amapLocation.getDistrict());
			}
			updateLocationText(city);
		}
	}
	@Override
	protected boolean needRegisterEventBus() {
		// Registration lets onLocationNotice receive location events on the main thread.
		return true;
	}


	/**
	 * 根据输入的字符，匹配城市列表中的城市
	 * @return
	 */
	public synchronized List<CityInfo> filterCities(String filter,List<CityInfo> cities){
		List<CityInfo> ret = new ArrayList<>();
		// An empty filter returns an empty list rather than the full one.
		if(TextUtils.isEmpty(filter)) return ret;
		for (CityInfo cityInfo : cities) {
			if(filter == null || cityInfo == null) continue;
			String titleName = cityInfo.city;
			String simpleName = cityInfo.simpleSpell;
			String wholeName = cityInfo.wholeSpell;
			// A city matches when its name or short spelling contains the filter, or its whole
			// spelling starts with it, all lowercased with the Chinese locale: "Be" becomes "be"
			// and matches any whole spelling beginning with "be".
			String filterName = filter.toLowerCase(Locale.CHINESE);

			//模糊匹配
			if((titleName != null && titleName.toLowerCase(Locale.CHINESE).contains(filterName))
					|| (simpleName != null && simpleName.toLowerCase(Locale.CHINESE).contains(filterName))
					|| (wholeName != null && wholeName.toLowerCase(Locale.CHINESE).startsWith(filterName)))
			{
				// Skips cities already added, compared with equals.
				if(!ret.contains(cityInfo))ret.add(cityInfo);
			}
		}
		return ret;
	}
}
