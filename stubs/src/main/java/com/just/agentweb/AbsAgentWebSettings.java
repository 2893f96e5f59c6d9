// Stand-in for AgentWeb's AbsAgentWebSettings (AgentWeb is not served by any registry): the default WebView settings, which apps extend.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * toSetting turns on what web pages of the app need (JavaScript, DOM storage, zoom to fit);
 * subclasses call it and then change what they want through getWebSettings().
 */
public abstract class AbsAgentWebSettings implements IAgentWebSettings<WebSettings> {

    private WebSettings webSettings;

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return webSettings;
    }

    /**
     * Called once the AgentWeb these settings belong to is built.
     */
    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}
