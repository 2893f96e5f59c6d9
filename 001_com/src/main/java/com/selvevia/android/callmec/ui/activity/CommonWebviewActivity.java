/*
 * Shows a web page whose title and URL come from the "title" and "url" intent extras, with
 * JavaScript turned on. Both the hardware back key and the title bar's left view go back through
 * the page history first, and close the screen only when no history is left. WebPageClient shows
 * the loading indicator when a page starts loading and hides it when the page finishes.
 */
package com.selvevia.android.callmec.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.base.BaseActivity;

public class CommonWebviewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onTitleBarReady(View barView, TextView leftView, TextView centerView, TextView rightView) {
        centerView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_webview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebPageClient());
        WebSettings webSettings = webView.getSettings();
        // Pages loaded here can run scripts.
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
        // Removes these named objects from the JavaScript scope of the WebView.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bar_left:
                // Going back through the page history comes before leaving the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while there is page history
        // to go back through.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class WebPageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
