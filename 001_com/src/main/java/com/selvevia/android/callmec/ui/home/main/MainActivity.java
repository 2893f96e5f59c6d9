/*
 * Runs the ride-hailing home screen. It is a drawer-wrapped layout holding a map, a tab pager and
 * a title that shows the current city. Once the content is added, it builds the drawer panel, tab
 * controller, view model and map presenter, then starts location and loads user data. Location
 * fixes and map position callbacks set the title and call requestOpenService. The view model's
 * open-service result then loads the tabs and menus and shows or hides the no-network dialog.
 * Lifecycle calls are passed on to the map presenter, and results from launched screens are routed
 * by request code.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.app.NotificationManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictItem;
import com.bumptech.glide.Glide;
import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.ScrollerForbidViewPager;
import com.gyf.barlibrary.ImmersionBar;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.StartupHelper;
import com.selvevia.android.callmec.common.ResultCallback;
import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.NoFinishOrderBean;
import com.selvevia.android.callmec.data.api.beans.OpenBean;
import com.selvevia.android.callmec.data.api.beans.VersionBean;
import com.selvevia.android.callmec.data.info.CityInfo;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.data.info.LocationInfo;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.log.sys.constant.GlobalData;
import com.selvevia.android.callmec.log.sys.http.PostManager;
import com.selvevia.android.callmec.ui.common.NoNetworkDialogFragment;
import com.selvevia.android.callmec.ui.common.OpenCitysActivity;
import com.selvevia.android.callmec.ui.home.main.callback.OnMenuDismissListener;
import com.selvevia.android.callmec.ui.home.main.callback.OnTabSelectedListener;
import com.selvevia.android.callmec.ui.home.main.fragment.BasicHomeFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.StartEndFragment;
import com.selvevia.android.callmec.ui.home.main.helper.MenuHelper;
import com.selvevia.android.callmec.ui.home.main.model.ResultModel;
import com.selvevia.android.callmec.ui.home.main.panel.PersonalMenuPanel;
import com.selvevia.android.callmec.ui.home.main.viewmodel.HomeViewModel;
import com.selvevia.android.callmec.ui.home.main.viewmodel.PersonalMenuViewModel;
import com.selvevia.android.callmec.ui.home.main.widget.CustomDrawerLayout;
import com.selvevia.android.callmec.ui.home.main.widget.ScrollTabView;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.MapUtil;
import com.selvevia.android.callmec.util.VersionUpdater;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打车页
 * 1. 检测到登录后，需要刷新首页数据
 * 2. 一进入到首页就需要获取位置GPS权限
 */
