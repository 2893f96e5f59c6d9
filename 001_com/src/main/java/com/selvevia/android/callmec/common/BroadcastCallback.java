/*
 * CustomBroadcastReceiver invokes this with each intent it is delivered.
 */
package com.selvevia.android.callmec.common;

import android.content.Context;
import android.content.Intent;

/**
 *  自定义广播回调
 */
public interface BroadcastCallback {
  void onBroadcast(Context context, Intent intent);
}
