/*
 * Collects a reason for cancelling an order and then cancels it. For some orders it offers to
 * re-create the order instead. initData reads the order from the intent, starts loading the reason
 * choices into CancelInfoAdapter, and stores the reason the user taps in cancelReason.
 * submitCancel checks the choice and the free text against hasReasons, which records whether
 * choices loaded, then calls OrderApi.cancelOrder. When the order is not type 2 and the tapped
 * reason contains the callmec_other_string text, a confirm dialog can send a copy of the order
 * through OrderApi.createOrder and open ServiceVIPCarActivity for the new order.
 */
package com.selvevia.android.callmec.ui.core;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ResourceUtils;
import com.evriza.platform.widget.AdapterListView;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.UserSession;
import com.selvevia.android.callmec.data.api.beans.CancelInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderInfoBean;
import com.selvevia.android.callmec.data.api.beans.OrderResponsBean;
import com.selvevia.android.callmec.data.remote.OrderApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

import java.util.List;

public class CancelReasonActivity extends AppThemeActivity {

    @BindView(R.id.reason_edt)
    EditText mReasonEdt;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;
    @BindView(R.id.list_view)
    AdapterListView mListView;
    private CancelInfoAdapter reasonAdapter;

    private String cancelOrderId;
    /**
     * True only when an order object was passed and its type is 2. It picks the reason list type,
     * turns on the adapter icons, and turns off the re-create dialog.
     */
    private boolean isTypeTwo = false;
    /**
     * Stays empty until the user taps a reason. submitCancel treats empty as no choice made.
     */
    private String cancelReason = "";

    private OrderInfoBean orderInfo;
    /**
     * Starts false, so until a non-empty list arrives submitCancel asks for typed text instead of
     * a chosen reason.
     */
    private boolean hasReasons = false;

    private void initData() {
        // The text field starts hidden. submitCancel shows it only when no reasons loaded.
        mReasonEdt.setVisibility(View.GONE);
        orderInfo = (OrderInfoBean) getIntent().getSerializableExtra("passOrderInfo");
        cancelOrderId = getIntent().getStringExtra("cancelOrderId");
        // A "cancelOrderId" extra takes priority. The order's own id is used only when that extra
        // is missing or empty.
        if (TextUtils.isEmpty(cancelOrderId) && orderInfo != null) {
            cancelOrderId = orderInfo.orderId;
        }
        isTypeTwo = orderInfo != null && orderInfo.type == 2;
        // isTypeTwo must be set before this call, because it decides which reason list type is
        // queried.
        loadCancelReasons();
        reasonAdapter = new CancelInfoAdapter(this);
        reasonAdapter.setShowIcon(isTypeTwo);
        mListView.setAdapter(reasonAdapter);
        reasonAdapter.setListener(new CancelInfoAdapter.CancelSelectListener() {
            @Override
            public void onCancelSelected(String s) {
                cancelReason = s;
                // This is a substring test, so any reason whose text contains the resource string
                // opens the dialog. Type 2 orders never open it.
                if (!isTypeTwo && s.contains(ResourceUtils.getString(R.string.callmec_other_string))) {
                    showConfirmDialog();
                }
            }
        });
    }

