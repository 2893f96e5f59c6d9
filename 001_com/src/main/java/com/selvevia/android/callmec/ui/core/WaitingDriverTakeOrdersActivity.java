/*
 * Reads an orderId extra and offers three actions through one click handler. One opens
 * MyRouteActivity and finishes this screen. One only finishes. One asks OrderApi.getCancelFine to
 * cancel the order and finishes only if that request succeeds. onContentAdded must have run before
 * a cancel, since it is what stores the orderId.
 */
package com.selvevia.android.callmec.ui.core;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ResourceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.mine.trip.MyRouteActivity;

public class WaitingDriverTakeOrdersActivity extends AppThemeActivity {
    /**
     * Taken from the "orderId" extra in onContentAdded; it is null if the extra is absent and is
     * passed to getCancelFine unchanged.
     */
    private String orderId;
    @BindView(R.id.black_home_page_tv)
    TextView mBlackHomePageTv;
    @BindView(R.id.to_my_trip_tv)
    TextView mToMyTripTv;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_waiting_driver_take_orders);
    }

    public void goBack() {
        finish();
    }

    /**
     * A successful reply shows order_canceled and closes the screen. A failure shows a fixed
     * message, ignores the code and server text, and leaves the screen open.
     */
    public void cancelOrder() {
        OrderApi.getCancelFine(mContext, orderId, new ResponseCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean resultBean) {
                Toast.makeText(getBaseContext(), R.string.order_canceled, Toast.LENGTH_SHORT)
                        .show();
                goBack();
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(getBaseContext(), R.string.alert_cancel_order_fail, Toast
                        .LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finishing after the start means the back key from MyRouteActivity does not return here.
     */
    public void openMyTrip() {
        Intent intent = new Intent();
        intent.setClass(mContext, MyRouteActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * One handler serves all three ids; each case calls one of the methods above.
     */
    @OnClick({R.id.to_my_trip_tv, R.id.black_home_page_tv, R.id.cancel_order_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_my_trip_tv:
                openMyTrip();
                break;
            case R.id.black_home_page_tv:
                goBack();
                break;
            case R.id.cancel_order_btn:
                cancelOrder();
                break;
        }
    }

    @Override
    protected void onContentAdded() {

        setTitle(R.string.waiting_driver_take_orders);
        // The right-hand title text is set to the cancel string here; no handler in this class
        // responds to it.
        setRightTxt(ResourceUtils.getString(R.string.cancel));
        orderId = getIntent().getStringExtra("orderId");
    }
}
