/*
 * Static access to one app-wide Resources object. init stores it, and every helper except
 * dpToPxWithContext reads that field, so init has to run before any of them or they throw
 * NullPointerException. Besides plain lookups, the class converts dp to pixels, reports screen
 * size and builds a pressed/selected colour list.
 */
package com.evriza.platform.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * 资源获取类
 */
public class ResourceUtils {
	private static Resources resources;

	public static int dpToPx(float dp) {
		float scale = getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest integer: 10dp at
		// density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dp * scale + 0.5f);
	}

	public static int dpToPxWithContext(Context context, float dp) {
		// Reads density from the given context rather than the stored field, so it works before
		// init has run.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static Bitmap decodeResource(int id) {
		return BitmapFactory.decodeResource(resources, id);
	}

	public static int getColor(int id) {
		return resources.getColor(id);
	}

	public static float getDimension(int id) {
		return resources.getDimension(id);
	}

	public static int getDimensionPixelOffset(int id) {
		return resources.getDimensionPixelOffset(id);
	}

	public static int getDimensionPixelSize(int id) {
		return resources.getDimensionPixelSize(id);
	}

	public static DisplayMetrics getDisplayMetrics() {
		return resources.getDisplayMetrics();
	}

	public static Drawable getDrawable(int id) {
		Drawable drawable = resources.getDrawable(id);
		return drawable;
	}

	public static int getScreenHeight() {
		DisplayMetrics metrics = getDisplayMetrics();
		return metrics.heightPixels;
	}

	public static int getScreenWidth() {
		DisplayMetrics metrics = getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static void init(Resources resources) {
		ResourceUtils.resources = resources;
		float scale = resources.getDisplayMetrics().density;
	}

	public static ColorStateList createColorStateList(int normal, int press) {
		// ColorStateList uses the first state set a view matches, so order matters. Enabled and
		// pressed, and then selected, take the press colour; plain enabled takes the normal
		// colour.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
				new int[]{android.R.attr.state_selected},
				new int[]{android.R.attr.state_enabled}
		};
		int pressColor = getColor(press);
		int normalColor = getColor(normal);
		int[] colorStateList = new int[]{pressColor, pressColor, normalColor};
		return new ColorStateList(states, colorStateList);
	}

	public static String getString(int id) {
		return resources.getString(id);
	}

	public static String getFormattedString(int id, Object... formatArgs) {
		return resources.getString(id, formatArgs);
	}

	public static String[] getStringArray(int id) {
		return resources.getStringArray(id);
	}

}
