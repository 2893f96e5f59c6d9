/*
 * Builds the fixed personal-menu list from drawables and strings and publishes it through one
 * LiveData, which two getters return. loadMenus builds the list from the current session. The
 * verification subtitle therefore follows what CommonUtils.isVerified reports at that moment.
 * loadUserInfo first copies the member's identifier number and name into the session and saves
 * them. It then calls loadMenus whether the request succeeded or failed.
 */
package com.selvevia.android.callmec.ui.home.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.MemberInfoBean;
import com.selvevia.android.callmec.data.remote.MemberRepository;
import com.selvevia.android.callmec.ui.mine.personal.PersonalMenuItem;
import com.selvevia.android.callmec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of the personal menu, shared by the home drawer and the personal centre. The order is
 * fixed: trips, coupons, verification, my drivers, share, driver recruitment, customer service,
 * settings; both pages open their targets by position.
 */
public class PersonalMenuViewModel extends AndroidViewModel {

    /**
     * Each loadMenus posts a new list, so observers get an update even when nothing changed.
     */
    private final MutableLiveData<List<PersonalMenuItem>> menus = new MutableLiveData<>();

    public PersonalMenuViewModel(Application application) {
        super(application);
    }

    public LiveData<List<PersonalMenuItem>> getMenus() {
        return menus;
    }

    /**
     * Returns the same LiveData as getMenus.
     */
    public LiveData<List<PersonalMenuItem>> getMenuList() {
        return menus;
    }

    public void loadMenus() {
        // Both pages open targets by position, so inserting or moving an entry here shifts every
        // target after it.
        List<PersonalMenuItem> list = new ArrayList<>();
        list.add(createItem(R.drawable.ic_center_trip, R.string.menu_my_trip, null));
        list.add(createItem(R.drawable.ic_center_coupon, R.string.menu_coupon, null));
        // 认证状态显示在副标题
        list.add(createItem(R.drawable.ic_center_verify, R.string.menu_verify,
                getApplication().getString(CommonUtils.isVerified() ? R.string.menu_verified : R.string.menu_unverified)));
        list.add(createItem(R.drawable.ic_center_my_driver, R.string.menu_my_driver, null));
        // The share entry's title is the share_register_winning_prize string.
        list.add(createItem(R.drawable.ic_center_friends, R.string.share_register_winning_prize, null));
        list.add(createItem(R.drawable.ic_center_recriut, R.string.driver_recruitment, null));
        list.add(createItem(R.drawable.ic_center_service, R.string.customer_service_center, null));
        list.add(createItem(R.drawable.ic_center_setting, R.string.menu_setting, null));
        menus.setValue(list);
    }

    /**
     * Fetches the member's profile again (e.g. after verification), then rebuilds the menus.
     */
    public void loadUserInfo() {
        if (!UserSession.isLoggedIn()) {
            // When logged out there is no request and no rebuild; the menus keep their last value.
            return;
        }
        MemberRepository.loadMemberInfo(getApplication(), new ResponseCallback<ResultBean<MemberInfoBean>>() {
            @Override
            public void onSuccess(ResultBean<MemberInfoBean> result) {
                // The session is checked again, since it can change while the request runs. Fields
                // are written only into a logged-in session.
                if (result != null && result.data != null && UserSession.isLoggedIn()) {
                    UserSession.getUserInfo().identifierNo = result.data.identifierNo;
                    UserSession.getUserInfo().realName = result.data.name;
                    // Saves the updated session so the stored copy matches it.
                    UserSession.persistUserInfo(getApplication());
                }
                // Rebuilt after the session is updated, so the verification subtitle is computed
                // afresh.
                loadMenus();
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed request still rebuilds the list, from the session as it was.
                loadMenus();
            }
        });
    }

    private PersonalMenuItem createItem(int iconRes, int titleRes, String subtitle) {
        PersonalMenuItem item = new PersonalMenuItem();
        item.iconRes = iconRes;
        // The title is resolved when the item is built; it changes only when the list is rebuilt.
        item.title = getApplication().getString(titleRes);
        item.subtitle = subtitle;
        return item;
    }
}
