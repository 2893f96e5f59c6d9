/*
 * Shows the signed-in user's avatar and name above a grid of menu cells, and sends taps to other
 * screens. onContentAdded first fills the profile from UserSession. It then observes
 * PersonalMenuViewModel's menu list and asks the view model to load it; each list it emits
 * replaces the grid's adapter. Avatar and name taps open the user info page, and menu taps open a
 * page chosen by cell position, two of them for a result. onActivityResult matches two request
 * codes to refresh the profile or reload the menus.
 */
package com.selvevia.android.callmec.ui.mine.personal;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evriza.platform.util.ImageLoadUtil;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.home.main.viewmodel.PersonalMenuViewModel;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.List;

/**
 * 个人中心
 */
@Route(path = "/home/personal")
public class PersonalCenterActivity extends AppThemeActivity implements AdapterView.OnItemClickListener {
  /**
   * PersonalCenterActivity_ViewBinding fills this field and also routes clicks on this view and on
   * mName to onClick.
   */
  @BindView(R.id.civ_personal_image)
  ImageView mPersonalImage;//头像
  @BindView(R.id.tv_personal_name)
  TextView mName;//昵称
  /**
   * The grid gets a new adapter whenever the observed menu list changes.
   */
  @BindView(R.id.gv_empty_paln)
  GridView mGrid;//菜单
  /**
   * Only refreshProfile sets this, so it stays null when no user is logged in. It is passed as the
   * avatarUrl extra to the user info page.
   */
  private String avatarUrl;//头像网址
  private PersonalAdapter adapter;//适配器
  private PersonalMenuViewModel menuViewModel;
  private void loadAvatar(String avatarUrl) {//加载头像
    ImageLoadUtil.loadImageWithPlaceholder(mContext, avatarUrl, mPersonalImage, R.drawable.default_head_icon, R.drawable.default_head_icon);
  }

  @Override
  protected View getContentView() {
    return LayoutInflater.from(mContext).inflate(R.layout.activity_personal_center, null);
  }

  public void refreshProfile() {//刷新结果
    // Without a login nothing is cleared, so the views keep whatever they showed before.
    if (!UserSession.isLoggedIn()) return;
    avatarUrl = UserSession.getIconUrl();//请求头像url
    loadAvatar(avatarUrl);
    String nickName = UserSession.getUserInfo().nickName;//请求昵称
    mName.setText(TextUtils.isEmpty(nickName) ? UserSession.getPhoneNo() : nickName);//没有昵称就返回手机号
  }

  /**
   * 更新头像信息
   * @param requestCode 请求码
   * @param resultCode 结果码
   * @param intent 意图
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Results other than RESULT_OK are ignored, so backing out of a child page leaves this screen
    // as it was.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // 4373 is the request code onClick uses for the user info page, so the avatar and name are
        // read again from UserSession when that page returns OK.
        case 4373://从个人信息页面返回
          refreshProfile();
          break;
        // 7890 is the request code used when the menu opens the verify page, so the menu list is
        // loaded again afterwards.
        case 7890://从认证页面返回
          menuViewModel.loadMenus();
          break;
      }
    }
  }

  /**
   * 设置头像点击事件
   * @param view
   */
  @OnClick({R.id.civ_personal_image, R.id.tv_personal_name})
  public void onClick(View view) {
    switch (view.getId()) {//获取点击位置
      case R.id.civ_personal_image:
      case R.id.tv_personal_name:
        //进入个人信息页面
        ARouter.getInstance().build("/user/info").withString("avatarUrl", avatarUrl).navigation(this, 4373);
        break;
    }
  }

  @Override
  protected void onContentAdded() {
    setTitle(R.string.mine_creation_plan);
    refreshProfile();//刷新结果
    //初始化菜单ViewModel
    menuViewModel = ViewModelProviders.of(this).get(PersonalMenuViewModel.class);
    //订阅更新事件
    menuViewModel.getMenuList().observe(this, new Observer<List<PersonalMenuItem>>() {
      @Override
      public void onChanged(List<PersonalMenuItem> menuItems) {
        // Each emission builds a fresh adapter from the application context instead of updating
        // the old one, and sets the click listener again.
        adapter = new PersonalAdapter(getApplication(), menuItems);
        mGrid.setAdapter(adapter);
        mGrid.setOnItemClickListener(PersonalCenterActivity.this);
      }
    });
    //加载数据
    menuViewModel.loadMenus();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {//点击子项是触发
    // Destinations are tied to positions only, so the order of the list the view model emits
    // decides what each cell opens. Positions above 7 do nothing.
    switch (pos) {
      case 0:
        ARouter.getInstance().build("/user/trip").navigation();
        break;
      case 1:
        ARouter.getInstance().build("/user/coupon").navigation();
        break;
      case 2:
        // A verified user goes to the success page with no result expected. Otherwise the verify
        // page opens with request code 7890, which makes onActivityResult reload the menus.
        if(CommonUtils.isVerified()){
          ARouter.getInstance().build("/user/versuccess").navigation();
        }else{
          ARouter.getInstance().build("/user/verify").navigation(this, 7890);
        }
        break;
      case 3:
        ARouter.getInstance().build("/user/driver").navigation();
        break;
      case 4:
        // The share page is the only web page here opened with zoom controls turned off.
        ARouter.getInstance().build("/common/webview").withString("title", ResourceUtils.getString(R.string.share_title)).withString("url", WebUrls.zcShareUrl).withBoolean("show_zoom_control", false).navigation();
        break;
      case 5:
        // The join and service pages pass only a title and a url.
        ARouter.getInstance().build("/common/webview").withString("title", ResourceUtils.getString(R.string.join_text)).withString("url", WebUrls.driverRecruitmentUrl).navigation();
        break;
      case 6:
        ARouter.getInstance().build("/common/webview").withString("title", ResourceUtils.getString(R.string.service_text)).withString("url", WebUrls.customServiceUrl).navigation();
        break;
      case 7:
        ARouter.getInstance().build("/user/setting").navigation(this, 4374);
        break;
    }
  }
}
