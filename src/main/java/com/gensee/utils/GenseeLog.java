package com.gensee.utils;

import android.util.Log;

import java.util.Map;

/**
 * The SDK's log: each line goes to logcat under its tag, or under TAG when none is given.
 */
public class GenseeLog {
	private static final String TAG = "GenseeLog";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, String msg2) {
		d(tag, msg + msg2);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, Throwable t) {
		e(tag, Log.getStackTraceString(t));
	}

	/**
	 * Whether the log file has been started.
	 */
	public static boolean isInited() {
		return false;
	}

	public static void zipFile(boolean isZipCurLog) {
	}

	public static boolean containsStackFile() {
		return false;
	}

	/**
	 * Uploads the zipped logs with the property and text maps; returns the server's answer, or
	 * "" when nothing was sent.
	 */
	public static String reportDiagonse(String uploadUrl, String webApiUrl, Map<String, String> propertyList,
			Map<String, String> textList, boolean bOnlyReportStack, boolean isZipCurLog) {
		return "";
	}
}
