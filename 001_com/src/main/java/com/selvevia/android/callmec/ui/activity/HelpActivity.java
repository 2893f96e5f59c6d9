/*
 * Shows a three-row help menu. The first two rows open articles in CommonWebviewActivity. The
 * third row is labelled with the installed version name and checks for updates. checkVersion runs
 * once on start without the update dialog, and again with the dialog when the version row is
 * tapped. Either way it stores the result in helpAdapter so the list can mark a newer version.
 */
package com.selvevia.android.callmec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.HelpAdapter;
import com.selvevia.android.callmec.bean.VersionInfo;
import com.selvevia.android.callmec.callback.Callback2;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.AvatarUrlUtils;
import com.selvevia.android.callmec.util.DeviceUtils;
import com.selvevia.android.callmec.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

    private ListView helpList;
    private HelpAdapter helpAdapter;
    private List<String> menuItems;

    @Override
    protected void onTitleBarReady(View barView, TextView leftView, TextView centerView, TextView rightView) {
        centerView.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        helpList = (ListView) findViewById(R.id.lv_help);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        menuItems = new ArrayList<>();
        menuItems.add("");
        menuItems.add("");
        // The row label includes the installed version name taken from DeviceUtils.
        menuItems.add("版本信息\t(当前版本\t" + DeviceUtils.getVersionName(this) + ")");
        helpAdapter = new HelpAdapter(this, menuItems);
        helpList.setAdapter(helpAdapter);
        // The check at start can flag a newer version in the list but never opens the update
        // dialog.
        checkVersion(false);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in which menuItems were added. Reordering those adds
                // means changing these cases too.
                switch (position) {
                    case 0:
                        Intent aboutUs = new Intent(getBaseContext(), CommonWebviewActivity.class);
                        aboutUs.putExtra("title", "");
                        // Each article row builds its URL with getArticleUrl, using a different
                        // id.
                        aboutUs.putExtra("url", AvatarUrlUtils.getArticleUrl("1"));
                        startActivity(aboutUs);
                        break;
                    case 1:
                        Intent contactUs = new Intent(getBaseContext(), CommonWebviewActivity.class);
                        contactUs.putExtra("title", "");
                        contactUs.putExtra("url", AvatarUrlUtils.getArticleUrl("2"));
                        startActivity(contactUs);

                        break;
                    case 2: //版本信息
                        checkVersion(true);
                        break;
                }
            }
        });
    }

    private void checkVersion(final boolean showUpdateDialog) {
        DialogUtils.requestVersionInfo(this, new Callback2<VersionInfo>() {
            @Override
            public void onResult(VersionInfo versionInfo) {
                final boolean haveNewVersion = versionInfo.isNewVersion();
                if (haveNewVersion) {
                    // The update dialog appears only when the user tapped the version row.
                    if (showUpdateDialog) {
                        DialogUtils.showUpdateDialog(HelpActivity.this, versionInfo);
                    }
                } else {
                    // This toast also appears after the automatic check at start whenever no
                    // update exists.
                    Toast.makeText(getBaseContext(), "当前版本为最新版本", Toast.LENGTH_SHORT).show();
                }
                if (helpAdapter != null) {
                    // The flag is set whatever the result, and the list is redrawn so the version
                    // row reflects it.
                    helpAdapter.setHasNewVersion(haveNewVersion);
                    helpAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
