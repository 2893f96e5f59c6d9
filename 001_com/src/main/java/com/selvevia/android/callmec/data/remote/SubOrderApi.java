/*
 * Lists the sub-orders of one order through the cached order service inherited from OrderApi, and
 * passes the call to HttpManager's default request path with the caller's callback.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.data.api.beans.SubOrderBean;

import java.util.List;
import retrofit2.Call;

public class SubOrderApi extends OrderApi {
    public static void querySubOrders(Context context, final String orderId, ResponseCallback callback) {
        Call<ResultBean<List<SubOrderBean>>> apiCall = getOrderService().querySubOrders(orderId);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }
}
