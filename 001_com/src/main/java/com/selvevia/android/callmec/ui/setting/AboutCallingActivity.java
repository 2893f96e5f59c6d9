/*
 * Settings screen with two rows, each opening the shared web view activity with a page title and
 * URL passed as the "title" and "url" extras. The version row builds its URL from the app's
 * version name; the contact row uses a fixed URL.
 */
package com.selvevia.android.callmec.ui.setting;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.ui.common.CommonWebviewActivity;
import com.selvevia.android.callmec.util.CommonUtils;

/** 关于叫我
 */
public class AboutCallingActivity extends AppThemeActivity {

    /**
     * Filled in by the binding class, which also wires clicks on this view to onClick.
     */
    @BindView(R.id.rl_version_introduc)
    View rl_version_introduc; //版本介绍

    @BindView(R.id.rl_contact_us)
    View rl_contact_us; //联系我们

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_about_calling);
    }

    @Override
    protected void onContentAdded() {
        setTitle(R.string.about_selvevia);
    }

    /**
     * Both rows route here, and the clicked view's id picks which page opens.
     */
    @OnClick({R.id.rl_version_introduc, R.id.rl_contact_us})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_version_introduc:
                //跳转到页面
                String name = CommonUtils.getVersionName(AboutCallingActivity.this);
                // The page URL comes from WebUrls.buildVersionUrl with the version name from
                // CommonUtils.
                Intent intent = new Intent(getBaseContext(), CommonWebviewActivity.class);
                intent.putExtra("title", "版本介绍");
                intent.putExtra("url", WebUrls.buildVersionUrl(name));

                startActivity(intent);
                break;
            case R.id.rl_contact_us:
                //跳转页面
                Intent intent1 = new Intent(getBaseContext(), CommonWebviewActivity.class);
                intent1.putExtra("title", "联系我们");
                intent1.putExtra("url", WebUrls.contactUsUrl);
                startActivity(intent1);
                break;
        }
    }

}
