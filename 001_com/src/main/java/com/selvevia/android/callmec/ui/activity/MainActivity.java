package com.selvevia.android.callmec.ui.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.MenuAdapter;
import com.selvevia.android.callmec.bean.HttpResponse;
import com.selvevia.android.callmec.bean.MessageInfo;
import com.selvevia.android.callmec.bean.OrderInfo;
import com.selvevia.android.callmec.bean.UserInfo;
import com.selvevia.android.callmec.bean.VersionInfo;
import com.selvevia.android.callmec.broadcast.CustomBroadcastReceiver;
import com.selvevia.android.callmec.callback.BroadcastListener;
import com.selvevia.android.callmec.callback.Callback2;
import com.selvevia.android.callmec.manage.AppManager;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.ui.fragment.EcSpecialCarFragment;
import com.selvevia.android.callmec.ui.fragment.ExpressCarFragment;
import com.selvevia.android.callmec.ui.fragment.SpecialCarFragment;
import com.selvevia.android.callmec.ui.fragment.TExpressCarFragment;
import com.selvevia.android.callmec.ui.fragment.TabFragment;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.util.DeviceUtils;
import com.selvevia.android.callmec.util.DialogUtils;
import com.selvevia.android.callmec.util.HttpCallback;
import com.selvevia.android.callmec.util.SoundManager;
import com.selvevia.android.callmec.view.CircleTransformation;
import com.selvevia.android.callmec.view.CustomViewPager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements AMapLocationListener {

    private SlidingMenu slidingMenu;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private LinearLayout personalLayout;
    private ImageView avatarView;
    private TextView userNameView;
    private ListView menuListView;
    private MenuAdapter menuAdapter;
    private EditText phoneInput;
    private TextView sureButton;
    private String avatarUrl;
    private long lastMessageTime;
    private CustomBroadcastReceiver broadcastReceiver;
    private boolean resumed;

    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        // Runtime permission prompts exist only from API 23 onward, which is what "> 22" selects;
        // older devices get these permissions at install time. Results come back tagged with
        // request code 100.
        if (Build.VERSION.SDK_INT > 22) {
            PermissionGen.with(this)
                    .addRequestCode(100)
                    .permissions(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.CAMERA
                    )
                    .request();
        }

        // Continue right away only when a client id exists and the device service is ready;
        // otherwise defer onClientIdReady until the broadcast below says the id has arrived.
        if (!TextUtils.isEmpty(getClientId()) && DeviceUtils.isServiceReady(this)) {
            onClientIdReady();
        } else {
            // wait for the broadcast that delivers the client id
            broadcastReceiver = new CustomBroadcastReceiver();
            // The receiver is created only on this branch, which is why onDestroy checks it for
            // null before unregistering.
            broadcastReceiver.register(this, getString(R.string.broadcast_action1));
            broadcastReceiver.setListener(new BroadcastListener() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // The extra defaults to false, so broadcasts on this action that lack the
                        // flag are ignored.
                        if (intent.getBooleanExtra("isReceiveClientId", false)) {
                            onClientIdReady();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onTitleBarReady(View titleBar, TextView leftText, TextView centerText, TextView rightText) {
        centerText.setText(R.string.app_name);
        leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.s_personal_centerr, 0, 0, 0);
        rightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.s_my_news, 0, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initSlidingMenu();
        tabLayout = (TabLayout) findViewById(R.id.tl_main);
        viewPager = (CustomViewPager) findViewById(R.id.vp_main);
        viewPager.setScrollable(false);
        // Before requestLocation has run, fragments is null. The adapter then reports zero pages,
        // so the loop below creates no tab views.
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // setupWithViewPager rebuilds the tabs from the adapter. Custom views must
                // therefore be set after every call, as requestLocation also does.
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // Without a user, pages are built later from onLoginSuccess.
        if (getUser() != null)
            requestLocation();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Consuming every touch disables swiping between pages together with setScrollable(false).
        // Pages change only through the tabs.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        requestLocation();
    }

    /**
     * Rebuilds the tab pages from the user's open business types, then rebuilds the menu and
     * re-runs the version check, order check and unread-message check. Type codes: 1 special car,
     * 2 express, 11 economy special.
     */
    public void requestLocation() {
        Fragment expressFragment;
        // Type 2 uses one of two fragment classes, chosen by the user's flag. Both get the same
        // title and business type.
        if (getUser().isShowExpressCar()) {
            expressFragment = new ExpressCarFragment();
        } else {
            expressFragment = new TExpressCarFragment();
        }
        Fragment specialFragment = new SpecialCarFragment();
        Fragment ecSpecialFragment = new EcSpecialCarFragment();
        ((TabFragment) expressFragment).setTitle("快车");
        ((TabFragment) expressFragment).setBizType(2);
        ((TabFragment) specialFragment).setTitle("专车");
        ((TabFragment) specialFragment).setBizType(1);
        ((TabFragment) ecSpecialFragment).setTitle("经济专车");
        ((TabFragment) ecSpecialFragment).setBizType(11);
        // Clearing in place keeps the same list instance that an adapter built earlier may still
        // hold.
        if (fragments != null) {
            fragments.clear();
        } else {
            fragments = new ArrayList<>();
        }
        if (getUser() != null && tabLayout != null && viewPager != null) {
            List<Integer> bizTypes = getUser().getOpenBizTypes();
            if (bizTypes != null && bizTypes.size() > 0) {
                // A listed type 0 shows the empty view and builds no pages, even when other types
                // are listed too. A null or empty list does the same.
                if (bizTypes.contains(0)) {
                    if (emptyTextView != null)
                        emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    if (emptyTextView != null)
                        emptyTextView.setVisibility(View.GONE);
                    // Page order is fixed by these checks, not by the order of bizTypes. For
                    // example, [11, 2] gives express then economy.
                    if (bizTypes.contains(1)) {
                        fragments.add(specialFragment);
                    }
                    if (bizTypes.contains(2)) {
                        fragments.add(expressFragment);
                    }
                    if (bizTypes.contains(11)) {
                        fragments.add(ecSpecialFragment);
                    }
                    pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), fragments);
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // The list can still be empty here, for example when only unknown types such
                    // as [5] are open. Then no tab views are made.
                    if (fragments.size() > 0) {
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            if (tab != null) {
                                tab.setCustomView(pagerAdapter.createTabView(i));
                            }
                        }
                    }
                }
            } else {
                if (emptyTextView != null)
                    emptyTextView.setVisibility(View.VISIBLE);
            }
            // Refreshed here so the menu header and referrer field reflect the user now
            // available. The existing menu is reused.
            initSlidingMenu();
            initContentView();
            if (resumed)
                setupTitleBar();
            // Page 1, 30 items.
            loadUnreadMessages(1,30);
        }
    }

    private void initContentView() {
        DialogUtils.checkVersion(this, new Callback2<VersionInfo>() {
            @Override
            public void onResult(VersionInfo info) {
                // One flag drives the update dialog, the left badge and the menu adapter's marker.
                boolean b = info.isNewVersion();
                if (b) {
                    DialogUtils.showUpdateDialog(MainActivity.this, info);
                    if (leftCircleView != null)
                        leftCircleView.setVisibility(View.VISIBLE);
                } else {
                    if (leftCircleView != null)
                        leftCircleView.setVisibility(View.GONE);
                }
                if (menuAdapter != null) {
                    menuAdapter.setHasNewVersion(b);
                    menuAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        super.onLocationChanged(aMapLocation);
        // Only the first page is given the district, and only when it is one of the two express
        // fragment classes. Pages are added special, express, economy, so express is first only
        // when business type 1 is not open.
        if (fragments != null && !fragments.isEmpty()) {
            if (fragments.get(0) instanceof ExpressCarFragment) {
                ((ExpressCarFragment) fragments.get(0)).setDistrict(AppManager.getInstance().getLocationInfo().getDistrict());
            }
            if (fragments.get(0) instanceof TExpressCarFragment) {
                ((TExpressCarFragment) fragments.get(0)).setDistrict(AppManager.getInstance().getLocationInfo().getDistrict());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels notification id 8193 each time the activity becomes visible.
        notificationManager.cancel(8193);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen re-checks orders and may open an order
        // screen again.
        resumed = true;
        setupTitleBar();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Only fragments still resumed at this point are acted on. getFragments may return null,
        // hence the check.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Fragment fragment = list.get(i);
                if (fragment.isResumed()) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(Integer e) {
        // Only value 21 is handled: it shows the message badge and plays a sound. MAIN delivery is
        // needed because this touches views.
        switch (e) {
            case 21:
                rightCircleView.setVisibility(View.VISIBLE);
                SoundManager.getInstance().play(getBaseContext(), R.raw.b);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bar_left: {
                if (slidingMenu != null)
                    slidingMenu.toggle();
                break;
            }
            case R.id.tv_bar_right: {
                Intent intent = new Intent(this, MyMessageActivity.class);
                startActivity(intent);
                // Opening the message list clears the badge set by event 21 or by
                // loadUnreadMessages.
                rightCircleView.setVisibility(View.GONE);
                break;
            }
            case R.id.ll_personal: {
                Intent intent = new Intent(getBaseContext(), PersonalDataActivity.class);
                intent.putExtra("avatarUrl", avatarUrl);
                // 4373 is matched in onActivityResult to refresh the name and avatar.
                startActivityForResult(intent, 4373);
                break;
            }
            case R.id.tv_sure: {
                // Checks run in this order: empty input, same as the user's own phone (an exact
                // match on trimmed text), then format. Only input that passes all three is sent.
                String mobile = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(getBaseContext(), "请输入推荐人手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.equals(mobile, getUser().getPhoneNo())) {
                    Toast.makeText(getBaseContext(), "推荐人不能为自己", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (DeviceUtils.isPhoneNumber(mobile)) {
                    buildTransaction(mobile);
                } else {
                    Toast.makeText(getBaseContext(), "手机号码输入有误!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fetches up to 20 orders in state 20, newest first, and keeps the one with the highest state.
     * Because the comparison is strict, the first one seen wins a tie. States 1–5 open the live
     * order screen, 6 opens service detail, and anything else opens nothing. Example: states [3,
     * 6, 2] pick 6, which opens service detail.
     */
    private void setupTitleBar() {
        if (!TextUtils.isEmpty(getToken()) && getUser() != null) {
            OkHttpUtils
                    .post()
                    .url("https://service.example/listOrder")
                    .addParams("token", AppManager.getInstance().getToken())
                    .addParams("orderBy", "desc")
                    .addParams("state", "20")
                    .addParams("memberId", getUser().getId())
                    .addParams("page", "1")
                    .addParams("pageSize", "20")
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            HttpResponse<OrderInfo> jsonResponse = (HttpResponse<OrderInfo>) response;
                            if (jsonResponse != null && jsonResponse.getError() == 0) {
                                List<OrderInfo> orderInfos = jsonResponse.getRows();
                                if (orderInfos != null && orderInfos.size() > 0) {
                                    // keep the order with the highest state
                                    OrderInfo info = null;
                                    for (OrderInfo order : orderInfos) {
                                        if (info != null) {
                                            if (info.getState() < order.getState()) {
                                                info = order;
                                            }
                                        } else {
                                            info = order;
                                        }
                                    }
                                    if (info != null) {
                                        if (info.getState() >= 1 && info.getState() <= 5) {
                                            openOrderByType(info.getId(), info.getType());
                                        } else if (info.getState() == 6) {
                                            openServiceDetail(info.getId(), info.getType());
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Only the order id is passed on; the type does not affect which screen opens.
     */
    private void openServiceDetail(String orderId, int type) {
        Intent intent ;
        intent = new Intent(this, ServiceDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    private void openOrderByType(String orderId, int type) {
        if (!TextUtils.isEmpty(orderId)) {
            // Types 1 and 11 share the same screen; 2 opens the car-sharing screen. An empty id or
            // any other type opens nothing.
            switch (type) {
                case 1: {//专车
                    Intent serviceCarIntent = new Intent(this, ServiceVIPCarActivity.class);
                    serviceCarIntent.putExtra("orderId", orderId);
                    startActivity(serviceCarIntent);
                    break;
                }
                case 11: { //经济专车
                    Intent serviceCarIntent = new Intent(this, ServiceVIPCarActivity.class);
                    serviceCarIntent.putExtra("orderId", orderId);
                    startActivity(serviceCarIntent);
                    break;
                }
                case 2: { //快车
                    Intent serviceCarIntent = new Intent(this, ServiceCarSharingActivity.class);
                    serviceCarIntent.putExtra("orderId", orderId);
                    startActivity(serviceCarIntent);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void loadUnreadMessages(int page, int pageSize) {
        if (getUser() != null && !TextUtils.isEmpty(getToken())) {
            OkHttpUtils.post()
                    .url("https://service.example/listMessage")
                    .addParams("token", getToken())
                    .addParams("state", "1")
                    .addParams("type", "3")
                    .addParams("ownerId", getUser().getId())
                    .addParams("page", String.valueOf(page))
                    .addParams("pageSize", pageSize > 0 ? String.valueOf(pageSize) : String.valueOf(10))
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            HttpResponse<MessageInfo> jsonResponse = (HttpResponse<MessageInfo>) response;
                            if (jsonResponse != null && jsonResponse.getError() == 0) {
                                List<MessageInfo> list = jsonResponse.getRows();
                                if (list != null && list.size() > 0) {
                                    try {
                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                        // Only the first row's createTime is compared with the
                                        // stored "messageTime". That value defaults to 0, so any
                                        // positive time shows the badge when nothing is stored. It
                                        // is read but not written here. A non-numeric time is
                                        // caught and leaves the badge unchanged.
                                        lastMessageTime = preferences.getLong("messageTime", 0);
                                        long currentTime = Long.parseLong(list.get(0).getCreateTime());
                                        if (currentTime > lastMessageTime) {
                                            rightCircleView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private void initSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMode(0);
            slidingMenu.setTouchModeBehind(1);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.attachToActivity(this, 1);
            slidingMenu.setMenu(R.layout.slidingmenu);
            slidingMenu.setSlidingEnabled(true);
            slidingMenu.setOffsetFadeDegree(0.25f);
            slidingMenu.setFadeDegree(0.35f);
            slidingMenu.setShadowWidth(15);
        }

        personalLayout = (LinearLayout) slidingMenu.findViewById(R.id.ll_personal);
        userNameView = (TextView) slidingMenu.findViewById(R.id.tv_user_name);
        avatarView = (ImageView) slidingMenu.findViewById(R.id.iv_avatar);
        menuListView = (ListView) slidingMenu.findViewById(R.id.lv_menu);
        phoneInput = (EditText) slidingMenu.findViewById(R.id.et_phone);
        sureButton = (TextView) slidingMenu.findViewById(R.id.tv_sure);

        personalLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        UserInfo info = getUser();
        if (info != null) {
            avatarUrl = AvatarUrlUtils.getAvatarUrl(info.getId());
            Glide.with(getApplication())
                    .load(avatarUrl)
                    .placeholder(R.mipmap.icon_user)
                    .error(R.mipmap.icon_user)
                    .transform(new CircleTransformation(this))
                    .into(avatarView);
            String realName = info.getRealName();
            // The display name falls back to the phone number when the real name is empty.
            userNameView.setText(TextUtils.isEmpty(realName) ? info.getPhoneNo() : realName);
            // A non-empty attribute1 is shown as the referrer number. The field is locked and the
            // confirm button hidden so it cannot be submitted again.
            String mobile = info.getAttribute1();
            if (!TextUtils.isEmpty(mobile)) {
                phoneInput.setText(mobile);
                phoneInput.setFocusableInTouchMode(false);
                sureButton.setVisibility(View.INVISIBLE);
            }
        }
        // ids and titles must keep the same length and order. The click switch below maps
        // positions 0–4 to this same order.
        int ids[] = new int[]{
                R.mipmap.xingcheng,
                R.mipmap.icon_wallet,
                R.mipmap.icon_recommend,
                R.mipmap.shezhi,
                R.mipmap.icon_help
        };
        String titles[] = new String[]{
                "行程",
                "优惠券",
                "推荐有奖",
                "设置",
                "帮助"
        };
        menuAdapter = new MenuAdapter(this, ids, titles);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: {// 行程
                        Intent intent = new Intent(getBaseContext(), MyOrderActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1: {// 优惠券
                        Intent intent = new Intent(getBaseContext(), CouponActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 2: {//推荐有奖
                        Intent intent = new Intent(getBaseContext(), RecommendActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 3: {//设置
                        Intent intent = new Intent(getBaseContext(), SettingActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 4: {//帮助
                        Intent intent = new Intent(getBaseContext(), HelpActivity.class);
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void buildTransaction(String mobile) {
        if (getUser() != null)
            OkHttpUtils.post()
                    .url("https://service.example/cEdit")
                    .addParams("introducer", mobile)
                    .addParams("id", getUser().getId())
                    .addParams("token", AppManager.getInstance().getToken())
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            HttpResponse<UserInfo> jsonResponse = (HttpResponse<UserInfo>) response;
                            if (jsonResponse != null && jsonResponse.getError() == 0) {
                                // On success the stored token and user info are replaced with the
                                // response. Any other result, including a null response, shows the
                                // failure toast.
                                AppManager.getInstance().setToken(jsonResponse.getToken());
                                AppManager.getInstance().setUserInfo(jsonResponse.getData());
                                sureButton.setVisibility(View.INVISIBLE);
                                Toast.makeText(getBaseContext(), "推荐成功!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getBaseContext(), "推荐失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both a non-null data intent and RESULT_OK. Leaving the personal screen without a
        // result changes nothing here.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 4373: {
                        UserInfo info = getUser();
                        if (info != null) {
                            String realName = info.getRealName();
                            userNameView.setText(TextUtils.isEmpty(realName) ? info.getPhoneNo() : realName);
                        }
                        boolean isModifyAvatar = data.getBooleanExtra("isModifyAvatar", false);
                        // The avatar is reloaded only when the flag is set. Its URL is derived
                        // from the user id.
                        if (isModifyAvatar) {
                            avatarUrl = AvatarUrlUtils.getAvatarUrl(info.getId());
                            Glide.with(getApplication())
                                    .load(avatarUrl)
                                    .placeholder(R.mipmap.icon_user)
                                    .error(R.mipmap.icon_user)
                                    .transform(new CircleTransformation(this))
                                    .into(avatarView);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuccess = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back is consumed first by the menu branch when slidingMenu.isMenuShowing() is true, then by
                // handleKeyEvent. Only otherwise does the default handling run.
                if (slidingMenu != null && slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                    return isSuccess;
                }
                if (handleKeyEvent(keyCode, event)) {
                    return isSuccess;
                }
                break;
            }
        }
        isSuccess = super.onKeyDown(keyCode, event);
        return isSuccess;
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the caller's list reference, so clearing or adding to that list shows through
         * here.
         */
        private List<Fragment> fragments;
        private Context context;

        public TabPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments != null ? fragments.size() : 0;
        }

        /**
         * Returning this for every object makes the pager treat all existing pages as removed on a
         * data change, so they are re-created from the current list.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE
            return -2;
        }

        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Fragment fragment = fragments.get(position);
            // Non-TabFragment pages fall back to the superclass title.
            if (fragment instanceof TabFragment) {
                return ((TabFragment) fragment).getTitle();
            }
            return super.getPageTitle(position);
        }

        public View createTabView(int position) {
            // Inflating with a null parent means layout_* attributes on tab_item's root are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            textView.setText(getPageTitle(position));
            return view;
        }
    }
}
