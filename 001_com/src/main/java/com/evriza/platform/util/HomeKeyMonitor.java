/*
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS broadcasts through a receiver built around the caller's
 * OnHomeKeyListener. start replaces any earlier registration and stop unregisters it, so calls to
 * start need a matching stop on the same context.
 */
package com.evriza.platform.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyMonitor {

	// 定义一个回调接口
	public interface OnHomeKeyListener {
		void onHomePressed();

		void onRecentPressed();
	}

	public HomeKeyMonitor(Context context) {
		this.context = context;
	}

	private void registerReceiver(OnHomeKeyListener listener) {
		// Unregistering first keeps at most one receiver registered when start is called
		// repeatedly.
		stop();
		receiver = new HomeKeyEventBroadcastReceiver(listener);
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(receiver, homeFilter);
	}

	public void start(OnHomeKeyListener listener) {
		if (context != null) {
			this.registerReceiver(listener);
		}
	}

	/**
	 * Unregisters the receiver registered by start, if any.
	 */
	public void stop() {
		if (context != null && receiver != null) {
			context.unregisterReceiver(receiver);
			// Clearing the field turns a second stop into a no-op instead of another unregister
			// call.
			receiver = null;
		}
	}

	private Context context;
	private BroadcastReceiver receiver;
}
