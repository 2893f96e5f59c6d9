/*
 * Registers the device with the log service to obtain a log id. getSysBean gathers build, screen,
 * IMEI, MAC and app details plus the caller's environment, terminal type and login name. getLogId
 * sends those fields through LogApi and stores the returned id and terminal type in GlobalData,
 * which PushRemoteLogs needs before it uploads anything.
 */
package com.selvevia.android.callmec.log.sys.http;

import android.content.Context;
import android.os.Build;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.api.request.RequestParamMap;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.AppUtils;
import com.evriza.platform.util.DeviceUtils;
import com.selvevia.android.callmec.data.remote.LogApi;
import com.selvevia.android.callmec.log.sys.constant.GlobalData;
import com.selvevia.android.callmec.log.sys.model.LogIdBean;
import com.selvevia.android.callmec.log.sys.model.SysBean;

import java.util.HashMap;

public class GetLogId {

    @SuppressWarnings("unchecked")
    public static void getLogId(Context context, SysBean bean) {
        HashMap params = new RequestParamMap<>();
        params.put("terminalType", bean.terminalType); //终端类型,C,T,D
        params.put("channelNo", bean.channelNo); //渠道号
        params.put("systemName", bean.systemName);//操作系统名称
        params.put("systemVersion", bean.systemVersion); //操作系统版本号
        params.put("merName", bean.merName);//手机厂商品牌名称
        params.put("merVersion", bean.merVersion);//手机厂商版本号
        params.put("wh", bean.wh); //屏幕分辨率 例:800x480
        params.put("imei", bean.imei); //imei，多个以,分隔
        params.put("mac", bean.mac); //mac
        params.put("appVersion", bean.appVersion);//应用软件版本号
        params.put("loginName", bean.loginName);//登录名
        params.put("enviType", bean.enviType + "");

        // Success with a body saves the id together with the terminal type that was requested, not
        // one echoed by the server.
        LogApi.uploadLogIds(context, new ResponseCallback<ResultBean<LogIdBean>>() {
            @Override
            public void onSuccess(ResultBean<LogIdBean> data) {
                // A success without data leaves whatever id was stored before.
                if (data.data != null) {
                    GlobalData.setLogId(context, data.data.logId, bean.terminalType);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Failure clears both values in memory and in preferences, so log uploads stop
                // until a later call succeeds.
                GlobalData.setLogId(context, null, null);
            }

            @Override
            public boolean onError(int httpCode, String errorMessage) {
                return false;
            }
        }, bean.terminalType, bean.channelNo, bean.systemName, bean.systemVersion, bean.merName, bean.merVersion
                , bean.wh, bean.imei, bean.mac, bean.appVersion, bean.loginName);
    }

    public static SysBean getSysBean(Context context, int enviType, String terminalType, String loginName) {
        SysBean bean = new SysBean();
        bean.channelNo = "APP_Android";
        // systemName holds the board name from Build.BOARD, not the OS name.
        bean.systemName = Build.BOARD;
        bean.systemVersion = Build.VERSION.RELEASE;
        bean.merName = Build.MANUFACTURER + " " + Build.MODEL;
        bean.merVersion = Build.ID;
        // Resolution is width then height joined by x, e.g. 1080 and 2340 give "1080x2340".
        bean.wh = DeviceUtils.getScreenWidth(context) + "x" + DeviceUtils.getScreenHeight(context);
        // Both SIM slots are read and joined with a comma, giving a value of the form
        // "first,second".
        bean.imei = DeviceUtils.getImeiBySlot(context, 0) +
                "," + DeviceUtils.getImeiBySlot(context, 1);
        bean.mac = DeviceUtils.getMacAddress();
        bean.appVersion = AppUtils.getVersionName(context);
        bean.enviType = enviType;
        bean.terminalType = terminalType;
        bean.loginName = loginName;
        return bean;
    }
}
