/*
 * Activity that receives DingTalk share results. onCreate builds the share API and passes it the
 * launching intent, and the SDK then calls back onReq or onResp on this activity. onReq only logs.
 * onResp logs the error code and closes the screen.
 */
package com.selvevia.android.callmec.openplatform.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {
    private IDDShareApi shareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("钉钉返回==--", "onCreate==========>");
        try {
            // Any exception from creating the API or handling the intent is logged, and the
            // activity then stays open.
            shareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DD_APP_ID", false);
            shareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("钉钉返回==--", "e===========>" + e.toString());
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i("钉钉返回==--", "onReq=============>");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("钉钉返回==--", "errCode=============>" + resp.mErrCode);
        // Closes the activity as soon as any result arrives, whatever the error code.
        finish();
    }
}
