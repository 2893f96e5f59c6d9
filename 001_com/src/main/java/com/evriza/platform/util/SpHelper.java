/*
 * Process-wide singleton wrapping the SharedPreferences file named "configure". getInstance builds
 * it once from the application context. The typed getters and setters all read and write that one
 * file, and each setter commits immediately.
 */
package com.evriza.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
	SharedPreferences prefs = null;

	private SpHelper(Context context) {
		// Multi-process mode is chosen when DeviceUtils.getSdkInt() reports above 8; otherwise
		// plain private mode is used.
		prefs = context.getSharedPreferences("configure",
				DeviceUtils.getSdkInt() > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes synchronously and blocks the calling thread until the value is stored, as
		// do the other setters.
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	static SpHelper instance;

	/**
	 * Synchronized so concurrent first calls create only one instance. The application context is
	 * kept rather than the caller's, and contexts passed on later calls are ignored.
	 */
	public static synchronized SpHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SpHelper(context.getApplicationContext());
		}
		return instance;
	}
}
