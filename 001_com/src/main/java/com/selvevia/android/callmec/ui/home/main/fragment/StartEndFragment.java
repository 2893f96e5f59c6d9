/*
 * Base home-tab fragment that shows a start and end address panel over the map and routes taps to
 * in-app pickers, web pages or a WeChat mini program. initViews inflates the subclass layout into
 * an inner container, binds the views, and attaches scroll and layout listeners. The first global
 * layout pass measures the panel and the MainActivity header, and those heights set the panel's
 * top margin and decide when scrolling turns the activity's immersion mode off. Subclasses supply
 * the layout, the start-address and GPS-tip views, and what happens once an end position is
 * chosen.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.services.core.LatLonPoint;
import com.evriza.platform.util.DeviceUtils;
import com.evriza.platform.util.LogUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.ui.base.BaseBrowseActivity;
import com.selvevia.android.callmec.ui.home.main.ConfirmDialog;
import com.selvevia.android.callmec.ui.home.main.HomeTabController;
import com.selvevia.android.callmec.ui.home.main.MainActivity;
import com.selvevia.android.callmec.ui.home.main.widget.StretchScrollView;
import com.selvevia.android.callmec.ui.mine.account.PhoneLoginNavigator;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.MapUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 包含起点和终点的基类页面
 */
public abstract class StartEndFragment extends BasicHomeFragment {
    /** The safety tips page (安全须知), a setting of its own (ServerStandIn.pointApp points it here). */
    public static String safetyTipsUrl = "https://rs.example/content/10994.html";

    /**
     * These fields are filled when initViews calls ButterKnife.bind, and
     * StartEndFragment_ViewBinding.unbind sets them back to null.
     */
    @BindView(2131297075)
    StretchScrollView mScroller;
    @BindView(2131296293)
    LinearLayout mAdvertWrapper;
    @BindView(2131296337)
    View mNoOpenWrapper;
    @BindView(2131296528)
    View mEmergency;
    @BindView(2131296899)
    TextView mAlarmTitle;

    /**
     * Both are re-read from the subclass getters before each use, so they stay null unless a
     * subclass overrides those getters.
     */
    private TextView startAddressView;
    private TextView gpsTipsView;

    /**
     * 容器高度
     */
    private int contentHeight;
    /**
     * Measured height of MainActivity's header wrapper; it stays 0 when the host activity is not a
     * MainActivity.
     */
    private int mapHeight;
    /**
     * startPosition is set through setStartPosition and endPosition by subclasses; both feed the
     * picker arguments, and startPosition also feeds the mini program path.
     */
    protected PositionInfo startPosition;
    protected PositionInfo endPosition;
    LinearLayout contentContainer;
    LinearLayout innerContainer;
    /**
     * Cached by getMainActivity and null when the context is not a MainActivity; every use here
     * checks it for null first.
     */
    MainActivity mainActivity;

    @Override
    public View createContentView() {
        return LayoutInflater.from(context).inflate(2131493039, null);
    }

    @Override
    protected boolean shouldSkipBind() {
        return true;
    }

    @Override
    public void initViews() {
        contentContainer = container.findViewById(2131296321);
        innerContainer = container.findViewById(2131296322);
        // This must run before ButterKnife.bind, because the required views of the subclass layout
        // do not exist until then and findRequiredView would throw.
        View.inflate(context, getLayoutResId(), innerContainer);
        unbinder = ButterKnife.bind(this, container);
        // Cached before the scroll listener is attached, because onScrollChanged reads
        // mainActivity.
        mainActivity = getMainActivity();
        mScroller.setScrollChangedListener(new StretchScrollView.OnScrollChangedListener() {
            @Override
            public void onScroll(int previousHeight, float scrollY) {
                onScrollChanged((int) scrollY);
            }
        });
        // The layout listener is registered before the subclass setupChildViews hook runs.
        listenLayoutChanges();
        setupChildViews();
    }