@Route(path = "/main/home")
public class MainActivity extends BaseActivity implements AMapLocationListener,
        DistrictListener, OnTabSelectedListener, AddressListener, OnMenuDismissListener,
        HomeMainHelper.NetworkStateListener {
    /**
     * ButterKnife injection targets; each stays null until the activity's views have been bound.
     */
    @BindView(R.id.status_bar)
    View mStatusBar;

    /**
     * Red unread dot, shown or hidden by the unread-message result, by push types 109 and 111, and
     * by the message center's result.
     */
    @BindView(R.id.home_message_dot)
    View mMessageDot;

    /**
     * Despite its id, a TextView holding the city name; getTitleText reads it back to compare with
     * located names, and updateMapCenterInfo passes it to openServiceByCode.
     */
    @BindView(R.id.iv_title)
    TextView mTitle;

    @BindView(R.id.iv_msg)
    ImageView mMessage;

    @BindView(R.id.home_hearder_wrapper)
    View mHomeHeaderWrapper;

    @BindView(R.id.ll_tab_wrapper)
    View mTabWrapper;

    @BindView(R.id.home_scroll_tab)
    ScrollTabView mScrollTab;

    @BindView(R.id.view_pager)
    ScrollerForbidViewPager mViewPager;

    @BindView(R.id.map_view)
    TextureMapView mMapView;

    @BindView(R.id.home_header)
    View mHomeHeader;

    @BindView(R.id.function_content)
    View mFunctionContent;
    /**
     * Built in initPresenters and exposed through getPagerController; nearly every tab, menu and
     * fragment lookup goes through it.
     */
    private HomeTabController mPagerController;
    private HomeViewModel mViewModel;

    // 侧边抽屉
    private PersonalMenuPanel mMenuPresenter;
    /**
     * Created last in initPresenters; the open-data observer reads this field when it fires, not
     * when it is registered.
     */
    private HomeMapPresenter mMapPresenter;

    public HomeTabController getPagerController() {
        return mPagerController;
    }

    public View getHomeHeaderWrapper() {
        return mHomeHeaderWrapper;
    }

    public HomeMapPresenter getMapPresenter() {
        return mMapPresenter;
    }

    /**
     * True until the first successful fix; setTitleCity skips display-name conversion while it is
     * true, and the failed-location fallback runs only while it is true.
     */
    private boolean mFirstLocation = true;
    /**
     * Last position from onPositionChanged, kept for the adCode comparison and for reverse
     * geocoding on page changes.
     */
    private PositionInfo mCurrentPosition;
    /**
     * Cleared by every requestHomeData and set only by a successful unfinished-order result; event
     * type 5 sets its state to 7, which handleUnfinishedOrder does not block on.
     */
    private NoFinishOrderBean mNoFinishOrder;
    private String mCityName;
    /**
     * City picked on a city screen (request codes 11 and 2011); cleared by locateCurrent and when
     * a position from another adCode arrives.
     */
    private CityInfo mCity;
    /**
     * False hides nothing; it is passed to the start/end fragment to decide whether the weak-GPS
     * tip shows.
     */
    private boolean mGpsAccurate = true;
    /**
     * Starts true and becomes true again on every unfinished-order result; onStop sets it to
     * whether the app is still in the foreground, and onResume re-requests home data only when it
     * is false.
     */
    private boolean mNeedRefresh = true;
    /**
     * Time of the last back press that showed the exit hint, in epoch milliseconds; zero means
     * none yet.
     */
    private long mLastBackPressTime = 0;
    /**
     * Sticky: once an open-data result with an empty message sets it, it never resets, and
     * onLocationChanged stops replacing the title.
     */
    private boolean mLoadFailed;

    private DialogFragment mNoNetworkDialog;
    /**
     * Not bound by ButterKnife; getContentView assigns it from the inflated layout.
     */
    CustomDrawerLayout mDrawerLayout;
    @BindView(R.id.left_menu_wrapper)
    View mLeftMenu;
    /**
     * Makes the failed-location fallback run at most once.
     */
    private boolean mLocationFailedHandled = false;
    /**
     * Re-read on every onResume; when location service is off, GPS accuracy is not judged.
     */
    private boolean mLocationServiceOff;
    private HomeMainHelper mLocationHelper;
    /**
     * Held so that initPresenters can pass it to the map presenter's onCreate.
     */
    private Bundle mSavedInstanceState;
    private boolean mNeedGlideClear;
    /**
     * Set after onSaveInstanceState and cleared on resume or restore; while set, the no-network
     * dialog is not dismissed.
     */
    private boolean mIsStateSaved;

    private void setMessageDotVisible(boolean visible) {
        if (visible) {
            mMessageDot.setVisibility(View.VISIBLE);
        } else {
            mMessageDot.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the observers below read mPagerController and mMapPresenter. The drawer is
     * locked closed, so it opens only through openDrawer from the side-bar click.
     */
    private void initPresenters() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setMenu(mLeftMenu);
        mMenuPresenter = new PersonalMenuPanel(this, mDrawerLayout, mLeftMenu);
        mPagerController = new HomeTabController();
        mPagerController.setTabListener(this);
        mPagerController.setViewPager(mViewPager);
        mPagerController.setTabView(mScrollTab);
        mPagerController.setAnchorView(mFunctionContent);
        mPagerController.setFragmentManager(getSupportFragmentManager());

        // Scoped to this activity, so the same view model and its LiveData outlive configuration
        // changes.
        mViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        // 订阅开通服务信息
        mViewModel.getOpenData().observe(this, new Observer<ResultModel<OpenBean>>() {
            @Override
            public void onChanged(ResultModel<OpenBean> model) {
                // Example: a first result whose message is empty sets the flag to true, and a
                // later result carrying a message cannot reset it.
                if (!mLoadFailed) {
                    mLoadFailed = TextUtils.isEmpty(model.message);
                }
                OpenBean data = model.data;
                // On failure the tabs and menus are still loaded from whatever data came back, but
                // the map center is not re-queried, and the dialog shows only when the failure
                // carries a message.
                if (model.success) {
                    // The server's name of the city is the title before the tabs load: the home
                    // advert is logged as shown under the title, and a location's spelling of the
                    // same city (北京市 for 北京) must not open it a second time.
                    if (!TextUtils.isEmpty(data.city)) {
                        setTitleCity(null, data.city);
                    }
                    mPagerController.loadOpenData(data, MainActivity.this, mMapPresenter);
                    mPagerController.setupMenus(mContext, data);
                    toggleNoNetworkDialog(false);
                    updateMapCenterInfo();
                } else {
                    mPagerController.loadOpenData(data, MainActivity.this, mMapPresenter);
                    mPagerController.setupMenus(mContext, data);
                    toggleNoNetworkDialog(!TextUtils.isEmpty(model.message));
                }
            }
        });
        // 订阅未完成订单
        mViewModel.getNoFinishOrder().observe(this, new Observer<ResultModel<NoFinishOrderBean>>() {
            @Override
            public void onChanged(ResultModel<NoFinishOrderBean> model) {
                // Reset even on failure, so the next onResume skips its refresh until onStop
                // recomputes the flag.
                mNeedRefresh = true;
                if (!model.success) {
                    return;
                }
                mNoFinishOrder = model.data;
            }
        });

        // 订阅消息小红点
        mViewModel.getUnreadMessage().observe(this, new Observer<ResultModel<Boolean>>() {
            @Override
            public void onChanged(ResultModel<Boolean> model) {
                // Any failure hides the dot rather than keeping its last state.
                if (model.success) {
                    setMessageDotVisible(model.data);
                } else {
                    setMessageDotVisible(false);
                }
            }
        });

        mMapPresenter = new HomeMapPresenter();
        mMapPresenter.attach(this);
        mMapPresenter.setMapView(mMapView);
        // Receives the bundle captured in onCreate so the map view can restore its own state.
        mMapPresenter.onCreate(mSavedInstanceState);
        mMapPresenter.setAddressListener(this);
        mMapPresenter.setCameraListener(this);
    }

    /**
     * Checks permission, starts location updates, registers a connectivity receiver whose
     * callbacks land in onConnectivityChanged, and fetches flags; onDestroy releases the helper.
     */
    private void initLocationHelper() {
        mLocationHelper = new HomeMainHelper();
        mLocationHelper.setNetworkListener(this);
        mLocationHelper.checkLocationPermission(this);
        mLocationHelper.startLocationService(this);
        mLocationHelper.registerConnectivityReceiver(this);
        mLocationHelper.fetchDynamicFlags(this);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Logged-out users get no home, member or menu refresh; event type 3 calls this again once
        // they log in.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        // A log id is fetched only when a phone number is known and none is stored yet, so it is
        // requested once per stored id.
        if (UserSession.getUserInfo() != null && !TextUtils.isEmpty(UserSession.getUserInfo().phoneNo) && TextUtils.isEmpty(GlobalData.getLogId(this))) {
            PostManager.getLogId(getApplicationContext(), EnvConfig.environment, UserSession.getUserInfo().phoneNo);
        }
        // Passes true, so the view model is asked to update the map along with the order data.
        requestHomeData(true);
        mViewModel.requestUserData(this);
        mPagerController.refreshMemberInfo(this);
        HomeMainHelper.showArticleDialog(this);
        mMenuPresenter.refreshUserInfo();
    }

    /**
     * Replaces the city with a fresh object whose adCode is unset; onPositionChanged adopts the
     * adCode of the next position for it.
     */
    private void setCity(String city, String cityid) {
        mCity = new CityInfo();
        mCity.name = city;
        mCity.id = cityid;
    }

    /**
     * Showing creates the dialog once and afterwards only re-shows it when hidden. Dismissing is
     * skipped after state is saved or while finishing or destroyed, because DialogFragment.dismiss
     * commits a fragment transaction that would throw after onSaveInstanceState.
     */
    private void toggleNoNetworkDialog(boolean show) {
        if (show) {
            if (mNoNetworkDialog == null) {
                mNoNetworkDialog = NoNetworkDialogFragment.showDialog(this);
            } else if (mNoNetworkDialog.isHidden()) {
                NoNetworkDialogFragment.reshowDialog(this, mNoNetworkDialog);
            }
        } else if (!mIsStateSaved && !isFinishing() && !isDestroyed()) {
            // 只有已添加的对话框才能关闭
            if (mNoNetworkDialog != null && mNoNetworkDialog.isAdded()) {
                mNoNetworkDialog.dismiss();
                mNoNetworkDialog = null;
            }
        }
    }

    /**
     * Uses the camera target rather than the device position, so the offered services follow where
     * the map is centered.
     */
    private void updateMapCenterInfo() {
        double latitude = mMapPresenter.getAMap().getCameraPosition().target.latitude;
        double lontitude = mMapPresenter.getAMap().getCameraPosition().target.longitude;

        mPagerController.openServiceByCode(this, mTitle.getText().toString(),
                mLoadFailed, latitude, lontitude);
    }

    /**
     * Clears the cached order first, so handleUnfinishedOrder reports nothing until the new result
     * arrives.
     */
    private void requestHomeData(boolean needUpdateMap) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        mNoFinishOrder = null;
        mViewModel.requestNoFinishOrder(this, needUpdateMap, mNeedRefresh);
    }

    /**
     * Positions are dropped when the current tab is not a start/end fragment.
     */
    private void notifyStartEndPosition(PositionInfo position) {
        BasicHomeFragment fragment = mPagerController.getCurrentFragment();
        if (fragment != null && fragment instanceof StartEndFragment) {
            StartEndFragment startFragment = (StartEndFragment) fragment;
            startFragment.setStartPosition(position);
        }
    }

    private void updateFragmentMap() {
        BasicHomeFragment fragment = mPagerController.getCurrentFragment();
        if (null != fragment) {
            mMapPresenter.setMode(fragment.getFragmentType());
        }
    }

    private void updateStartEndGpsState() {
        BasicHomeFragment fragment = mPagerController.getCurrentFragment();
        if (fragment != null && fragment instanceof StartEndFragment) {
            StartEndFragment startFragment = (StartEndFragment) fragment;
            startFragment.updateGpsTipsVisibility(mGpsAccurate);
        }
    }

    private void checkVersion() {
        VersionUpdater.checkVersion(this, new ResultCallback<VersionBean>() {
            @Override
            public void onResult(VersionBean response) {
                if (response != null && response.hasNewVersion) {
                    VersionUpdater.showUpdateDialog(MainActivity.this, response);
                }
            }
        });
    }

    @Override
    public void onAddressChanged(String str) {
        mCityName = str;
    }

    /**
     * Decides whether a new position changes the city. With a picked city of the same adCode, or
     * with no picked city and an unchanged adCode under a non-empty title, it only refreshes the
     * map mode and marker. Otherwise the title changes and open services are requested again.
     * Example: a city picked with id "7" gets the first position's adCode and is requested with id
     * "7"; a later position from another adCode drops the pick, so getCityId returns "".
     */
    public void onPositionChanged(PositionInfo position, boolean needUpdate) {
        if (position == null) {
            return;
        }

        // 与上次位置的区域编码是否相同
        boolean sameAdCode = (mCurrentPosition != null);
        if (sameAdCode) {
            sameAdCode = TextUtils.equals(mCurrentPosition.adCode, position.adCode);
        }
        mCurrentPosition = position;
        notifyStartEndPosition(position);
        // Without needUpdate the position only reaches the start/end fragment; title and services
        // stay as they are.
        if (!needUpdate) {
            return;
        }
        // 区号为 023 时按区县取城市名
        if (TextUtils.equals(position.cityCode, "023")) {
            position.city = CommonUtils.getCityDisplayName(position.adCode, position.district);
        }

        if (mCity != null) {
            if (TextUtils.equals(mCity.adCode, position.adCode)) {
                updateFragmentMap();
                mMapPresenter.updateAddressMarker(position, needUpdate);
                return;
            }

            // An empty adCode means the city was just picked: the first position is taken as its
            // area and the picked name is kept as the title.
            if (TextUtils.isEmpty(mCity.adCode)) {
                mCity.adCode = position.adCode;
                mTitle.setText(mCity.name);
            } else {
                mCity = null;
                mTitle.setText(position.city);
            }
            mViewModel.requestOpenService(this, position.province, position.city, position.district, getCityId(),
                    position.longitude, position.latitude);
            return;
        }

        if (!TextUtils.isEmpty(getTitleText()) && sameAdCode) {
            updateFragmentMap();
            mMapPresenter.updateAddressMarker(position, needUpdate);
            return;
        }

        // 坐标无效时取地图中心点
        if (position.latitude <= 0 || position.longitude <= 0) {
            if (mMapPresenter != null && mMapPresenter.getAMap() != null
                    && mMapPresenter.getAMap().getCameraPosition() != null) {
                CameraPosition cameraPosition = mMapPresenter.getAMap().getCameraPosition();
                LatLng latLng = cameraPosition.target;
                position.latitude = latLng.latitude;
                position.longitude = latLng.longitude;
            }
        }

        mTitle.setText(position.city);
        // No city is picked on this path, so the city id is sent empty.
        mViewModel.requestOpenService(this, position.province, position.city, position.district, "",
                position.longitude, position.latitude);
    }

    private String getCityId() {
        if (mCity == null) {
            return "";
        }
        return mCity.id;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setNeedGlideClear(boolean needGlideClear) {
        mNeedGlideClear = needGlideClear;
    }

    @Override
    protected boolean useBaseContentView() {
        return false;
    }

    /**
     * Network changes are tracked by HomeMainHelper's receiver instead, which calls
     * onConnectivityChanged.
     */
    @Override
    protected boolean needRegisterNetChange() {
        return false;
    }

    /**
     * Needed for the onEvent and dealPush subscribers.
     */
    @Override
    protected boolean needRegisterEventBus() {
        return true;
    }

    /**
     * Inflates with no parent and returns the drawer found inside the layout, keeping it for
     * initPresenters.
     */
    @Override
    protected View getContentView() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View rootView = layoutInflater.inflate(R.layout.activity_main, null);
        mDrawerLayout = rootView.findViewById(R.id.id_drawer_layout);
        return mDrawerLayout;
    }

    /**
     * Each tab switch re-queries services for the map center, re-geocodes the last position and
     * sets the map mode and panel for the new page; nothing but the service query runs before a
     * first position exists.
     */
    @Override
    public void onPageChanged(int position, int fromIndex, int positionPixels) {
        updateMapCenterInfo();
        if (mCurrentPosition != null) {
            LatLonPoint point = new LatLonPoint(mCurrentPosition.latitude,
                    mCurrentPosition.longitude);
            mMapPresenter.requestAddressAt(point, true);
            updateFragmentMap();
            mMapPresenter.setPanelState(position);
        }
    }

    /**
     * 返回键处理
     *
     * @return 是否已处理
     */
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        boolean handled = false;
        if (mMenuPresenter.closeDrawer()) {
            return true;
        }
        handled = mPagerController.dismissMenu();

        if (handled) {
            return true;
        }

        if (!handled && System.currentTimeMillis() - mLastBackPressTime > 2000) {
            Toast.makeText(mContext, R.string.exist_app_hint, Toast.LENGTH_SHORT).show();
            mLastBackPressTime = System.currentTimeMillis();
            return true;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onActivityKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only RESULT_OK is routed by request code; -2 restarts location tracking, and any other
     * result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Destination chosen for the start/end tab; dropped if another tab is current.
                case 2012:
                    if (data != null) {
                        PositionInfo selectPositon = (PositionInfo) data.getSerializableExtra("key_data");
                        BasicHomeFragment fragment = mPagerController.getCurrentFragment();
                        if (null != fragment && fragment instanceof StartEndFragment) {
                            ((StartEndFragment) fragment).onEndPositionSelected(selectPositon);
                        }
                    }
                    break;
                case 4373:
                    mMenuPresenter.refreshUserInfo();
                    break;
                // Result of the city list opened from the title. If the user picked "my location",
                // the camera returns to the stored user position, or tracking restarts when
                // location service is off. Otherwise the picked city becomes mCity and is
                // geocoded, and the resulting camera move leads back into onPositionChanged.
                case 11:
                    // 设置城市或设置地址
                    if (data != null) {
                        boolean selectPlace = data.getBooleanExtra("select_location", false);
                        if (selectPlace) {
                            if (CommonUtils.isLocationServiceOn(this)) {
                                mMapPresenter.moveCamera(CameraUpdateFactory.newLatLng(UserSession.getLatLng()));
                            } else {
                                mLocationHelper.startLocationTracking(this);
                            }
                            return;
                        }
                        // 切换城市
                        CityInfo city = (CityInfo) data.getSerializableExtra("city_data");
                        setCity(city.name, city.id);
                        mMapPresenter.geocodeAddress(city.city, city.city);
                    }
                    break;
                // The city is optional here; a position, when present, goes to the start/end tab,
                // gets its order area resolved if empty, and the camera moves to it.
                case 2011:
                    if (data == null) {
                        return;
                    }
                    CityInfo city = (CityInfo) data.getSerializableExtra("key_select_city_info");
                    // 选中的城市为空，表示不切换城市
                    if (city != null) {
                        setCity(city.name, city.id);
                    }

                    PositionInfo position = (PositionInfo) data.getSerializableExtra("key_data");
                    if (position != null) {
                        notifyStartEndPosition(position);
                        if (TextUtils.isEmpty(position.orderArea)) {
                            HomeMainHelper.resolveOrderArea(mContext, position, null);
                        }
                        mMapPresenter.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(position.latitude, position.longitude)));
                    }
                    break;
                // Result of the message center opened from the message icon; it overrides the dot
                // directly.
                case 8208:
                    if (data != null) {
                        boolean hasUnreadMessage = data.getBooleanExtra("hasUnreadMessage", false);
                        setMessageDotVisible(hasUnreadMessage);
                    }
                    break;
                // Reloads the user info held by the activity-scoped menu view model.
                case 7890:
                    ViewModelProviders.of(this).get(PersonalMenuViewModel.class).loadUserInfo();
                    break;
                // Request codes not listed go to the current tab's fragment.
                default: // 其他交给当前 Fragment 处理
                    Fragment fragment = mPagerController.getCurrentFragment();
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        } else if (resultCode == -2) {
            mLocationHelper.startLocationTracking(this);
        }
    }

    /**
     * Runs on the main thread. Type 1 closes every other activity and the drawer; type 3, a login,
     * refreshes all home data and services; type 5 marks the cached order state 7 so it no longer
     * blocks a new order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocalEventBusInfo from) {
        if (from == null) {
            return;
        }
        switch (from.type) {
            case 1:
                ActivityCollector.getInstance().finishAllExcept(MainActivity.class);
                mMenuPresenter.closeDrawer();
                break;
            case 2:
                mMenuPresenter.refreshUserInfo();
                break;
            case 3:
                refreshData();
                updateMapCenterInfo();
                break;
            case 4:
                mMenuPresenter.closeDrawer();
                break;
            case 5:
                if (mNoFinishOrder != null) {
                    mNoFinishOrder.state = 7;
                }
                break;
        }
    }

    /**
     * Integer pushes 109 and 111 only switch the dot on; hiding it is left to the other paths.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPush(Integer msgType) {
        if (msgType == 109 || msgType == 111) {
            setMessageDotVisible(true);
        }
    }

    /**
     * District results go through setTitleCity, so after the first fix the adCode picks the
     * display name.
     */
    @Override
    public void onDistrictChanged(DistrictItem item) {
        if (item != null) {
            setTitleCity(item.getAdcode(), item.getName());
        }
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Clears the start address on the start/end tab once the menu is dismissed.
     */
    @Override
    public void onDismiss2() {
        BasicHomeFragment fragment = mPagerController.getCurrentFragment();
        if (fragment instanceof StartEndFragment) {
            StartEndFragment startEndFragment = (StartEndFragment) fragment;
            startEndFragment.resetStartAddress();
        }
    }

    /**
     * Losing the network shows the dialog and disables the start/end entry; regaining it only
     * hides the dialog.
     */
    @Override
    public void onConnectivityChanged(Context context) {
        if (DeviceUtils.isNetworkAvailable(context)) {
            toggleNoNetworkDialog(false);
        } else {
            toggleNoNetworkDialog(true);
            mPagerController.setStartEndEnabled(false);
        }
    }

    /**
     * The side bar and the message icon require login first; the title opens the city list without
     * it. The phone and nav buttons both toggle the tab menu, and every other action collapses
     * that menu first.
     */
    @OnClick({R.id.iv_side_bar,
            R.id.iv_msg,
            R.id.iv_title,
            R.id.img_tel,
            R.id.function_nav})
    public void onCLick(View view) {
        switch (view.getId()) {
            case R.id.iv_side_bar:
                if (MenuHelper.checkLogin(getApplication(), view.getId())) {
                    mPagerController.collapseMenu();
                    mMenuPresenter.openDrawer();
                }
                break;
            case R.id.iv_msg:
                if (MenuHelper.checkLogin(getApplication(), view.getId())) {
                    mPagerController.collapseMenu();
                    Postcard postcard = ARouter.getInstance().build("/home/mescenter");
                    postcard.navigation(MainActivity.this, 8208);
                }
                break;
            case R.id.iv_title:
                mPagerController.collapseMenu();
                Intent it = new Intent(mContext, OpenCitysActivity.class);
                startActivityForResult(it, 11);
                overridePendingTransition(R.anim.city_in_anim, 0);
                break;
            case R.id.img_tel:
            case R.id.function_nav:
                mPagerController.toggleMenu(getApplication(), true);
                break;
        }
    }

    /**
     * Order matters: initPresenters must come first because the later calls use the controller,
     * map presenter and view model; the title shows the loading text until a city name arrives.
     */
    @Override
    protected void onContentAdded() {
        mTitle.setText(R.string.common_tab_loading);
        initPresenters();
        CommonUtils.initStoragePaths(getApplicationContext());
        updateFragmentMap();
        mPagerController.init(getApplication(), mMapPresenter);
        checkVersion();
        initLocationHelper();
        refreshData();
        AdvertDialogHelper.clearOldAdLogs(this);
        setStatusBarStyle();
        // A long press hands the title to StartupHelper.bindView and consumes the event.
        mTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                StartupHelper.bindView(mTitle, mContext);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate so it is already set if the content is built during it.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    /**
     * Releases the menu, location helper and map presenter, each only if it was created.
     */
    @Override
    protected void onDestroy() {
        if (mPagerController != null) {
            mPagerController.recycleMenu();
        }

        if (mLocationHelper != null) {
            mLocationHelper.release(this);
        }
        if (mMapPresenter != null) {
            mMapPresenter.onDestroy();
        }
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Error code 0 means a successful fix. With GPS or location service off, accuracy is taken as
     * good so no tip shows; otherwise an accuracy status of 0 counts as inaccurate. The first fix
     * centers the map at the presenter's zoom and is posted once on EventBus. Each fix then
     * updates the title and services when the city name changes, unless loading has failed.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            boolean gpsEnabled = CommonUtils.isGpsEnabled(this);
            if (!gpsEnabled || mLocationServiceOff) {
                mGpsAccurate = true;
            } else {
                mGpsAccurate = amapLocation.getGpsAccuracyStatus() == 0 ? false : true;
            }
            updateStartEndGpsState();

            if (mFirstLocation) {
                LatLng newLoc = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (mMapPresenter != null) {
                    mMapPresenter.requestAddressAt(MapUtil.toLatLonPoint(newLoc), true);
                    mMapPresenter.moveCamera(CameraUpdateFactory.newLatLngZoom(newLoc, mMapPresenter.getZoomLevel()));
                }

                EventBus.getDefault().post(amapLocation);
                mFirstLocation = false;
            }

            String cityName;
            // City code 023 names the area by its district, matching onPositionChanged.
            if (TextUtils.equals(amapLocation.getCityCode(), "023")) {
                cityName = CommonUtils.getCityDisplayName(amapLocation.getAdCode(), amapLocation.getDistrict());
            } else {
                cityName = CommonUtils.getCityDisplayName(amapLocation.getAdCode(), amapLocation.getCity());
            }
            if (!mLoadFailed && !TextUtils.equals(cityName, getTitleText())) {
                setTitleCity(null, cityName);
                mViewModel.requestOpenService(this, amapLocation.getProvince(), amapLocation.getCity(), amapLocation.getDistrict(),
                        "", amapLocation.getLongitude(), amapLocation.getLatitude());
            }
        } else {
            AppLogger.logWarn("onLocationChanged--", getString(R.string.get_cur_city_fail));
            mGpsAccurate = false;
            updateStartEndGpsState();
            if (!mLocationFailedHandled && mFirstLocation) {
                mLocationFailedHandled = true;
                // Uses the location stored by saveLastLocation in onStop; it needs both an adCode
                // and a city, otherwise the location-failed text is shown.
                LocationInfo lastLocation = mMapPresenter.getLastLocation();
                if (lastLocation != null && !TextUtils.isEmpty(lastLocation.adCode)
                        && !TextUtils.isEmpty(lastLocation.getCity())) {
                    if (TextUtils.equals(lastLocation.cityCode, "023")) {
                        // mFirstLocation is still true here, so setTitleCity shows the district as
                        // given, without display-name conversion.
                        setTitleCity(lastLocation.adCode, lastLocation.getDistrict());
                    } else {
                        setTitleCity(null, lastLocation.getCity());
                    }
                } else {
                    setTitleCity("", ResourceUtils.getString(R.string.common_location_fail));
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        if (mMapPresenter != null) {
            mMapPresenter.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapPresenter != null) {
            mMapPresenter.onPause();
        }
    }

    /**
     * Clears the saved-state flag so the dialog can be dismissed again, and refreshes home data
     * when onStop found the app in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsStateSaved = false;

        mPagerController.attachActivity(this);
        if (mMapPresenter != null) {
            mMapPresenter.onResume();
        }
        if (!mNeedRefresh) {
            requestHomeData(false);
        }

        mLocationServiceOff = !CommonUtils.isLocationServiceOn(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapPresenter != null) {
            mMapPresenter.onSaveInstanceState(outState);
        }
        // Set after super so dismissals are blocked from this point on.
        mIsStateSaved = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIsStateSaved = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 取消通知
        NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under id 8193 each time the screen starts.
        notifyManager.cancel(8193);

        // Glide's lifecycle is forwarded only after setNeedGlideClear(true).
        if (mNeedGlideClear) {
            Glide.with(this).onStart();
        }
    }

    @Override
    protected void onStop() {
        // Read before super.onStop so the foreground check reflects the app as it leaves this
        // screen.
        mNeedRefresh = CommonUtils.isAppForeground(this);
        super.onStop();
        if (mNeedGlideClear) {
            Glide.with(this).onStop();
        }
        // Saves the location that the failed-location fallback reads on a later launch.
        mMapPresenter.saveLastLocation();
    }

    @Override
    protected void setStatusBarStyle() {
        // Keeps the ImmersionBar instance so applyImmersion can animate the same bar later.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(R.id.status_bar)
                .navigationBarColor(R.color.black)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    public void applyImmersion(boolean expand) {
        MenuHelper.animateBarView(getApplicationContext(), expand, mHomeHeaderWrapper, mImmersionBar);
    }

    /**
     * Before the first fix names are shown as passed; afterwards getCityDisplayName converts them
     * using adCode, which may be null. An empty result shows the loading text.
     */
    public void setTitleCity(String adCode, String cityName) {
        if (!mFirstLocation) {
            cityName = CommonUtils.getCityDisplayName(adCode, cityName);
        }
        mTitle.setText(TextUtils.isEmpty(cityName) ? getString(R.string.common_tab_loading) : cityName);
    }

    /**
     * Clears the picked city so the next position is handled as a fresh location rather than
     * compared with the pick.
     */
    public void locateCurrent() {
        mCity = null;
        if (CommonUtils.isLocationServiceOn(this)) {
            mMapPresenter.moveCamera(CameraUpdateFactory.newLatLng(UserSession.getLatLng()));
        } else {
            mLocationHelper.startLocationTracking(this);
        }
    }

    public String getTitleText() {
        return mTitle.getText().toString();
    }

    /**
     * 存在未完成订单时提示并打开订单详情
     *
     * @return 是否已处理
     */
    public boolean handleUnfinishedOrder() {
        boolean handled = false;
        if (mNoFinishOrder != null) {
            int orderState = mNoFinishOrder.state;
            if (orderState == 60 || orderState == -2) {
                if (mNoFinishOrder.type == 2 && orderState == -2) {
                    return false;
                }
                Toast.makeText(this, R.string.has_no_finish_order, Toast.LENGTH_SHORT).show();
                handled = true;
                HomeMainHelper.openOrderDetail(this, mNoFinishOrder, true);
            }
        }
        return handled;
    }
}
