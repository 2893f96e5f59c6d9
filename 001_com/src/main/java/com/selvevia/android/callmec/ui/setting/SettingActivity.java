/*
 * Runs the settings screen: it shows the stored home and work addresses and the voice-broadcast
 * state, and routes each tapped row to a picker, a server call, another screen or an app store.
 * Address picks come back through onActivityResult (request code 0 for home, 1 for work) and are
 * sent by saveAddress with type 2 or 1. Server calls share one pattern: onPreStart shows a
 * progress dialog, failures show the error text, and success updates the cached user info in
 * UserSession, which is then persisted. Logout and account cancellation both end by clearing login
 * state, posting an event and finishing with RESULT_OK.
 */
package com.selvevia.android.callmec.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.PoiItem;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.DialUtils;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.ResultCallback;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.api.beans.UserInfoBean;
import com.selvevia.android.callmec.data.api.beans.VersionBean;
import com.selvevia.android.callmec.data.api.params.AddressParam;
import com.selvevia.android.callmec.data.info.LocalEventBusInfo;
import com.selvevia.android.callmec.data.remote.CommonApi;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.ConfirmDialog;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.base.BaseBrowseActivity;
import com.selvevia.android.callmec.ui.common.PoiSearchActivity;
import com.selvevia.android.callmec.util.CommonUtils;
import com.selvevia.android.callmec.util.VersionUpdater;

