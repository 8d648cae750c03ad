/*
 * Gives static access to one private SharedPreferences file, with thin getters and setters for
 * booleans and ints.
 */
package com.ixtafen.learn_to_draw.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class PrefsHelper {
	/**
	 * Renaming the file would start from an empty file and lose every stored value.
	 */
	private static final String NAME = "learn_to_draw";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply writes to disk in the background, so the new value is visible in memory at once
		// but may not be persisted yet when the method returns.
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}
}
