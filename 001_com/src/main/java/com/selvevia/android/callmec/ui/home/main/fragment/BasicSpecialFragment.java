/*
 * Runs the route check and the hand-off for special trips. requestRouteOrder builds an order from
 * the start and end points and queries a driving route. When the distance is positive, it stores
 * the order as pendingOrder and asks the view model to check service. The result, observed from
 * onCreate onward, opens SpecialConfirmCallActivity with the positions, order and options, shows
 * an area dialog when service is declined, or toasts a failure message. Subclasses adjust the
 * outcome through applyOrderArea, getOrderMode and isSpecialOrder.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.evriza.platform.util.LogUtils;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.listener.DriveNavigationListener;
import com.selvevia.android.callmec.ui.home.main.AreaDialog;
import com.selvevia.android.callmec.ui.home.main.HomeTabController;
import com.selvevia.android.callmec.ui.home.main.model.ResultModel;
import com.selvevia.android.callmec.ui.home.main.viewmodel.BasicSpecialViewModel;
import com.selvevia.android.callmec.ui.home.special.SpecialConfirmCallActivity;
import com.selvevia.android.callmec.util.AppLogger;
import com.selvevia.android.callmec.util.DriveRouteHelper;

import java.util.ArrayList;

/**
 * 描述：特殊用车，包括：专线、同城。
 */
public abstract class BasicSpecialFragment extends StartEndFragment {
    /**
     * Created in onCreate, and the route callback uses it, so routes must not be requested before
     * onCreate.
     */
    private BasicSpecialViewModel viewModel;

    protected void requestRouteOrder(LatLonPoint start, LatLonPoint end) {
        // A missing point ends the request with any progress dialog closed, and no route is
        // queried.
        if (start == null || end == null) {
            closeProgressDialog();
            return;
        }
        final OrderInfoBean order = new OrderInfoBean();
        order.type = 1;
        // carType falls back to 4 when there is no controller; otherwise it is the controller's
        // tab count.
        HomeTabController controller = getMainController();
        order.carType = controller == null ? 4 : controller.getTabCount();
        // Start coordinates come from the argument, while end coordinates and both addresses come
        // from the position fields, so startPosition and endPosition must be set before the call.
        order.startLatitude = start.getLatitude();
        order.startLongitude = start.getLongitude();
        order.startLocation = startPosition.address;
        order.endLatitude = endPosition.latitude;
        order.endLongitude = endPosition.longitude;
        order.endLocation = endPosition.address;
        // The dialog is closed again by onNavigationStart or by a non-positive distance.
        showProgressDialog(true);
        DriveRouteHelper.queryDriveRoute(context, start, end, new DriveNavigationListener() {
            @Override
            public void onNavigationStart() {
                closeProgressDialog();
            }

            @Override
            public void onNavigationUpdate(DriveRouteResult result, float cost, float distance, long duration) {
                // The distance is rounded to a whole number, for example 1234.6 becomes 1235.
                order.distance = Math.round(distance);
                AppLogger.logWarn("getRouteSearchResult--", distance + "--" + duration);
                // Only a positive distance leads to the service check. pendingOrder is set first
                // so the observer can read it when the result arrives.
                if (distance > 0) {
                    order.duration = duration;
                    pendingOrder = order;
                    viewModel.checkService(context, order, startPosition, endPosition);
                } else {
                    closeProgressDialog();
                }
            }
        });
    }

    /**
     * The latest order that passed the route step. The service-result observer reads it, and each
     * newer route overwrites it.
     */
    private OrderInfoBean pendingOrder;

    /**
     * The intent is passed for subclasses that add extras; the default only copies the start
     * position's order area into the order.
     */
    protected void applyOrderArea(OrderInfoBean order, Intent intent) {
        if (startPosition != null) {
            order.orderArea = startPosition.orderArea;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment and observed with it as lifecycle owner, so
        // delivery follows this fragment's lifecycle.
        viewModel = ViewModelProviders.of(this).get(BasicSpecialViewModel.class);
        viewModel.getServiceResult().observe(this, new Observer<ResultModel<Boolean>>() {
            @Override
            public void onChanged(ResultModel<Boolean> result) {
                if (result == null) {
                    return;
                }
                // Three outcomes: success with true data opens the confirmation screen, success
                // with false shows the area dialog with the message, and failure toasts the
                // message unless it is empty.
                if (result.success) {
                    if (result.data) {
                        HomeTabController controller = getMainController();
                        Intent intent = new Intent(context, SpecialConfirmCallActivity.class);
                        intent.putExtra("key_start", startPosition);
                        intent.putExtra("key_end", endPosition);
                        // Runs before the order is put into the intent, so the area it sets is
                        // included in the extra.
                        applyOrderArea(pendingOrder, intent);
                        intent.putExtra("key_order", pendingOrder);
                        // The car type names extra is null when no controller is available.
                        intent.putExtra("key_types", controller == null ? null : (ArrayList) controller.getCarTypeNames());
                        intent.putExtra("key_mode", getOrderMode());
                        intent.putExtra("key_special", isSpecialOrder());
                        LogUtils.log("key_time_t", getBookingTime() + "--");
                        intent.putExtra("key_time_t", getBookingTime());
                        context.startActivity(intent);
                    } else {
                        AreaDialog.showAreaDialog(context, result.message);
                    }
                } else {
                    if (TextUtils.isEmpty(result.message)) {
                        return;
                    }
                    ToastUtil.showToast(context.getApplicationContext(), result.message);
                }
            }
        });
    }

    /**
     * Sent as the key_special extra; subclasses override it to change the flag.
     */
    protected boolean isSpecialOrder() {
        return true;
    }

    /**
     * Sent as the key_mode extra; the default mode is 1.
     */
    protected int getOrderMode() {
        return 1;
    }
}
