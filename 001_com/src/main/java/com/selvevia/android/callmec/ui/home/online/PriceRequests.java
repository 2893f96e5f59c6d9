package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;

import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.HttpManager;
import com.selvevia.android.callmec.data.membership.PriceApi;
import com.selvevia.android.callmec.data.network.RetrofitFactory;

import java.util.List;
import retrofit2.Call;

/**
 * Static helpers that build a PriceApi call and hand it to HttpManager.requestDefault, which
 * reports the ResultBean to the callback.
 */
public class PriceRequests {

    public static void requestOrderPrice(Context context, int lineId, int orderType, int mode, long startTime, long endTime,
        long boarding, int passenger, int child, String startAddress, String endAddress,
        String originDetail, String destinationDetail, String remark, double originLat, double originLon, double destLat,
        double destLon, ResponseCallback callback) {
        // Arguments go to calculateOrderPrice in this exact order, so any reordering must match
        // the PriceApi signature.
        Call<ResultBean<OnlinePrice>> apiCall = RetrofitFactory.createRetrofit().create(PriceApi.class)
            .calculateOrderPrice(lineId, orderType, mode, startTime, endTime, boarding, passenger, child,
                startAddress, endAddress, originDetail, destinationDetail, remark, originLat, originLon, destLat, destLon);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    public static void requestLinePrices(Context context, long lineId, int date, int dateType, String startHour, ResponseCallback callback) {
        // lineId, date, dateType and startHour are passed on unchanged. PassengerPriceDialog also
        // keeps the same date value as its price type.
        Call<ResultBean<List<LinePrice>>> apiCall = RetrofitFactory.createRetrofit().create(PriceApi.class)
                .getLinePrice(lineId,date,dateType,startHour);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

}