    private void listenLayoutChanges() {
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On the first callback both heights are still 0, so they are measured and the
                // listener removes itself; that same call also applies the top margin.
                if (contentHeight <= 0 || mapHeight <= 0) {
                    contentHeight = contentContainer.getMeasuredHeight();
                    FragmentActivity context = getActivity();
                    if (context instanceof MainActivity) {
                        // Without a MainActivity host, mapHeight stays 0 and the scroll threshold
                        // is computed without the header.
                        mapHeight = ((MainActivity) context).getHomeHeaderWrapper().getMeasuredHeight();
                    }
                    contentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                adjustContentTopMargin();
            }
        });
    }

    private void adjustContentTopMargin() {
        // The margin leaves the panel's bottom edge at the dimension plus the top padding above
        // the screen bottom, e.g. 1920 - 600 - 100 - 40 = 1180; a panel taller than the screen
        // gives a negative margin.
        int topMargin = ResourceUtils.getScreenHeight() - contentHeight
                - ResourceUtils.getDimensionPixelSize(2131165953) - getTopPadding();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        lp.topMargin = topMargin;
        contentContainer.setLayoutParams(lp);
    }

    /**
     * top alpha 偏移量
     */
    protected int getTopPadding() {
        return ResourceUtils.getDimensionPixelSize(2131165948);
    }

    private void onScrollChanged(int scrollY) {
        // The threshold also subtracts the header height, e.g. 1920 - (600 + 800 + 100 + 40) =
        // 380. A scrollY of 400 turns immersion off, while 380 or less turns it back on.
        int topMargin = ResourceUtils.getScreenHeight() - (contentHeight + mapHeight
                + ResourceUtils.getDimensionPixelSize(2131165953) + getTopPadding());
        Log.i("aaa", "scrollY=" + scrollY + "   moveDistance=" + topMargin);
        // The return skips the applyImmersion(true) call below; without a MainActivity neither
        // call happens.
        if (scrollY > topMargin) {
            if (mainActivity != null) {
                mainActivity.applyImmersion(false);
                return;
            }
        }
        if (mainActivity != null) {
            mainActivity.applyImmersion(true);
        }
    }

    @OnClick({
            2131296327, 2131296616, 2131296902, 2131296528,
            2131296867, 2131296617, 2131297064, 2131296536, 2131296697})
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296327:
            case 2131296616:
                AppLogger.logDebug("CALLMEC", "type:" + getFragmentType());
                // Only fragment types 2 and 6 use the in-app position picker; every other type
                // asks for confirmation and then launches the mini program.
                if (getFragmentType() != 2 && getFragmentType() != 6) {
                    new ConfirmDialog(getActivity(), () -> launchMiniProgram()).show();
                } else {
                    // canProceed has already shown a login page or a toast when it returns false.
                    if (!canProceed()) return;
                    navigateToStartPosition();
                }
                break;
            // Both alarm views open the alarm route directly, without the canProceed check.
            case 2131296528:
            case 2131296902:
                //紧急救助
                ARouter.getInstance().build("/home/alarm").navigation();
                break;
            case 2131296536:
            case 2131296617:
                // On the in-app path, the end picker also needs a valid start address text;
                // otherwise a toast is shown and nothing opens.
                if (getFragmentType() != 2 && getFragmentType() != 6) {
                    new ConfirmDialog(getActivity(), () -> launchMiniProgramDup()).show();
                } else {
                    if (!canProceed()) return;
                    if (!isValidAddress(getAddressText())) {
                        ToastUtil.show(getContext(), 2131689805);
                        return;
                    }
                    navigateToEndPosition();
                }

                break;
            case 2131296867:
                if (mainActivity != null) {
                    mainActivity.locateCurrent();
                }
                break;
            case 2131297064:
                // Opens the static safetyTipsUrl in BaseBrowseActivity with a title from
                // resources; no login check applies.
                startActivity(
                        BaseBrowseActivity.createIntent(
                                context, getString(2131690096), safetyTipsUrl));
                break;
            case 2131296697:
                // Sharing needs the same login, busy and open-service checks as the pickers.
                if (!canProceed()) return;
                String url = WebUrls.zcShareUrl;
                ARouter.getInstance().build("/common/webview")
                        .withString("title", ResourceUtils.getString(2131690146))
                        .withString("url", url)
                        .withBoolean("show_zoom_control", false)
                        .navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a mini program request whose path carries the tab type and start coordinates, e.g.
     * tabType=3&longitude=116.4&latitude=39.9, then sends it through a newly created IWXAPI.
     */
    private void launchMiniProgram() {

        // Does nothing unless startPosition and getTab() are non-null, since both are read to
        // build the path.
        if (startPosition == null || getTab() == null) return;
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "/pages/index/index?tabType=" + getTab().type + "&longitude=" + startPosition.longitude + "&latitude=" + startPosition.latitude;        ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        LogUtils.debug("CALLMEC", "path:" + req.path);
        api.sendReq(req);
    }

    /**
     * Builds the same request as launchMiniProgram; it is reached from the end-address views.
     */
    private void launchMiniProgramDup() {
        if (startPosition == null || getTab() == null) return;
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "/pages/index/index?tabType=" + getTab().type + "&longitude=" + startPosition.longitude + "&latitude=" + startPosition.latitude;         ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        LogUtils.debug("CALLMEC", "path:" + req.path);
        api.sendReq(req);
    }

    /**
     * 判断是否可以继续操作
     *
     * @return 是否可以继续
     */
    protected boolean canProceed() {
        // The order of checks matters: a logged-out user gets the login page before any other
        // check runs.
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt();
            return false;
        }
        // Returns false silently; unlike the other two checks, no prompt is shown.
        if (isMainActivityBusy()) {
            return false;
        }
        if (!checkServiceOpen()) {
            return false;
        }
        return true;
    }

    /**
     * 显示登录提示
     */
    private void showLoginPrompt() {
        PhoneLoginNavigator.openPhoneLogin(context, ResourceUtils.getString(2131689732));
    }

    /**
     * 检查主页面是否繁忙
     *
     * @return 是否繁忙
     */
    private boolean isMainActivityBusy() {
        // Without a MainActivity the page never counts as busy.
        return mainActivity != null && mainActivity.isBusy();
    }

    /**
     * 检查服务是否开启
     *
     * @return 服务是否开启
     */
    private boolean checkServiceOpen() {
        // A null tab counts as open, so only a tab whose open flag is false produces the toast.
        if (getTab() != null && !getTab().open) {
            ToastUtil.show(getContext(), 2131689888);
            return false;
        }
        return true;
    }

    /**
     * 获取主页面控制器
     *
     * @return 主页面控制器
     */
    protected HomeTabController getMainController() {
        // Null when the host is not a MainActivity.
        return getMainActivity() != null ? getMainActivity().getPagerController() : null;
    }

    /**
     * 获取主页面
     *
     * @return 主页面
     */
    protected MainActivity getMainActivity() {
        // Refreshes the cache whenever the context is a MainActivity; otherwise it returns
        // whatever was cached before, possibly null.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        return mainActivity;
    }

    /**
     * 获取当前城市
     *
     * @return 当前城市
     */
    protected String getCurrentCity() {
        // Taken from MainActivity's title text; it is sent as key_current_city to both pickers.
        return mainActivity != null ? mainActivity.getTitleText() : null;
    }

    /**
     * 获取预订时间
     *
     * @return 预订时间
     */
    protected String getBookingTime() {
        return mainActivity != null ? mainActivity.getCityName() : null;
    }

    /**
     * The tip is hidden only when GPS is on and success is true. Otherwise it is shown only when
     * the network is available, and with no network its visibility is left unchanged.
     */
    public void updateGpsTipsVisibility(boolean success) {
        gpsTipsView = getGpsTipsView();
        if (gpsTipsView == null) return;
        if (CommonUtils.isGpsEnabled(context) && success) {
            gpsTipsView.setVisibility(View.GONE);
        } else {
            if (DeviceUtils.isNetworkAvailable(context))
                gpsTipsView.setVisibility(View.VISIBLE);

        }
    }

    public void setGpsTipsVisible(boolean visible) {
        gpsTipsView = getGpsTipsView();
        if (gpsTipsView != null) {
            if (visible) {
                gpsTipsView.setVisibility(View.VISIBLE);
            } else {
                gpsTipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The default null makes both GPS tip methods do nothing.
     */
    protected TextView getGpsTipsView() {
        return null;
    }

    /**
     * Does nothing when there is no MainActivity or no map presenter.
     */
    protected void moveMap(CameraUpdate changeUpdate) {
        if (mainActivity != null && mainActivity.getMapPresenter() != null)
            mainActivity.getMapPresenter().moveCamera(changeUpdate);
    }

    /**
     * 重置起点地址
     */
    public void resetStartAddress() {
        // Sets the placeholder string that isValidAddress rejects, so the end picker stays blocked
        // until a real start address is set.
        startAddressView = getStartAddressView();
        if (startAddressView != null) {
            startAddressView.setText(2131689912);
        }
    }

    /**
     * Returns trimmed text, or null when the subclass provides no start-address view.
     */
    private String getAddressText() {
        startAddressView = getStartAddressView();
        if (startAddressView != null)
            return startAddressView.getText().toString().trim();
        return null;
    }

    /**
     * 导航到终点页面
     */
    protected void navigateToEndPosition() {
        // Whether the slide-in transition is used depends on the start address text, not on the
        // end position.
        boolean hasAddress = isValidAddress(getAddressText());
        // With no endPosition, the picker receives a null point and an empty address.
        LatLonPoint point = endPosition == null ? null :
                MapUtil.newLatLonPoint(endPosition.latitude, endPosition.longitude);
        Postcard postcard = ARouter.getInstance()
                .build("/home/position")
                .withInt("key_type", 2)
                .withString("key_current_city", getCurrentCity())
                .withParcelable("key_select_position", point)
                .withString("key_select_address", endPosition == null ? "" : endPosition.address)
                .withInt("type_business", getFragmentType())
                .withBoolean("key_flight", isLocationRequired());
        if (hasAddress) {
            postcard.withTransition(R.anim.slide_in_from_bottom, 0);
        }
        onBeforeEndNavigate(postcard);
        // ARouter starts the picker for a result on mainActivity with request code 2012; the start
        // picker uses 2011, which tells the two results apart.
        postcard.navigation(mainActivity, 2012);
    }

    /**
     * Hook that lets subclasses add extras to the end-picker postcard before it is sent.
     */
    protected void onBeforeEndNavigate(Postcard postcard) {
    }


    /**
     * 导航到起点页面
     */
    protected void navigateToStartPosition() {
        // The start picker uses key_type 1 and passes the current address text instead of a stored
        // address; it sets no key_flight flag.
        boolean hasAddress = isValidAddress(getAddressText());
        LatLonPoint point = startPosition == null ? null :
                MapUtil.newLatLonPoint(startPosition.latitude, startPosition.longitude);
        Postcard postcard = ARouter.getInstance()
                .build("/home/position")
                .withInt("key_type", 1)
                .withString("key_current_city", getCurrentCity())
                .withParcelable("key_select_position", point)
                .withString("key_select_address", getAddressText())
                .withInt("type_business", getFragmentType());
        if (hasAddress) {
            postcard.withTransition(R.anim.slide_in_from_bottom, 0);
        }
        onBeforeStartNavigate(postcard);
        postcard.navigation(mainActivity, 2011);
    }

    /**
     * Hook that lets subclasses add extras to the start-picker postcard before it is sent.
     */
    protected void onBeforeStartNavigate(Postcard postcard) {

    }

    /**
     * 设置起点位置
     *
     * @param startPosition 起点位置信息
     */
    public void setStartPosition(PositionInfo startPosition) {
        // The field is always replaced, even with null, but the view text changes only for a
        // non-null position.
        this.startPosition = startPosition;
        startAddressView = getStartAddressView();
        if (startPosition != null && startAddressView != null) {
            startAddressView.setText(startPosition.address);
        }
    }

    /**
     * 选择终点位置
     *
     * @param info 终点位置信息
     */
    public abstract void onEndPositionSelected(PositionInfo info);

    /**
     * 初始化子视图
     */
    protected abstract void setupChildViews();

    /**
     * 获取起点地址视图
     *
     * @return 起点地址视图
     */
    protected TextView getStartAddressView() {
        // The default null leaves resetStartAddress and setStartPosition with no view to update,
        // and getAddressText returns null.
        return null;
    }

    /**
     * 获取布局资源ID
     *
     * @return 布局资源ID
     */
    protected abstract int getLayoutResId();

    /**
     * 检查地址是否有效
     *
     * @param address 地址
     * @return 地址是否有效
     */
    public static boolean isValidAddress(String address) {
        // null or "" gives false, either of the two placeholder strings gives false, and any other
        // text, such as a street name, gives true.
        return !TextUtils.isEmpty(address) &&
                !TextUtils.equals(address, ResourceUtils.getString(2131689878)) &&
                !TextUtils.equals(address, ResourceUtils.getString(2131689912));
    }

}
