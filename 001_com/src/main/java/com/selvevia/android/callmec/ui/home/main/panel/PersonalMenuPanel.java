/*
 * Runs the personal menu in the side drawer. It binds the header views and a grid of menu items,
 * opens and closes the drawer, and sends item and header clicks to ARouter routes. Menu items come
 * from an activity-scoped PersonalMenuViewModel, and each LiveData emission rebuilds the grid
 * adapter. refreshUserInfo reads name and avatar from UserSession and asks the view model to
 * reload menus, but only for a logged-in user. The constructor binds views before it observes,
 * because the observer writes to menuGrid.
 */
package com.selvevia.android.callmec.ui.home.main.panel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.StringUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.ui.home.main.HomeMainHelper;
import com.selvevia.android.callmec.ui.home.main.MainActivity;
import com.selvevia.android.callmec.ui.home.main.viewmodel.PersonalMenuViewModel;
import com.selvevia.android.callmec.ui.home.main.widget.CustomDrawerLayout;
import com.selvevia.android.callmec.ui.mine.personal.PersonalAdapter;
import com.selvevia.android.callmec.ui.mine.personal.PersonalMenuItem;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.List;

public class PersonalMenuPanel implements AdapterView.OnItemClickListener, View.OnClickListener{

    private MainActivity activity;
    private CustomDrawerLayout drawerLayout;
    private View drawerContent;
    private PersonalAdapter menuAdapter;
    private PersonalMenuViewModel viewModel;
    ImageView closeIcon;
    ImageView avatarView;
    TextView nameView;
    GridView menuGrid;

    /**
     * 用户头像地址
     */
    private String avatarUrl;

    public PersonalMenuPanel(MainActivity activity,
            CustomDrawerLayout drawerLayout,
            View drawerContent) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.drawerContent = drawerContent;
        // When drawerContent is null, no views are bound, no observer is registered and viewModel
        // stays null.
        bindViews();
    }
    private void navigateToTrip() {
        // While the special area is enabled, the trip entry shows a promotion toast instead of
        // opening the trip screen.
        if (HomeMainHelper.isSpecialAreaEnabled()) {
            ToastUtil.show(activity, activity.getString(R.string.main_page_special_promote));
        } else {
            ARouter.getInstance().build("/user/trip").navigation();
    }
    }

    private void bindViews() {

        if (drawerContent == null) {
            return;
        }

        closeIcon = drawerContent.findViewById(R.id.ivCloseDrawer);
        avatarView = drawerContent.findViewById(R.id.ivAvatar);
        nameView = drawerContent.findViewById(R.id.tvName);
        menuGrid = drawerContent.findViewById(R.id.gvMenus);

        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        observeMenus();
    }

    private void observeMenus() {
        // Scoped to the activity, so every component that asks with the same activity gets the
        // same view model and menu LiveData.
        viewModel = ViewModelProviders.of(activity)
                .get(PersonalMenuViewModel.class);
        final LiveData<List<PersonalMenuItem>> menus = viewModel.getMenus();
        // The observer is tied to the activity lifecycle. Each emission creates a new adapter
        // instead of updating the old one, and sets the item click listener again.
        menus.observe(activity, new Observer<List<PersonalMenuItem>>() {
            @Override
            public void onChanged(List<PersonalMenuItem> menus) {
                menuAdapter = new PersonalAdapter(activity,
                        menus);
                menuGrid.setAdapter(menuAdapter);
                menuGrid.setOnItemClickListener(PersonalMenuPanel.this);
            }
        });
        // Runs after viewModel is assigned, because refreshUserInfo calls viewModel.loadMenus().
        refreshUserInfo();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Fixed indices into the emitted list, so each tap's action depends on the view model's
        // item order. Reordering or inserting items changes what each entry opens. Positions above
        // 7 do nothing.
        switch (position) {

            case 0://行程

                navigateToTrip();
                break;

            case 1://优惠券
                ARouter.getInstance().build("/user/coupon").navigation();
                break;
            case 2://认证
                // Verified users see the success page. Others open the verify screen through
                // ARouter's navigation with request code 7890, so its result returns to the
                // activity.
                if (CommonUtils.isVerified()) {
                    ARouter.getInstance().build("/user/versuccess").navigation();
                } else {

                    ARouter.getInstance().build("/user/verify").navigation(activity,
                            7890);
                }

                break;


            case 3://司机专区
                ARouter.getInstance().build("/user/driver").navigation();
                break;

            case 4://分享注册赢大礼
                ARouter.getInstance().build("/common/webview")
                        .withString("title", ResourceUtils.getString(
                                R.string.share_register_winning_prize))
                        .withString("url", WebUrls.zcShareUrl)
                        .withBoolean("show_zoom_control", false)
                        .navigation();
                break;

            case 5://司机招募

                ARouter.getInstance().build("/common/webview")
                        .withString("title", ResourceUtils.getString(
                                R.string.driver_recruitment))
                        .withString("url", WebUrls.driverRecruitmentUrl)
                        .navigation();
                break;

            case 6://客服中心
                ARouter.getInstance().build("/common/webview")
                        .withString("title", ResourceUtils.getString(
                                R.string.customer_service_center))
                        .withString("url", WebUrls.customServiceUrl)
                        .navigation();
                break;


            case 7://设置
                // Opened with request code 4374, so the result returns to the activity.
                ARouter.getInstance().build("/user/setting")
                        .navigation(activity, 4374);
                break;

        }
    }


    /**
     * 关闭侧边菜单
     */
    public boolean closeDrawer() {
        // Returns true only when the drawer was open and a close was started, telling the caller
        // whether anything changed.
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
            return true;
        }
        return false;
    }

    /**
     * 打开侧边菜单
     */
    public boolean openDrawer() {
        // Returns true only when the drawer was closed and an open was started.
        if (!drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.openDrawer(drawerContent);
            return true;
        }
        return false;
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {

        if (UserSession.isLoggedIn()) {

            avatarUrl = UserSession.getIconUrl();
            // An empty nickname falls back to the phone number passed through
            // StringUtils.maskString with bounds 3 and 7.
            String name = UserSession.getUserInfo().nickName;
            if (TextUtils.isEmpty(name)) {
                name = StringUtils.maskString(UserSession.getPhoneNo(), 3, 7);
            }
            nameView.setText(name);
            // The reload arrives through the observer in observeMenus, which rebuilds the grid.
            viewModel.loadMenus();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Avatar and name share one route, which opens user info with request code 4373 and
            // the cached avatarUrl.
            case R.id.ivAvatar://头像
            case R.id.tvName://姓名
                ARouter.getInstance().build("/user/info")
                        .withString("avatarUrl", avatarUrl).navigation(activity,
                        4373);
                break;
            case R.id.ivCloseDrawer://关闭侧滑
                closeDrawer();
                break;
        }
    }
}
