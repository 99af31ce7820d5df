package app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A short message dialog: show() opens it, dismiss() closes it after a moment, so the text can be
 * read.
 */
public class Dialogs {
	private static final long DISMISS_DELAY_MS = 2000;
	private static AlertDialog dialog;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(Context context, String message) {
		dialog = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", null).create();
		dialog.show();
	}

	public static void dismiss() {
		final AlertDialog shown = dialog;
		dialog = null;
		if (shown != null) {
			handler.postDelayed(new Runnable() {
				public void run() {
					if (shown.isShowing()) {
						shown.dismiss();
					}
				}
			}, DISMISS_DELAY_MS);
		}
	}
}
