/*
 * Shows a web page inside an AgentWeb view hosted by the themed activity, and lets page script
 * call back into native code. createIntent packs the title, URL and two advertising flags.
 * onContentAdded reads them, builds the web view with caching off, and sets a chrome client that
 * passes page titles to pageTitleSetting. It also registers the activity itself as a JavaScript
 * object, so script can dial a number, open feedback, open an app store or share. mAgentWeb is set
 * only in onContentAdded, and the lifecycle callbacks, finish and loadUrl all depend on that
 * having run.
 */
package com.selvevia.android.callmec.ui.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evriza.platform.util.DialUtils;
import com.evriza.platform.util.JsonUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.consts.WebUrls;
import com.selvevia.android.callmec.data.info.ShareInfo;
import com.selvevia.android.callmec.ui.setting.FeedbackActivity;
import com.selvevia.android.callmec.util.ShareUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;

public class BaseBrowseActivity extends AppThemeActivity {

    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String KEY_ENTRY_ADVERTISING = "entry_advertising";//是否是广告进入
    public static final String KEY_ONLY_USE_FIRST_H5_TITLE = "only_use_first_h5_title";//广告下是否只用第一次h5的标题

    /**
     * Passed to the dialer so its result comes back under this request code.
     */
    private final int request_code_call_phone = 2;
    public AgentWeb mAgentWeb;
    /**
     * Overwritten from the intent in onContentAdded.
     */
    private boolean mEntryAdverting = false;//是否是广告进入
    private boolean mOnlyUseFirstH5Title = true;//广告下是否只用第一次h5的标题

    public static Intent createIntent(Context context, String title, String url) {
        return createIntent(context, title, url, false, true);
    }

    public static Intent createIntent(Context context, String title, String url, boolean isAdvertising) {
        return createIntent(context, title, url, isAdvertising, true);
    }

