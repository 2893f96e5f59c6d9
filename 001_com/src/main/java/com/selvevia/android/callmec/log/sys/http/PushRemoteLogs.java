/*
 * Sends log models to the collect endpoint as one request holding the log id, terminal type, event
 * name, JSON data and a millisecond timestamp. The single-entry upload is fire-and-forget, while
 * the list upload deletes the sent rows from LogDataManager in the background once the server
 * answers with success.
 */
package com.selvevia.android.callmec.log.sys.http;

import android.content.Context;
import android.text.TextUtils;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.api.request.RequestParamMap;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.JsonUtils;
import com.evriza.platform.util.db.Entry;
import com.evriza.platform.util.task.TaskExecutor;
import com.selvevia.android.callmec.consts.EnvConfig;
import com.selvevia.android.callmec.data.remote.LogApi;
import com.selvevia.android.callmec.log.sys.constant.GlobalData;
import com.selvevia.android.callmec.log.sys.data.LogDataManager;

import java.util.HashMap;
import java.util.List;

public class PushRemoteLogs {

    @SuppressWarnings("unchecked")
    public static void pushRemoteLogs(Context context, Entry entry) {
        if (EnvConfig.environment != 3) {
            return;
        }
        final String logId = GlobalData.getLogId(context);
        // With no stored log id the entry is dropped, not queued, so events reported before
        // GetLogId succeeds are lost.
        if (entry == null || TextUtils.isEmpty(logId)) {
            return;
        }
        HashMap params = new RequestParamMap<>();
        params.put("logId", logId); //restapi回调的logId
        params.put("terminalType", GlobalData.getTerminalType(context));
        // The event is the model's simple class name, e.g. a Push entry is sent as "Push".
        params.put("event", entry.getClass().getSimpleName()); //事件归类
        params.put("data", JsonUtils.toJson(entry)); //日志内容,单条数据或多条数据
        params.put("timestamp", System.currentTimeMillis() + "");
        // Results are ignored, so a failed single-entry upload is neither retried nor kept.
        LogApi.uploadLogData(context, params, new ResponseCallback<ResultBean>() {

            @Override
            public void onSuccess(ResultBean data) {
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }

            @Override
            public boolean onError(int httpCode, String errorMessage) {
                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void pushRemoteLogs(final Context context, final List<? extends Entry> entries) {
        if (EnvConfig.environment != 3) {
            return;
        }
        final String logId = GlobalData.getLogId(context);
        // An empty list or a null first element is rejected, because the event name and the delete
        // table both come from element 0.
        if (TextUtils.isEmpty(logId) || entries == null || entries.size() == 0 || entries.get(0) == null) {
            return;
        }
        HashMap params = new RequestParamMap<>();
        params.put("logId", logId); //restapi回调的logId
        params.put("terminalType", GlobalData.getTerminalType(context));
        // The whole batch is filed under the first element's class, and its ids are deleted from
        // that class's table, so the list should hold one type.
        params.put("event", entries.get(0).getClass().getSimpleName()); //事件归类
        params.put("data", JsonUtils.toJson(entries)); //日志内容,单条数据或多条数据
        params.put("timestamp", System.currentTimeMillis() + "");
        LogApi.uploadLogData(context, params, new ResponseCallback<ResultBean>() {

            @Override
            public void onSuccess(ResultBean data) {
                // 上传成功后在后台删除本地已上传的记录
                TaskExecutor.getInstance().submit(new TaskExecutor.BackgroundTask<Object>() {
                    @Override
                    public Object run(TaskExecutor.TaskContext tc) {
                        // Ids are joined as "4,7," and the trailing comma is removed to give "4,7"
                        // for deleteById. The list is non-empty here, so there is always one comma
                        // to remove.
                        StringBuffer sb = new StringBuffer();
                        for(Entry entry: entries) {
                             sb.append(entry.id).append(",");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        LogDataManager.getInstance(context).deleteById(entries.get(0).getClass(), sb.toString());
                        return null;
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }

            @Override
            public boolean onError(int httpCode, String errorMessage) {
                return false;
            }
        });
    }

}
