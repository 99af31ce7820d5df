package com.app.plugn;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * One shared toast. Each show cancels the previous one, so rapid calls replace it instead of
 * queuing. All toasts are centered.
 */
public class ToastUtil {
	/** Toast */
	private static Toast toast;

	/**
	 * Cancel it.
	 */
	public static void cancel() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public static void show(Context mContext, String text) {
		cancel();
		toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void show(Context mContext, int stringRes) {
		cancel();
		toast = Toast.makeText(mContext, stringRes, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Show the toast with the specified duration.
	 * 
	 * @param mContext
	 *            Context object.
	 * @param text
	 *            text to show.
	 * @param duration
	 *            duration.
	 */
	public static void showWithDuration(Context mContext, String text,
			int duration) {
		cancel();
		// duration goes to Toast as given: LENGTH_SHORT or LENGTH_LONG.
		toast = Toast.makeText(mContext, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
