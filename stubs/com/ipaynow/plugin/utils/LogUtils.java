/*
 * Stand-in for the ipaynow plug-in's logger (com.ipaynow.plugin.utils.LogUtils), which can't be
 * had. Writes to the Android log under the tag "ipaynow".
 */
package com.ipaynow.plugin.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "ipaynow";

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
