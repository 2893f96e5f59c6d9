// Stand-in for AgentWeb's WebLifeCycle (AgentWeb is not served by any registry): passes the activity's lifecycle on to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
