/*
 * Wraps one private preferences file, opened again on every call, with typed put and get pairs.
 * Each put writes through commit, so the value is on disk by the time it returns.
 */
package com.velvilin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the one SharedPreferences file the shell keeps its state in.
 */
public class SPUtil {

	/**
	 * Every key in the shell shares this one file, so key names must not clash. HWCData's clear
	 * removes it along with the rest of shared_prefs.
	 */
	private static final String FILE_NAME = "velvilin_sp";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void putValue(Context context, String key, String value) {
		// commit blocks on disk I/O, and its boolean result is dropped.
		sp(context).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static void putValue(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	/**
	 * The long pair carries its type in its name; as another getValue/putValue overload, a literal
	 * such as 5 would pick the int version.
	 */
	public static void putLongValue(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	/**
	 * A key stored with another type makes SharedPreferences throw ClassCastException instead of
	 * returning the default.
	 */
	public static String getValue(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static int getValue(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static long getLongValue(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}
}
