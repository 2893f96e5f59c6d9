/*
 * Two static wrappers, each building a Retrofit call on PriceApi and handing it to HttpManager's
 * requestDefault with the caller's callback. RetrofitFactory.createRetrofit() is called on every
 * request, and nothing is kept between calls.
 */
package com.selvevia.android.callmec.ui.home.online;

import android.content.Context;

import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.HttpManager;
import com.selvevia.android.callmec.data.membership.PriceApi;
import com.selvevia.android.callmec.data.network.RetrofitFactory;

import java.util.List;
import retrofit2.Call;

public class PriceRequests {

    /**
     * Quotes an order price. Arguments reach calculateOrderPrice in the same order, so callers
     * must keep this exact sequence, including longitude before latitude. The callback is
     * raw-typed, while the call yields ResultBean<OnlinePrice>.
     */
    public static void requestOnlinePrice(Context context, int type, int pcType, int carType, long memberId,
        long lineId, long couponDetailId, int adultNum, int childNumber, String startAppointDate,
        String startAddress, String endAddress, String startArea, String endArea, double startLongitude,
        double startLatitude, double endLongitude, double endLatitude, ResponseCallback callback) {
        Call<ResultBean<OnlinePrice>> apiCall = RetrofitFactory.createRetrofit().create(PriceApi.class)
            .calculateOrderPrice(type, pcType, carType, memberId, lineId, couponDetailId, adultNum, childNumber,
                startAppointDate, startAddress, endAddress, startArea, endArea, startLongitude, startLatitude,
                endLongitude, endLatitude);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * Fetches the per-line price list read by PassengerPriceDialog, whose date argument also
     * selects its pricing mode.
     */
    public static void requestLinePrices(Context context, long lineId, int date, int dateType, String startHour, ResponseCallback callback) {
        Call<ResultBean<List<LinePrice>>> apiCall = RetrofitFactory.createRetrofit().create(PriceApi.class)
                .getLinePrice(lineId,date,dateType,startHour);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

}
