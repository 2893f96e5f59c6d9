/*
 * Opens the system dialer pre-filled with a number through ACTION_DIAL, so the user still has to
 * place the call. An empty or null number shows a toast instead.
 */
package com.evriza.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class DialUtils {
	public static void dial(Context context, String phoneNumber) {
		// Routes through the fixed request code 9876, so an Activity context gets a
		// result-returning launch.
		dialWithFlag(context, phoneNumber, false);
	}

	public static void dialForResult(Context context, String phoneNumber,
			int requestCode) {
		dialOrToast(context, phoneNumber, requestCode, false);
	}

	public static void dialOrToast(Context context, String phoneNumber,
			int requestCode, boolean shouldToast) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.show(context, "无效电话号码");
		} else {
			startDialActivity(context, phoneNumber, requestCode);
		}
	}

	public static void dialWithFlag(Context context, String phoneNumber,
			boolean shouldToast) {
		dialOrToast(context, phoneNumber, 9876, shouldToast);
	}

	private static void startDialActivity(Context context, String phoneNumber,
			int requestCode) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// A positive request code is used only with an Activity; in every other case, including
		// codes of zero or below, a plain startActivity runs.
		if (requestCode > 0 && (context instanceof Activity)) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}
}