    /**
     * Advertising mode lets page titles replace the native title; the last flag limits that to the
     * first page title received.
     */
    public static Intent createIntent(Context context, String title, String url, boolean isAdvertising, boolean onlyUseFirstH5Title) {
        Intent intent = new Intent(context, BaseBrowseActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        intent.putExtra(KEY_ENTRY_ADVERTISING, isAdvertising);
        intent.putExtra(KEY_ONLY_USE_FIRST_H5_TITLE, onlyUseFirstH5Title);
        return intent;
    }


    private void pageTitleSetting(String title) {
        // Outside advertising mode the native title from the intent stays, whatever the page
        // reports.
        if (mEntryAdverting) {//如果是广告模式
            // Empty titles and titles containing "http" are ignored, so a title that looks like an
            // address never replaces the native one.
            if (!TextUtils.isEmpty(title) && !title.contains("http")) {//h5提供了标题那么已h5标题为准
                if (mOnlyUseFirstH5Title) {//设置标志只接收第一个h5标题
                    // The title view's tag marks that a page title was already applied; with pages
                    // titled "A" then "B", only "A" is shown.
                    if (mTvTitle.getTag() == null) {
                        mTvTitle.setTag("");
                        setTitle(title);//将h5的标题传给原生activity
                    }
                } else {//否则使用所有页面的h5标题
                    setTitle(title);//将h5的标题传给原生activity
                }
            }
        }
    }

    @Override
    protected void onContentAdded() {
        Intent intent = getIntent();
        if (intent != null) {
            // The native title from the intent is shown first and may be replaced later by
            // pageTitleSetting.
            setTitle(intent.getStringExtra(TITLE));
            mEntryAdverting = getIntent().getBooleanExtra(KEY_ENTRY_ADVERTISING, false);
            // The extra's default is false, unlike the field's initial true, so an intent without
            // this key lets every page title through.
            mOnlyUseFirstH5Title = getIntent().getBooleanExtra(KEY_ONLY_USE_FIRST_H5_TITLE, false);
        }


        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.container);
        AgentWeb.CommonBuilder builder = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator();

        //修改WebView
        builder.setAgentWebWebSettings(new AbsAgentWebSettings() {
            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                super.toSetting(webView);
                WebSettings webSettings = getWebSettings();
                // LOAD_NO_CACHE makes every load fetch from the network; together with
                // clearDiskCache after loading, no cached page is reused.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                return this;
            }

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }

        });
        //修改WebChromeClient
        builder.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitleSetting(title);// 设置title
            }
        });
        //注入JsAPI
        builder.addJavascriptInterface("html_contact_activity", this);


        AgentWeb.PreAgentWeb build = builder
                .createAgentWeb();
        build.ready();
        // The page loads the URL extra from the launching intent; later URLs arrive through
        // onNewIntent.
        mAgentWeb = build.go(getIntent().getStringExtra(URL));
        clearDiskCache();
    }

    public void clearDiskCache() {
        AgentWebConfig.clearDiskCache(this);
    }

    public void loadUrl(String url) {
        // Loads into the existing web view, keeping its back history.
        mAgentWeb.getWebCreator().getWebView().loadUrl(url);
    }

    @Override
    public void finish() {
        // back() returns true when the web view could step back a page, so each finish call walks
        // back through history and closes the screen only when none is left.
        if (!mAgentWeb.back()) {
            super.finish();
        }
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.webview_frame);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the intent's data URI is used; title and advertising extras of the new intent are
        // not reread.
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String url = data.toString();
                loadUrl(url);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is torn down before the base view cleanup.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void makePhoneCall(String basicJsonObject) {
        // Shares functionName's parsing, so a call under this name with an "id" payload also opens
        // feedback.
        functionName(basicJsonObject);
    }

    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void functionName(String basicJsonObject) {
        // The payload's first and last characters are dropped and the rest split on colons. For
        // example "{phone:10086}" becomes ["phone", "10086"] and dials 10086, while a key of "id"
        // opens the feedback screen and ignores the value.
        String[] strings = basicJsonObject.substring(1, basicJsonObject.length() - 1).split(":");
        if (TextUtils.equals(strings[0], "id")) {
            final Intent intent = new Intent(getBaseContext(),
                    FeedbackActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(strings[0], "phone")) {
            String phoneNum = strings[1];
            DialUtils.dialForResult(this, phoneNum, request_code_call_phone);
        }
    }

    @SuppressLint("JavascriptInterface")
    @android.webkit.JavascriptInterface
    public void goToTheDownloadPage(String type) {
        // The store is chosen from the device manufacturer. Two named manufacturers, matched by
        // exact name or by a substring, get their own store app via an explicit component, and a
        // failed launch is only logged. Every other device gets a market: URI, and a failure there
        // shows the same toast as a missing manufacturer.
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            Toast.makeText(BaseBrowseActivity.this, "暂时无法跳转到应用市场，请通过其他途径为呼我评分", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(manufacturer, "samsung") || manufacturer.contains("三星")) {
            Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=com.selvevia.android.callmed");
            Intent intent = new Intent();
            intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(manufacturer, "LeMobile") || manufacturer.contains("乐视")) {
            Intent intent = new Intent();
            intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
            intent.setAction("com.letv.app.appstore.appdetailactivity");
            intent.putExtra("packageName", "com.selvevia.android.callmed");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id=com.selvevia.android.callmed");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(BaseBrowseActivity.this, "暂时无法跳转到应用市场，请通过其他途径为呼我评分", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void share(final String json) {
        // Script calls into this object arrive off the main thread, so sharing, which touches the
        // UI, is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is expected to carry id, title and desc; these go into a web-page share
                // built on the home share URL.
                ShareInfo shareInfo = JsonUtils.parseObject(json, ShareInfo.class);

                ShareUtils.shareWebpage(BaseBrowseActivity.this, WebUrls.buildShareHomeUrl(), shareInfo.id, shareInfo.title, shareInfo.desc);
            }
        });
    }
}
