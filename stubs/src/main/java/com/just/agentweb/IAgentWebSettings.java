// Stand-in for AgentWeb's IAgentWebSettings (AgentWeb is not served by any registry): applies settings to the WebView AgentWeb builds.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {

    IAgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
