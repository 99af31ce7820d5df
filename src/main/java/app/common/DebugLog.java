/*
 * A static switch placed in front of android.util.Log. Each log method passes its tag and message
 * to Log at its own level, but only while logging is enabled. The flag is shared by all callers in
 * the process.
 */
package app.common;

import android.util.Log;

public class DebugLog {
	/**
	 * Logging is on until setEnabled(false) is called.
	 */
	private static boolean disabled = false;

	public static void setEnabled(boolean enabled) {
		// The flag is stored inverted, so setEnabled(true) clears it and setEnabled(false) sets
		// it.
		disabled = !enabled;
	}

	public static boolean isDisabled() {
		return disabled;
	}

	public static void logInfo(String tag, String msg) {
		if (!disabled) {
			Log.i(tag, msg);
		}
	}
	
	public static void logError(String tag, String msg) {
		if (!disabled) {
			Log.e(tag, msg);
		}
	}
	
	public static void logDebug(String tag, String msg) {
		if (!disabled) {
			Log.d(tag, msg);
		}
	}
	
	public static void logVerbose(String tag, String msg) {
		if (!disabled) {
			Log.v(tag, msg);
		}
	}
	
	public static void logWarning(String tag, String msg) {
		if (!disabled) {
			Log.w(tag, msg);
		}
	}
}
