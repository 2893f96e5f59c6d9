/*
 * Drives the home screen's service tabs. init fills a ViewPager with seven fixed fragment pages,
 * then uses one OpenBean from MenuHelper twice: in a scheduled task to build the tab strip, and
 * directly to build a pop-up TabMenuPanel of grouped entries. Each TabModel carries a pager
 * position, and a pick from the strip or the panel goes through setCurrentTab, which moves the
 * pager, records currentIndex and notifies the OnTabSelectedListener. The setters for fragment
 * manager, view pager, tab view and anchor view must run before init, because init and its helpers
 * read those fields without null checks. It also copies the member profile into UserSession and
 * can show ads for the current service.
 */
package com.selvevia.android.callmec.ui.home.main;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.base.BaseActivity;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DateFormatUtil;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.task.TaskExecutor;
import com.selvevia.android.callmec.ModeConfig;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.MemberInfoBean;
import com.selvevia.android.callmec.data.api.beans.OpenBean;
import com.selvevia.android.callmec.data.api.beans.OpenTypeBean;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.home.main.adapter.HomeFragmentPagerAdapter;
import com.selvevia.android.callmec.ui.home.main.callback.OnTabSelectedListener;
import com.selvevia.android.callmec.ui.home.main.fragment.BanlineFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.BasicHomeFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.CityFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.ExpressFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.FlightFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.OnlineFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.SpecialFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.StartEndFragment;
import com.selvevia.android.callmec.ui.home.main.fragment.TaxiCarFragment;
import com.selvevia.android.callmec.ui.home.main.helper.MenuHelper;
import com.selvevia.android.callmec.ui.home.main.model.TabModel;
import com.selvevia.android.callmec.ui.home.main.panel.TabMenuPanel;
import com.selvevia.android.callmec.ui.home.main.viewmodel.PersonalMenuViewModel;
import com.selvevia.android.callmec.ui.home.main.widget.ScrollTabView;
import com.selvevia.android.callmec.ui.home.special.SpecialCallHelper;
import com.selvevia.android.callmec.util.AppLogger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeTabController {
    /**
     * Pager position of the selected page; -1 until a tab is first selected, so getCurrentFragment
     * returns null until then.
     */
    private int currentIndex = -1;
    /**
     * Starts at 4 and is both passed into and replaced by SpecialCallHelper.getDefaultIndexes in
     * setCarTypes.
     */
    public int tabCount = 4;
    public List<String> carTypeNames;
    /**
     * Order fixes the page positions that TabModel.position refers to: 0 Special, 1 Express, 2
     * Online, 3 TaxiCar, 4 Flight, 5 Banline, 6 City.
     */
    List<BasicHomeFragment> fragments;
    private HomeFragmentPagerAdapter pagerAdapter;
    private OnTabSelectedListener tabListener;
    private FragmentManager fragmentManager;
    private TabMenuPanel menuPopup;
    private ScrollTabView tabView;
    private ViewPager viewPager;
    private View anchorView;

    /**
     * The fragment manager and view pager must already be set, or the adapter and setAdapter calls
     * get null.
     */
    public void init(Context context, HomeMapPresenter presenter) {
        this.fragments = new ArrayList();
        this.fragments.add(new SpecialFragment());
        this.fragments.add(new ExpressFragment());
        this.fragments.add(new OnlineFragment());
        this.fragments.add(new TaxiCarFragment());
        this.fragments.add(new FlightFragment());
        this.fragments.add(new BanlineFragment());
        this.fragments.add(new CityFragment());
        this.pagerAdapter = new HomeFragmentPagerAdapter(this.fragmentManager, this.fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The limit equals the page count, so every page stays alive and switching tabs never
        // rebuilds a fragment.
        this.viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount());
        // The same OpenBean feeds the scheduled tab build and the menu setup below; setupMenus
        // runs right away and is not ordered after loadOpenData.
        final OpenBean openBean = MenuHelper.buildOpenMenus();
        // Tabs are built in a separately scheduled task
        TaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                HomeTabController.this.loadOpenData(openBean, context, presenter);
            }
        }, 0L);
        setupMenus(context, openBean);
    }

    /**
     * Only stops the panel's animations; the panel itself is kept for later shows.
     */
    public void recycleMenu() {
        if (this.menuPopup != null) {
            this.menuPopup.cancelAnimations();
        }
    }

    public void loadOpenData(OpenBean openBean, Context context, HomeMapPresenter presenter) {
        // Car types are set first so tabCount and carTypeNames are current before the tab strip is
        // built.
        setCarTypes(openBean.carTyps);
        setupTabs(buildBizTabs(openBean), context, presenter);
    }

    private List<TabModel> buildBizTabs(OpenBean openBean) {
        return toTabModels(openBean.bizList);
    }

    // Maps each displayed service to its tab type and pager position
    private List<TabModel> toTabModels(List<OpenTypeBean> origins) {
        // Returns null rather than an empty list, so callers get a null child list for a menu
        // group with no children.
        if (origins == null) {
            return null;
        }
        List<TabModel> list = new ArrayList();
        for (int i = 0; i < origins.size(); i++) {
            OpenTypeBean b = origins.get(i);
            // Entries hidden by the server or with service code 0 or below never become tabs.
            if (b.displayStatus && b.serviceCode >= 1) {
                TabModel model = new TabModel();
                model.serviceId = b.serviceId;
                String name = b.niceName;
                switch (b.serviceCode) {
                    case 1:
                        // A service code of 1 with service id 6 is redirected to the Flight page:
                        // type 6, position 4, with no fallback name.
                        if (model.serviceId != 6) {
                            // Only the code 1, 2, 5 and 9 branches fill an empty niceName from
                            // resources; codes 20, 21 and unknown codes keep whatever name the
                            // server sent.
                            if (TextUtils.isEmpty(name)) {
                                name = ResourceUtils.getString(R.string.home_fragment_router_transfer);
                            }
                            model.name = name;
                            model.type = 1;
                            model.position = 0;
                            break;
                        }
                        model.name = name;
                        model.type = 6;
                        model.position = 4;
                        break;
                    case 2:
                        if (TextUtils.isEmpty(name)) {
                            name = ResourceUtils.getString(R.string.home_fragment_chauffeurHelp);
                        }
                        model.name = name;
                        model.type = 2;
                        model.position = 1;
                        break;
                    case 5:
                        if (TextUtils.isEmpty(name)) {
                            name = ResourceUtils.getString(R.string.home_fragment_specialCall);
                        }
                        model.name = name;
                        model.type = 5;
                        model.position = 3;
                        break;
                    case 9:
                        // Example: serviceCode 9 with serviceId 6 gives type 6 at position 4,
                        // while serviceCode 9 with serviceId 3 gives type 9 at position 2 with the
                        // plane label as fallback.
                        if (model.serviceId != 6) {
                            if (TextUtils.isEmpty(name)) {
                                name = ResourceUtils.getString(R.string.home_fragment_router_plane);
                            }
                            model.name = name;
                            model.type = 9;
                            model.position = 2;
                            break;
                        }
                        model.name = name;
                        model.type = 6;
                        model.position = 4;
                        break;
                    case 20:
                        model.name = name;
                        model.type = 20;
                        model.position = 5;
                        break;
                    case 21:
                        model.name = name;
                        model.type = 21;
                        model.position = 6;
                        break;
                    // Unknown service codes fall back to the Special page at position 0 with type
                    // 1.
                    default:
                        model.name = name;
                        model.type = 1;
                        model.position = 0;
                        break;
                }
                // The open flag is copied for every mapped entry, whether or not the service is
                // currently open.
                model.open = b.opStatus;
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Creates the panel lazily on first need; anchorView must be set by then.
     */
    private void ensureMenu(Context context) {
        if (this.menuPopup == null) {
            this.menuPopup = new TabMenuPanel(context, this.anchorView);
        }
    }

    public void setupMenus(Context context, OpenBean openBean) {
        // With no menus the panel is neither created nor given tabs, but the existing strip tabs
        // are still bound to their pages.
        if (!(openBean == null || openBean.menus == null || openBean.menus.size() <= 0)) {
            List<TabModel> list = new ArrayList();
            for (OpenTypeBean b : openBean.menus) {
                if (b.displayStatus) {
                    TabModel tab = new TabModel();
                    tab.name = b.niceName;
                    // Each top-level entry carries only a name; its children go through the same
                    // code-to-position mapping as the strip tabs.
                    tab.child = toTabModels(b.child);
                    list.add(tab);
                }
            }
            ensureMenu(context);
            this.menuPopup.setTabs(list, new TabListener() {
                @Override
                public void onTabSelected(TabModel model) {
                    // A pick from the panel highlights the matching strip tab, switches the page
                    // without forcing, then closes the panel.
                    if (model != null) {
                        HomeTabController.this.tabView.selectTabForModel(model);
                        HomeTabController.this.selectTab(model);
                        HomeTabController.this.menuPopup.hideMenu();
                    }
                }
            });
        }
        bindTabModels();
    }

    /**
     * Returns false when there is no panel or it is hidden, so the caller can tell whether
     * anything was closed; this path uses the animated hide.
     */
    public boolean dismissMenu() {
        if (this.menuPopup == null || !this.menuPopup.isShowing()) {
            return false;
        }
        this.menuPopup.hideMenu();
        return true;
    }

    /**
     * Same test as dismissMenu, but the panel is hidden at once instead of with hideMenu.
     */
    public boolean collapseMenu() {
        if (this.menuPopup == null || !this.menuPopup.isShowing()) {
            return false;
        }
        this.menuPopup.hideImmediately();
        return true;
    }

    /**
     * Show and hide are called only when the panel's state differs from the request, so repeated
     * calls are no-ops.
     */
    public void toggleMenu(Context context, boolean expand) {
        ensureMenu(context);
        if (expand) {
            if (!this.menuPopup.isShowing()) {
                this.menuPopup.show();
            }
        } else if (this.menuPopup.isShowing()) {
            this.menuPopup.hideMenu();
        }
    }

    public void refreshMemberInfo(final Context context) {
        // Nothing is requested for a logged-out user, so no progress dialog is shown either.
        if (UserSession.isLoggedIn()) {
            MemberRepository.loadMemberInfo(context, new ResponseCallback<ResultBean<MemberInfoBean>>() {
                @Override
                public void onPreStart() {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showProgressDialog(true);
                    }
                }

                @Override
                public void onSuccess(ResultBean<MemberInfoBean> result) {
                    // Login is checked again because the session can end while the request is in
                    // flight.
                    if (result.data != null && UserSession.isLoggedIn()) {
                        MemberInfoBean memberInfoBean = result.data;
                        UserSession.getUserInfo().companyAddress = memberInfoBean.companyAddress;
                        UserSession.getUserInfo().companyLatitude = memberInfoBean.companyLatitude;
                        UserSession.getUserInfo().companyLongitude = memberInfoBean.companyLongitude;
                        UserSession.getUserInfo().homeAddress = memberInfoBean.homeAddress;
                        UserSession.getUserInfo().homeLatitude = memberInfoBean.homeLatitude;
                        UserSession.getUserInfo().homeLongitude = memberInfoBean.homeLongitude;
                        UserSession.getUserInfo().identifierNo = memberInfoBean.identifierNo;
                        UserSession.getUserInfo().realName = memberInfoBean.name;
                        // The birthday is stored as text in yyyy-MM-dd form, not as the raw value
                        // from the response.
                        UserSession.getUserInfo().birthday = DateFormatUtil.formatDate(memberInfoBean.birthday, "yyyy-MM-dd");
                        UserSession.getUserInfo().gender = memberInfoBean.gender;
                        UserSession.getUserInfo().job = memberInfoBean.job;
                        UserSession.getUserInfo().nickName = memberInfoBean.nickName;
                        UserSession.getUserInfo().description = memberInfoBean.description;
                        UserSession.getUserInfo().address = memberInfoBean.city;
                        UserSession.getUserInfo().icon = memberInfoBean.iconURL;
                        // The personal menu view model is reloaded only when the context is a
                        // MainActivity.
                        if (context instanceof MainActivity) {
                            ViewModelProviders.of((MainActivity) context).get(PersonalMenuViewModel.class).loadMenus();
                        }
                        // Other screens learn of the profile change through the local event with
                        // code 2, posted before the session is persisted.
                        EventBus.getDefault().post(LocalEventBusInfo.create(2));
                        UserSession.persistUserInfo(context);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }

    private void setupTabs(List<TabModel> list, final Context context, final HomeMapPresenter presenter) {
        // The new tab list replaces the old one before binding, so pages get the models of the new
        // list.
        this.tabView.setTabs(list);
        bindTabModels();
        // A new answer comes whenever the map moves to another district (e.g. to the airport of
        // a chosen flight), so the page shown stays when the new tabs still hold it; else the
        // first tab is shown. Forcing makes the listener fire even if currentIndex already
        // matches its position.
        int index = 0;
        for (int i = 0; i < this.tabView.getCount(); i++) {
            if (this.tabView.getTab(i).position == this.currentIndex) {
                index = i;
                break;
            }
        }
        // Selection is forced so the pager and listener are refreshed even when the kept page
        // equals currentIndex.
        this.tabView.selectTab(index);
        setCurrentTab(this.tabView.getTab(index), true);
        this.tabView.setOnItemClickListener(new ScrollTabView.OnItemClickListener() {
            @Override
            public void onItemClick(final TabModel model, int i) {
                AppLogger.logInfo("TAG", "name:" + model.name + "   id:" + model.type);
                // Types 2 and 6 only switch the page; every other type switches and then asks for
                // confirmation before opening the WeChat mini program.
                if (model.type == 2 || model.type == 6) {
                    HomeTabController.this.selectTab(model);
                } else {
                    HomeTabController.this.selectTab(model);
                    new ConfirmDialog(context, () -> {
                        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID";
                        // The path carries the tab type and the map camera centre, e.g. type 5 at
                        // longitude 116.4, latitude 39.9 gives
                        // "/pages/index/index?tabType=5&longitude=116.4&latitude=39.9".
                        req.path = "/pages/index/index?tabType=" + model.type + "&longitude=" + presenter.getAMap().getCameraPosition().target.longitude + "&latitude=" + presenter.getAMap().getCameraPosition().target.latitude;
                        if (ModeConfig.mode.intValue() == 1 || ModeConfig.mode.intValue() == 2) {
                            req.miniprogramType = 0;
                        } else {
                            req.miniprogramType = 0;
                        }
                        AppLogger.logInfo("CALLMEC", "path:" + req.path);
                        api.sendReq(req);
                    }).show();
                }
            }
        });
    }

    /**
     * Pick from the user, so it is skipped when the page is already shown.
     */
    private void selectTab(TabModel model) {
        setCurrentTab(model, false);
    }

    /**
     * Each strip tab is handed to the fragment at its position; when two tabs share a position, as
     * codes 1 and 9 with service id 6 both do at 4, that fragment gets setTab twice, the later tab
     * last.
     */
    private void bindTabModels() {
        for (int i = 0; i < this.tabView.getCount(); i++) {
            TabModel model = this.tabView.getTab(i);
            this.pagerAdapter.getItem(model.position).setTab(model);
        }
    }

    private void setCurrentTab(TabModel model, boolean force) {
        // Example: with currentIndex 1 and a model at position 3, the pager jumps to page 3 with
        // no animation and the listener gets (type, 1, 3); on the first selection the previous
        // index is -1.
        if (model != null && (this.currentIndex != model.position || force)) {
            this.viewPager.setCurrentItem(model.position, false);
            int prevIndex = this.currentIndex;
            this.currentIndex = model.position;
            if (this.tabListener != null) {
                this.tabListener.onPageChanged(model.type, prevIndex, this.currentIndex);
            }
        }
    }

    /**
     * Returns null before init has built the adapter or before any tab has been selected.
     */
    public BasicHomeFragment getCurrentFragment() {
        if (this.pagerAdapter == null || this.currentIndex < 0) {
            return null;
        }
        return this.pagerAdapter.getItem(this.currentIndex);
    }

    /**
     * Only pages that are StartEndFragment instances get the GPS tips setting; the rest are
     * skipped.
     */
    public void setStartEndEnabled(boolean enabled) {
        if (this.fragments != null) {
            for (BasicHomeFragment fragment : this.fragments) {
                if (fragment instanceof StartEndFragment) {
                    ((StartEndFragment) fragment).setGpsTipsVisible(enabled);
                }
            }
        }
    }

    public int getTabCount() {
        return this.tabCount;
    }

    public List<String> getCarTypeNames() {
        return this.carTypeNames;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    public void setTabListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    public void setTabView(ScrollTabView tabView) {
        this.tabView = tabView;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setCarTypes(List<String> carTypes) {
        // The normalized names are used both for storage and for working out the new tabCount.
        this.carTypeNames = SpecialCallHelper.normalizeCarTypes(carTypes);
        int[] counts = SpecialCallHelper.getDefaultIndexes(this.carTypeNames, this.tabCount);
        int expressCount = counts[0];
        this.tabCount = counts[1];
    }

    public void attachActivity(Activity activity) {
    }

    /**
     * Ads are considered only with a current page, a logged-in user and a call coming from flash.
     */
    public void openServiceByCode(MainActivity activity, String code, boolean fromFlash, double latitude, double longitude) {
        BasicHomeFragment fragment = getCurrentFragment();
        if (fragment != null && UserSession.isLoggedIn()) {
            int fragmentType = fragment.getFragmentType();
            if (fromFlash) {
                int serviceCode = -1;
                // The page's fragment type picks an ad service code: 1 gives 102, 2 gives 103, 5
                // gives 104, 9 gives 0, and any other type keeps -1, so no ad is shown.
                switch (fragmentType) {
                    case 1:
                        serviceCode = 102;
                        break;
                    case 2:
                        serviceCode = 103;
                        break;
                    case 5:
                        serviceCode = 104;
                        break;
                    case 9:
                        serviceCode = 0;
                        break;
                }
                // The ad is loaded only when a code is given and
                // AdvertDialogHelper.hasDisplayedToday reports that this service code and code
                // pair has not been shown today.
                if (serviceCode > -1 && !TextUtils.isEmpty(code) && !AdvertDialogHelper.hasDisplayedToday(activity, String.valueOf(serviceCode), code)) {
                    AdvertDialogHelper.loadAndShowAds(activity, true, serviceCode, code, latitude, longitude);
                }
            }
        }
    }
}
