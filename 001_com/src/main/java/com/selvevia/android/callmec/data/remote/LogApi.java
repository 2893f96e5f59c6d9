/*
 * Reports terminal log ids and key-value log data to a collection server through a lazily cached
 * LogService. An absolute collection URL is passed with each call, and the result goes through
 * HttpManager's default request path.
 */
package com.selvevia.android.callmec.data.remote;

import android.content.Context;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.HttpManager;
import com.evriza.platform.config.callback.ResponseCallback;
import com.selvevia.android.callmec.data.network.RetrofitFactory;
import com.selvevia.android.callmec.data.remote.service.LogService;
import com.selvevia.android.callmec.log.sys.model.LogIdBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import retrofit2.Call;

public class LogApi {
    private static WeakReference serviceRef;

    /**
     * params must hold at least eleven values, read by position 0 through 10. Fewer values throw
     * ArrayIndexOutOfBoundsException before any request is made, and any extra values are ignored.
     */
    public static void uploadLogIds(Context context, ResponseCallback callback, String... params) {
        Call<ResultBean<LogIdBean>> apiCall = getLogService().reportTerminalInfo(
                "http://collect.appserver.example/api/v1/collect/logid", params[0], params[1], params[2], params[3],
                params[4], params[5], params[6], params[7],
                params[8], params[9], params[10]);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }

    /**
     * Uses the same weak-reference cache as the other API classes, locked on LogApi.class and
     * rebuilt from the default Retrofit client when the reference has been cleared.
     */
    private static LogService getLogService() {
        synchronized (LogApi.class) {
            if (null == serviceRef) {
                LogService instance = RetrofitFactory.createRetrofit().create(LogService.class);
                serviceRef = new WeakReference(instance);
                return instance;
            }

            LogService instance = (LogService) serviceRef.get();
            if (null == instance) {
                instance = RetrofitFactory.createRetrofit().create(LogService.class);
                serviceRef = new WeakReference(instance);
            }
            return instance;
        }
    }

    public static void uploadLogData(Context context, HashMap<String, String> params, ResponseCallback callback) {
        // The map is handed over unchanged as the form data of the request.
        Call<ResultBean> apiCall = getLogService().postFormData("http://collect.appserver.example/api/v1/collect/data", params);
        HttpManager.getInstance().requestDefault(context, apiCall, callback);
    }
}
