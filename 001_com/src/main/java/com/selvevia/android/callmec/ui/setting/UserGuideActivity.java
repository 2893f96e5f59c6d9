/*
 * Shows three guide rows. Tapping one opens CommonWebviewActivity with a fixed title and the URL
 * from WebUrls.buildUserGuideUrl for index 1, 2 or 3.
 */
package com.selvevia.android.callmec.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;

public class UserGuideActivity extends AppThemeActivity {

    @BindView(R.id.rlCar)
    RelativeLayout rlCar;
    @BindView(R.id.rlExpress)
    RelativeLayout rlExpress;
    @BindView(R.id.rlSevenBusiness)
    RelativeLayout rlSevenBusiness;

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_user_guide);
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.user_guide);
    }

    @OnClick({R.id.rlCar, R.id.rlExpress, R.id.rlSevenBusiness})
    public void onViewClicked(View view) {
        // The title and url extras are read by CommonWebviewActivity.
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        // Each row maps to one index: for example, rlExpress passes 2 to buildUserGuideUrl. Only
        // these three ids are registered for this handler, so the intent always gets its extras.
        switch (view.getId()) {
            case R.id.rlCar:
                intent.putExtra("title", "专车");
                intent.putExtra("url", WebUrls.buildUserGuideUrl(1));
                break;
            case R.id.rlExpress:
                intent.putExtra("title", "快车");
                intent.putExtra("url", WebUrls.buildUserGuideUrl(2));
                break;
            case R.id.rlSevenBusiness:
                intent.putExtra("title", "出租车");
                intent.putExtra("url", WebUrls.buildUserGuideUrl(3));
                break;
        }
        startActivity(intent);
    }
}
