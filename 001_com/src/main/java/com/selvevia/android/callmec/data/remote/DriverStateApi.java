/*
 * Fetches a driver's last reported state from the data server rather than through the shared order
 * service. Each call builds a Retrofit client for the current dataUrl and hands the call to
 * HttpManager's default request path.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.data.api.beans.DriverLastStateBean;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.data.membership.MemberApi;
import retrofit2.Call;

public class DriverStateApi extends OrderApi {
    /** The data server's address, a setting of its own (ServerStandIn.pointApp points it here). */
    public static String dataUrl = "http://data.appserver.example/bigdataapi/bigdata/";

    public static void queryDriverLastState(Context context, String driverId, ResponseCallback callback) {
        // The client is rebuilt on every call and never cached, so reassigning dataUrl takes
        // effect on the next query. The id is sent with a literal "d" appended, so driver "42" is
        // queried as "42d".
        Call<ResultBean<DriverLastStateBean>> apiCall =
                RetrofitFactory.createRetrofitForUrl(dataUrl)
                        .create(MemberApi.class).getDriverLastStates(driverId + "d");
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }
}