    /**
     * Builds a new OrderInfoBean from the listed trip, fee, coupon, contact, airport and location
     * fields. It does not copy orderId or any field that is not listed, so the server creates a
     * separate order. Nothing happens when no order was passed.
     */
    private void resubmitOrder(final OrderInfoBean orderInfo) {
        if (orderInfo == null) {
            return;
        }

        OrderInfoBean bean = new OrderInfoBean();

        bean.appoint = orderInfo.appoint;
        // appointDate is set only when the text has a colon after index 0. If two or fewer
        // characters follow the first colon, ":00" is added. For example, "10:30" has "30" after
        // the colon and becomes "10:30:00", while "10:30:00" has "30:00" and is kept as is.
        if (orderInfo.appoint && !TextUtils.isEmpty(orderInfo.appointDate)) {
            int p = orderInfo.appointDate.indexOf(":");
            if (p > 0) {
                String d = orderInfo.appointDate.substring(p + 1);
                bean.appointDate = d.length() > 2 ? orderInfo.appointDate : orderInfo.appointDate + ":00";
            }

        }
        bean.carType = orderInfo.carType;
        bean.couponFeeTotal = orderInfo.couponFeeTotal;
        bean.couponId = orderInfo.couponId;
        bean.customerDeviceID = orderInfo.customerDeviceID;
        bean.detailId = orderInfo.detailId;
        bean.distance = orderInfo.distance;
        bean.fee = orderInfo.fee;
        bean.flightNum = orderInfo.flightNum;
        bean.flightNumIndex = orderInfo.flightNumIndex;
        bean.fromAirport = orderInfo.fromAirport;
        bean.intTip = orderInfo.intTip;

        bean.orderArea = orderInfo.orderArea;
        bean.orderCity = orderInfo.orderCity;
        bean.orderSource = orderInfo.orderSource;

        bean.other = orderInfo.other;
        bean.otherName = orderInfo.otherName;
        bean.otherPhone = orderInfo.otherPhone;

        bean.pcType = orderInfo.pcType;

        bean.strIsBeatWatch = orderInfo.strIsBeatWatch;
        bean.toAirport = orderInfo.toAirport;
        bean.toExportTime = orderInfo.toExportTime;
        bean.type = orderInfo.type;

        bean.endPoint = orderInfo.endPoint;
        bean.startPoint = orderInfo.startPoint;

        bean.startLatitude = orderInfo.startLatitude;
        bean.startLongitude = orderInfo.startLongitude;
        bean.startLocation = orderInfo.startLocation;

        bean.endLatitude = orderInfo.endLatitude;
        bean.endLongitude = orderInfo.endLongitude;
        bean.endLocation = orderInfo.endLocation;

        // The driver is copied only when the original order has one.
        if (orderInfo.driver != null) {
            bean.driver = orderInfo.driver;
        }

        OrderApi.createOrder(mContext, bean, new ResponseCallback<ResultBean<OrderResponsBean>>() {
            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(CancelReasonActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(ResultBean<OrderResponsBean> bean) {
                // The new order's id comes from the response. The extras still carry the original
                // orderInfo and its type.
                String orderId = bean.data.id;
                Intent it = new Intent(CancelReasonActivity.this, ServiceVIPCarActivity.class);
                it.putExtra("orderId", orderId);
                it.putExtra("order_type", orderInfo.type);
                it.putExtra("orderInfo", orderInfo);
                startActivity(it);
                finish();
            }
        });
    }

    /**
     * When the user is not logged in, no query runs, hasReasons stays false, and the user has to
     * type a reason. The list type string is chosen by isTypeTwo.
     */
    private void loadCancelReasons() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        String type = "24";
        if (isTypeTwo) {
            type = "61";
        }
        // A null order id is sent as an empty string.
        String orderId = cancelOrderId == null ? "" : cancelOrderId;
        OrderApi.queryCancelInfo(mContext, type, orderId, new ResponseCallback<ResultBean<List<CancelInfoBean>>>() {
            @Override
            public boolean onError(int code, String message) {
                // The error path, the failure path and an empty success all leave hasReasons
                // false.
                hasReasons = false;
                return super.onError(code, message);
            }

            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onFailure(int code, String message) {
                hasReasons = false;
            }

            @Override
            public void onSuccess(ResultBean<List<CancelInfoBean>> bean) {
                hasReasons = false;
                // A null or empty list leaves the adapter unchanged.
                if (bean.data != null && bean.data.size() > 0) {
                    hasReasons = true;
                    reasonAdapter.setItems(bean.data);
                }
            }
        });
    }

    /**
     * The dialog has two buttons. Cancel only dismisses it. Confirm dismisses it and re-creates
     * the order from orderInfo.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(CancelReasonActivity.this, R.style.TransparentDialog);
        View view = LayoutInflater.from(CancelReasonActivity.this).inflate(R.layout.view_dlg_cancel_confirm, null);
        ((TextView) view.findViewById(R.id.cancel_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.confirm_cancel_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resubmitOrder(orderInfo);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * With reasons loaded, a choice is required, and when the text field is visible and the choice
     * equals callmec_other, typed text is required too. Without reasons, the first submit only
     * shows the field and returns, and later submits require text.
     */
    private void submitCancel(final String orderId, String cancelReason, String otherReason) {

        if (hasReasons) {
            if (TextUtils.isEmpty(cancelReason)) {
                showToast(R.string.callmec_choose_cancel_reason_first);
                return;
            }

            if (mReasonEdt.getVisibility() == View.VISIBLE) {
                cancelReason = cancelReason.trim();
                if ((TextUtils.equals(ResourceUtils.getString(
                        R.string.callmec_other), cancelReason)) && TextUtils.isEmpty(otherReason)) {
                    showToast(R.string.callmec_please_input_other_reason);
                    return;
                }
            }
        } else {
            if (mReasonEdt.getVisibility() != View.VISIBLE) {
                mReasonEdt.setVisibility(View.VISIBLE);
                showToast(R.string.callmec_please_input_cancel_rs);
                return;
            }
            if (TextUtils.isEmpty(otherReason)) {
                showToast(R.string.callmec_please_input_other_reason);
                return;
            }
        }

        // After the checks above, at least one part is non-empty. Both parts are joined with " |
        // ", so "Too slow" plus "waited long" gives "Too slow | waited long". A single part is
        // used as is.
        String reason = "";
        if (!TextUtils.isEmpty(cancelReason) && !TextUtils.isEmpty(otherReason)) {
            reason = cancelReason + " | " + otherReason;
        } else if (!TextUtils.isEmpty(cancelReason) && TextUtils.isEmpty(otherReason)) {
            reason = cancelReason;
        } else if (TextUtils.isEmpty(cancelReason) && !TextUtils.isEmpty(otherReason)) {
            reason = otherReason;
        }

        if (reason == null) {
            reason = "";
        }

        // A missing order id is sent as an empty string.
        String oid = orderId != null ? orderId : "";

        OrderApi.cancelOrder(mContext, oid, reason, new ResponseCallback<ResultBean>() {
            @Override
            public void onPreStart() {
                showProgressDialog(true);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(ResultBean result) {
                // Only success closes the screen. Failure shows the message and keeps the user's
                // input.
                showToast(R.string.callmec_cancel_order_success);
                CancelReasonActivity.this.finish();
            }
        });
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.act_order_cancel_reason);
    }

    @OnClick(R.id.submit_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // The text is trimmed first, so text made only of spaces counts as empty during
                // validation.
                String reason = mReasonEdt.getText().toString().trim();
                submitCancel(cancelOrderId, cancelReason, reason);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        initData();
    }
}