@Route(path = "/user/setting")
public class SettingActivity extends AppThemeActivity {
    @BindView(R.id.tv_family_address)
    TextView tvFamilyAddress;//家庭地址
    @BindView(R.id.tv_unit_address)
    TextView tvUnitAddress;//单位地址
    @BindView(R.id.sound_effect_rl)
    RelativeLayout mSoundEffectRl;//语音播报
    @BindView(R.id.sound_effect_switch_rl)
    RelativeLayout mSoundEffectSwitchRl;//语音播报开关
    @BindView(R.id.tv_low_list)
    TextView tvLowList;//法律条文
    @BindView(2131297194)
    TextView textView11;
    @BindView(R.id.tv_about_calling)
    TextView tvAboutCalling;//关于我们
    @BindView(R.id.tv_logout)
    TextView tvLogout;//注销
    @BindView(R.id.version_update_ll)
    LinearLayout llVersionUpdate;
    @BindView(R.id.tv_evaluate)
    TextView tvEvaluate;//评分
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;//版本号
    @BindView(R.id.tv_user_guide)
    TextView tvUserGuide;//用户引导页
    /**
     * Shows the update dialog only when the fetched bean reports a newer version. A null bean
     * means the lookup failed, and only a toast is shown.
     */
    private void checkVersion() {
        VersionUpdater.checkVersion(this, new ResultCallback<VersionBean>() {
            @Override
            public void onResult(VersionBean bean) {
                if (bean != null) {
                    if (bean.hasNewVersion) {
                        VersionUpdater.showUpdateDialog(SettingActivity.this, bean);
                    } else {
                        Toast.makeText(getBaseContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "版本信息获取失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void logout() {
        // With no user logged in there is nothing to end on the server, so only the local login
        // state is cleared.
        if (!UserSession.isLoggedIn()) {
            CommonUtils.clearLoginState(this, true);
            return;
        }
        MemberRepository.logout(this, new ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean result) {
                // Success clears the local login state and posts a LocalEventBusInfo created with
                // 1 on the default EventBus so subscribers can react. It then returns RESULT_OK
                // with an empty intent before closing.
                CommonUtils.clearLoginState(SettingActivity.this, true);
                LocalEventBusInfo data = LocalEventBusInfo.create(1);
                EventBus.getDefault().post(data);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    //语音播报样式
    private void applySoundEffectStyle(boolean isOpen){
        // Selected means voice is on: the layout gets the blue background and its content is
        // aligned right. Off uses the gray background with content aligned left.
        if (isOpen){
            mSoundEffectRl.setBackgroundResource(R.drawable.shape_rq_lite_blue_22_round_rec);
            mSoundEffectRl.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
        }else {
            mSoundEffectRl.setBackgroundResource(R.drawable.shape_rq_lite_gray_a48_round_rec);
            mSoundEffectRl.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        }
    }
    /**
     * Type 2 is home and 1 is work, matching the fields copied in onSuccess. The type is written
     * into param before sending, and when no user is logged in the method returns without any
     * request.
     */
    private void saveAddress(final int type, final AddressParam param) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        if (param != null) {
            param.type = type;
        }
        MemberRepository.updateAddress(this, param, new ResponseCallback<ResultBean>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean result) {
                // defaultError holds the toast text used when result.message is empty, taken from
                // the address string for the saved type. Any other type keeps the empty string.
                String defaultError = "";
                if (type == 2) {//家庭地址
                    defaultError = getString(R.string.family_address);
                    // The cached user info changes only after the server accepts the address, and
                    // is then persisted through UserSession.
                    UserSession.getUserInfo().homeAddress = param.homeAddress;
                    UserSession.getUserInfo().homeLatitude = param.homeLatitude;
                    UserSession.getUserInfo().homeLongitude = param.homeLongitude;
                } else if (type == 1) {//公司地址
                    defaultError = getString(R.string.units_address);
                    UserSession.getUserInfo().companyAddress = param.companyAddress;
                    UserSession.getUserInfo().companyLatitude = param.companyLatitude;
                    UserSession.getUserInfo().companyLongitude = param.companyLongitude;
                }
                UserSession.persistUserInfo(SettingActivity.this);
                ToastUtil.show(SettingActivity.this, TextUtils.isEmpty(result.message) ? defaultError : result.message);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ToastUtil.show(SettingActivity.this, errorMessage);
            }
        });
    }
    private void turnOffSoundEffect() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        // Voice is turned off on the server first. The local flag and the switch change only in
        // onSuccess, so a failed call leaves the switch as it was.
        CommonApi.disableVoice(this, UserSession.getUserInfo().id,new ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ToastUtil.show(SettingActivity.this, errorMessage);
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean result) {
                UserSession.getUserInfo().voiceOnOff = 0;
                // The selected state is flipped rather than set, so it stays correct only while it
                // matches voiceOnOff before the call; onContentAdded sets it from voiceOnOff == 1.
                mSoundEffectRl.setSelected(!mSoundEffectRl.isSelected());
                applySoundEffectStyle(mSoundEffectRl.isSelected());
                UserSession.persistUserInfo(SettingActivity.this);
            }
        });
    }
    private void turnOnSoundEffect() {
        // The cached user info supplies the id sent to the server, so the call is skipped when
        // none is cached.
        if (UserSession.getUserInfo() == null) {
            return;
        }
        CommonApi.enableVoice(this, UserSession.getUserInfo().id, new ResponseCallback<ResultBean>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ToastUtil.show(SettingActivity.this, errorMessage);
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean result) {
                UserSession.getUserInfo().voiceOnOff = 1;
                mSoundEffectRl.setSelected(!mSoundEffectRl.isSelected());
                applySoundEffectStyle(mSoundEffectRl.isSelected());
                UserSession.persistUserInfo(SettingActivity.this);
            }
        });
    }
    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_setting);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying a poi_item is used, so cancelling the picker leaves
        // the address untouched. The label changes immediately, before the server save completes.
        if (data != null && resultCode == RESULT_OK) {
            PoiItem poiItem = data.getParcelableExtra("poi_item");
            if (poiItem != null) {
                AddressParam param = new AddressParam();
                // Request code 0 (home) maps to address type 2, and code 1 (work) maps to type 1.
                // Coordinates are sent as decimal strings from the POI's LatLonPoint, so a
                // latitude of 31.2 becomes "31.2".
                if (requestCode == 0 ) {//家庭
                    tvFamilyAddress.setText(poiItem.getTitle());
                    param.homeAddress = poiItem.getTitle();
                    param.homeLatitude = String.valueOf(poiItem.getLatLonPoint().getLatitude());
                    param.homeLongitude = String.valueOf(poiItem.getLatLonPoint().getLongitude());
                    saveAddress(2, param);
                } else if (requestCode == 1 ) {//单位
                    tvUnitAddress.setText(poiItem.getTitle());
                    param.companyAddress = poiItem.getTitle();
                    param.companyLatitude = String.valueOf(poiItem.getLatLonPoint().getLatitude());
                    param.companyLongitude = String.valueOf(poiItem.getLatLonPoint().getLongitude());
                    saveAddress(1,param);
                }
            }
        }
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.string_30);
        UserInfoBean userInfo = UserSession.getUserInfo();
        // A missing user, or any voiceOnOff other than 1, shows the switch as off.
        mSoundEffectRl.setSelected(userInfo != null && (userInfo.voiceOnOff == 1));
        applySoundEffectStyle(mSoundEffectRl.isSelected());
        if (userInfo != null) {
            // Stored addresses replace the labels' layout text only when non-empty.
            if (!TextUtils.isEmpty(userInfo.homeAddress)) {
                tvFamilyAddress.setText(userInfo.homeAddress);
            }
            if (!TextUtils.isEmpty(userInfo.companyAddress)) {
                tvUnitAddress.setText(userInfo.companyAddress);
            }
        }
        tvAppVersion.setText(CommonUtils.getVersionName(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 2, the cached serviceNo is dialed once the first requested permission
        // is granted. A denial or an empty result does nothing.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){ // 用户同意
                if (UserSession.getUserInfo() != null){
                    DialUtils.dial(this, UserSession.getUserInfo().serviceNo);
                }
            }
        }
    }


    @OnClick({R.id.tv_family_address, R.id.tv_unit_address, R.id.sound_effect_switch_rl,
            R.id.tv_low_list, 2131297317, R.id.tv_about_calling,
            R.id.version_update_ll, R.id.tv_logout, R.id.tv_evaluate,R.id.tv_user_guide,R.id.tv_third_account})
    public void onViewClicked(View v) {
        // Each row launches a screen, starts a picker whose result arrives in onActivityResult, or
        // starts a server call.
        switch (v.getId()) {
            case R.id.tv_family_address://家庭地址
                startActivityForResult(new Intent(this, PoiSearchActivity.class), 0);
                break;
            case R.id.tv_unit_address://单位地址
                // Both addresses use the same picker; only the request code tells onActivityResult
                // which label and fields to fill.
                startActivityForResult(new Intent(this, PoiSearchActivity.class), 1);
                break;
            case R.id.sound_effect_switch_rl: // 语音播报开关
                // The current selected state decides the direction: selected means voice is on, so
                // the tap turns it off.
                if (mSoundEffectRl.isSelected()) {
                    turnOffSoundEffect();
                } else {
                    turnOnSoundEffect();
                }
                break;
            case R.id.tv_low_list://法律条文
                startActivity(BaseBrowseActivity.createIntent(getBaseContext(), ResourceUtils.getString(R.string.string_253),
                        WebUrls.legalProvisionsUrl, true, false));
                break;
            case R.id.tv_third_account://第三方账号绑定
                startActivity(new Intent(this,ThirdAccountActivity.class));
                break;
            case R.id.tv_about_calling://关于我们
                startActivity(new Intent(this,AboutCallingActivity.class));
                break;
            case R.id.version_update_ll://检查更新
                checkVersion();
                break;
            case R.id.tv_logout://退出登录
                logout();
                break;
            case 2131297317://注销账号
                // The cancelAccount request is sent only after the confirm dialog is accepted. Its
                // success path is the same as logout's.
                new ConfirmDialog(this, "你确定要注销账号吗?", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        MemberRepository.cancelAccount(SettingActivity.this, new ResponseCallback<ResultBean>() {
                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                showToast(errorMessage);
                            }

                            @Override
                            public void onPreStart() {
                                showProgressDialog(true);
                            }

                            @Override
                            public void onSuccess(ResultBean result) {
                                CommonUtils.clearLoginState(SettingActivity.this, true);
                                LocalEventBusInfo data = LocalEventBusInfo.create(1);
                                EventBus.getDefault().post(data);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                }).show();
                break;
            case R.id.tv_user_guide://用户引导
                startActivity(new Intent(this,UserGuideActivity.class));
                break;
            case R.id.tv_evaluate://给呼我评分
                // The store is chosen from Build.MANUFACTURER. An empty value shows a toast and
                // returns from the whole handler.
                String phoneType=Build.MANUFACTURER;
                if (TextUtils.isEmpty(phoneType)) {
                    Toast.makeText(this, "暂时无法跳转到应用市场，请通过其他途径为呼我评分", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Two manufacturer-specific stores are matched by exact name or by a contained
                // local name and are opened through explicit components. If that component is
                // missing, the ActivityNotFoundException is only printed, with no message to the
                // user.
                if (TextUtils.equals(phoneType, "samsung") || phoneType.contains("三星")) {
                    Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=com.selvevia.android.callmec");
                    Intent intent = new Intent();
                    intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }else if (TextUtils.equals(phoneType, "LeMobile") || phoneType.contains("乐视")) {
                    Intent intent = new Intent();
                    intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
                    intent.setAction("com.letv.app.appstore.appdetailactivity");
                    intent.putExtra("packageName", "com.selvevia.android.callmec");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Uri uri = Uri.parse("market://details?id=com.selvevia.android.callmec");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(this, "暂时无法跳转到应用市场，请通过其他途径为呼我评分", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
