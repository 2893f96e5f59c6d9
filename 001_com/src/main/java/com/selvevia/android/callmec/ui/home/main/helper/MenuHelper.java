/*
 * Static helpers for the home screen menus. animateBarView slides a bar view in or out with the
 * tab menu animations and, once the animation ends, updates the system bars through ImmersionBar
 * to match. checkLogin blocks an action for logged-out users by opening phone login with a hint
 * chosen from the tapped view id. buildOpenMenus builds a fallback menu holding one service entry.
 * All bar animations share one static flag, so only one runs at a time across every caller.
 */
package com.selvevia.android.callmec.ui.home.main.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evriza.platform.util.ResourceUtils;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.OpenBean;
import com.selvevia.android.callmec.data.api.beans.OpenTypeBean;
import com.selvevia.android.callmec.ui.mine.account.PhoneLoginNavigator;

import java.util.ArrayList;
import java.util.List;

public class MenuHelper {

    /**
     * Static, so it is shared by every bar view. It is set when an animation starts and cleared
     * only in onAnimationEnd, so a call made while any bar animation runs is dropped, not queued.
     */
    private static boolean animating;

    public static void animateBarView(final Context context, final boolean show, final View
            barView, final ImmersionBar immersionBar) {
        // No-op when the view already has the target state: show with VISIBLE, or hide with GONE.
        // An INVISIBLE view matches neither case, so it still animates either way.
        if ((show && barView.getVisibility() == View.VISIBLE) || (!show && barView.getVisibility() == View.GONE)) {
            return;
        }

        if (animating) {
            return;
        }

        animating = true;

        Animation animation;

        if (show) {
            animation = AnimationUtils.loadAnimation(context,
                    R.anim.tab_menu_show);
        } else {
            animation = AnimationUtils.loadAnimation(context,
                    R.anim.tab_menu_hide);

        }
        // Replaces the duration set in the anim resource, so show and hide both take 200 ms.
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // System bars and view visibility change only after the animation. During a hide
                // animation the view is still VISIBLE, so a repeated hide call passes the state
                // check, and only the animating flag stops it.
                immersionBar.hideBar(
                        show ? BarHide.FLAG_SHOW_BAR : BarHide.FLAG_HIDE_BAR);
                barView.setVisibility(show ? View.VISIBLE : View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        barView.startAnimation(animation);
    }


    /**
     * 根据RID检查是否已经登录
     *
     * @return 是否已登录
     */
    public static boolean checkLogin(Context context, int resId) {
        // When logged out, this opens phone login and returns false. The hint comes from the
        // tapped view: the tvPickup id gets enter_destination, the tvDest id gets
        // wanna_go_shopping, and any other id gets an empty hint. When logged in, it returns true
        // and does nothing else.
        if (!UserSession.isLoggedIn()) {
            switch (resId) {
                case R.id.tvPickup:
                    PhoneLoginNavigator.openPhoneLogin(context,
                            ResourceUtils.getString(R.string.enter_destination));
                    break;

                case R.id.tvDest:
                    PhoneLoginNavigator.openPhoneLogin(context,
                            ResourceUtils.getString(R.string.wanna_go_shopping));
                    break;

                default:
                    PhoneLoginNavigator.openPhoneLogin(context, "");
                    break;
            }
            return false;
        }
        return true;
    }


    /**
     * 构建默认的开通菜单及服务
     */
    public static OpenBean buildOpenMenus() {
        OpenBean openMenus = new OpenBean();
        List<OpenTypeBean> openTypeBeans = new ArrayList<>();

        OpenTypeBean specialCar = new OpenTypeBean();
        // The single default entry has service code 1, opStatus false and displayStatus true.
        specialCar.serviceCode = 1;
        specialCar.niceName = ResourceUtils.getString(R.string.order_special_car);
        specialCar.opStatus = false;
        specialCar.displayStatus = true;

        openTypeBeans.add(specialCar);

        // bizList and menus point to the same list instance, so a change made through one field
        // shows through the other.
        openMenus.bizList = openTypeBeans;
        openMenus.menus = openTypeBeans;
        return openMenus;
    }
}
