/*
 * Start/end fragment of type 2. When an end position arrives, it asks TripApi whether the route
 * between the two points is served. A result with state 1 gets the start and end coordinates and
 * addresses plus a car type derived from its carTypes string, and is then passed to
 * ConfirmCallActivity. Any other outcome closes the progress dialog and shows an error toast.
 * routeState carries the latest result from the callback to the activity start.
 */
package com.selvevia.android.callmec.ui.home.main.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ToastUtil;
import com.selvevia.android.callmec.data.api.beans.ScopeBean;
import com.selvevia.android.callmec.data.api.beans.StateBean;
import com.selvevia.android.callmec.data.info.PositionInfo;
import com.selvevia.android.callmec.data.remote.TripApi;
import com.selvevia.android.callmec.ui.home.express.ConfirmCallActivity;

public class ExpressFragment extends StartEndFragment {
    /**
     * Overwritten by each success callback, even with null; startConfirmActivity sends it as the
     * key_line_bean extra.
     */
    private StateBean routeState;

    @Override
    protected int getLayoutResId() {
        return 2131493089;
    }

    @Override
    public int getFragmentType() {
        return 2;
    }

    @Override
    protected void setupChildViews() {
    }

    @Override
    protected TextView getStartAddressView() {
        return mStartAddress;
    }

    @Override
    protected TextView getGpsTipsView() {
        return mGpsTips;
    }

    @BindView(2131296327)
    TextView mStartAddress;
    @BindView(2131296987)
    TextView mGpsTips;

    @Override
    public void onEndPositionSelected(PositionInfo target) {
        // The end is stored first, so it is kept even if the request below sends nothing.
        endPosition = target;
        requestExpressRoute();
    }

    private void requestExpressRoute() {
        //检测专线服务状态
        if (startPosition == null || endPosition == null) {
            // No request is made until both the start and the end are known.
            return;
        }
        // The scope points carry coordinates as strings built by concatenation, and use each
        // position's order area as the name.
        ScopeBean startPoint = new ScopeBean();
        startPoint.latitude = "" + startPosition.latitude;
        startPoint.longitude = "" + startPosition.longitude;
        startPoint.name = startPosition.orderArea;
        ScopeBean endPoint = new ScopeBean();
        endPoint.latitude = "" + endPosition.latitude;
        endPoint.longitude = "" + endPosition.longitude;
        endPoint.name = endPosition.orderArea;
        TripApi.getScopeState(context, startPoint, endPoint,
                new ResponseCallback<ResultBean<StateBean>>() {

                    @Override
                    public void onSuccess(ResultBean<StateBean> result) {
                        routeState = result.data;
                        if (routeState != null && routeState.state == 1) {
                            // The request used order areas as names, but the stored result gets
                            // the readable addresses as names instead.
                            routeState.start = new ScopeBean();
                            routeState.start.latitude = "" + startPosition.latitude;
                            routeState.start.longitude = "" + startPosition.longitude;
                            routeState.start.name = startPosition.address;
                            routeState.end = new ScopeBean();
                            routeState.end.latitude = "" + endPosition.latitude;
                            routeState.end.longitude = "" + endPosition.longitude;
                            routeState.end.name = endPosition.address;
                            // The car type is found by substring tests, and "3" is checked before
                            // "4". For example, "3,4" gives 3, "4" gives 4, and an empty or null
                            // string gives 4. A non-empty string with neither digit leaves type as
                            // received.
                            if (!TextUtils.isEmpty(routeState.carTypes)) {
                                if (routeState.carTypes.contains("3")) {
                                    routeState.type = 3;
                                } else if (routeState.carTypes.contains("4")) {
                                    routeState.type = 4;
                                }
                            } else {
                                //没有车型时默认类型为 4
                                routeState.type = 4;
                            }
                            closeProgressDialog();
                            startConfirmActivity();
                        } else {
                            closeProgressDialog();
                            showErrorToast();
                        }
                    }

                    // A failure with any code ends the same way as an unserved route.
                    @Override
                    public void onFailure(int code, String msg) {
                        closeProgressDialog();
                        showErrorToast();
                    }

                    // Progress is shown when the call starts, and each outcome above closes it.
                    @Override
                    public void onPreStart() {
                        showProgressDialog(true);
                    }
                });
    }

    private void showErrorToast() {
        ToastUtil.showToastRes(context, 2131690125);
    }

    /**
     * Sends the current routeState, so it must run after the success callback has filled it.
     */
    private void startConfirmActivity() {
        Intent intent = new Intent(context, ConfirmCallActivity.class);
        intent.putExtra("key_line_bean", routeState);
        startActivity(intent);
    }
}
