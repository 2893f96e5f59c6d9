package com.selvevia.android.callmec.ui.home.main.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.text.TextUtils;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.data.api.beans.NoFinishOrderBean;
import com.selvevia.android.callmec.data.api.beans.OpenBean;
import com.selvevia.android.callmec.data.api.beans.UnreadBean;
import com.selvevia.android.callmec.data.remote.CommonApi;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.ui.home.main.HomeMainHelper;
import com.selvevia.android.callmec.ui.home.main.helper.MenuHelper;
import com.selvevia.android.callmec.ui.home.main.model.ResultModel;

/**
 * Data of the home page: the services open at the current place, the user's unfinished order and
 * whether unread messages wait.
 */
public class HomeViewModel extends ViewModel {

    private final MutableLiveData<ResultModel<OpenBean>> openData = new MutableLiveData<>();
    private final MutableLiveData<ResultModel<NoFinishOrderBean>> noFinishOrder = new MutableLiveData<>();
    private final MutableLiveData<ResultModel<Boolean>> unreadMessage = new MutableLiveData<>();

    public LiveData<ResultModel<OpenBean>> getOpenData() {
        return openData;
    }

    public LiveData<ResultModel<NoFinishOrderBean>> getNoFinishOrder() {
        return noFinishOrder;
    }

    public LiveData<ResultModel<Boolean>> getUnreadMessage() {
        return unreadMessage;
    }

    /**
     * 查询当前位置开通的服务
     */
    public void requestOpenService(Context context, String province, String city, String district,
                                   String cityId, double longitude, double latitude) {
        CommonApi.submitOpen(context, province, city, district, cityId, longitude, latitude,
                new ResponseCallback<ResultBean<OpenBean>>() {
                    @Override
                    public void onSuccess(ResultBean<OpenBean> result) {
                        // A successful reply hands on no message, as requestUserData's does: the page
                        // reads an empty message as its first load done. A reply without data counts
                        // as a failure without message: the default services and no network dialog.
                        if (result != null && result.data != null) {
                            openData.setValue(new ResultModel<>(true, result.data, null));
                        } else {
                            openData.setValue(new ResultModel<>(false, MenuHelper.buildOpenMenus(), null));
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The page loads its tabs on failure too, so it gets the default services.
                        openData.setValue(new ResultModel<>(false, MenuHelper.buildOpenMenus(), message));
                    }
                });
    }

    /**
     * 查询未完成订单
     *
     * @param needUpdateMap 有未完成订单时是否打开订单页
     * @param needRefresh   页面是否需要刷新（返回首页后为 false）
     */
    public void requestNoFinishOrder(final Activity activity, final boolean needUpdateMap, final boolean needRefresh) {
        OrderApi.queryNoFinishOrder(activity, new ResponseCallback<ResultBean<NoFinishOrderBean>>() {
            @Override
            public void onSuccess(ResultBean<NoFinishOrderBean> result) {
                NoFinishOrderBean order = result == null ? null : result.data;
                noFinishOrder.setValue(new ResultModel<>(true, order, result == null ? null : result.message));
                // An order still running when the page is (re)built opens its order page.
                if (order != null && !TextUtils.isEmpty(order.id) && needUpdateMap && needRefresh
                        && !activity.isFinishing()) {
                    HomeMainHelper.openUnfinishedOrder(activity, order);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                noFinishOrder.setValue(new ResultModel<NoFinishOrderBean>(false, null, message));
            }
        });
    }

    /**
     * 刷新用户数据：未读消息
     */
    public void requestUserData(Context context) {
        CommonApi.getUnreadCount(context, new ResponseCallback<ResultBean<UnreadBean>>() {
            @Override
            public void onSuccess(ResultBean<UnreadBean> result) {
                UnreadBean unread = result == null ? null : result.data;
                boolean hasUnread = unread != null && (unread.actCount > 0 || unread.sysCount > 0);
                unreadMessage.setValue(new ResultModel<>(true, hasUnread, null));
            }

            @Override
            public void onFailure(int code, String message) {
                unreadMessage.setValue(new ResultModel<>(false, false, message));
            }
        });
    }
}
