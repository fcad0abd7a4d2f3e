/*
 * A single instance over one SharedPreferences file named NAME. initPref creates it once, and
 * getIns returns it, or null before that. Every write uses commit, so it is written synchronously
 * and returns whether it succeeded.
 */
package com.gensee.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in the app's shared preferences. getIns() is null until initPref.
 */
public class RTSharedPref {
	private static final String NAME = "gensee_rtsdk";
	private static RTSharedPref ins;
	private final SharedPreferences pref;

	private RTSharedPref(Context context) {
		pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Later calls return the first instance and ignore their context; a null context before any
	 * instance leaves ins null and returns null.
	 */
	public static synchronized RTSharedPref initPref(Context context) {
		if (ins == null && context != null) {
			// The application context is preferred, so the instance does not hold on to an
			// activity; the given context is used only when it has none.
			ins = new RTSharedPref(context.getApplicationContext() == null ? context : context.getApplicationContext());
		}
		return ins;
	}

	public static RTSharedPref getIns() {
		return ins;
	}

	public int getInt(String key, int defValue) {
		return pref.getInt(key, defValue);
	}

	public boolean putInt(String key, int value) {
		return pref.edit().putInt(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return pref.getString(key, defValue);
	}

	public boolean putString(String key, String value) {
		return pref.edit().putString(key, value).commit();
	}

	public void clear() {
		// Clears every key in this file only; other preference files, such as
		// AbsRoomSite.LOGIN_PREF, keep their values.
		pref.edit().clear().commit();
	}
}
