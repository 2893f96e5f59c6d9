// Stand-in for AgentWeb's WebCreator (AgentWeb is not served by any registry): gives the WebView AgentWeb built.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {

    WebView getWebView();
}
