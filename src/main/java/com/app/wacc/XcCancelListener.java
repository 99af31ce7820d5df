/*
 * Cancels the query task with cancel(true) when its dialog is cancelled, for example by the back
 * key.
 */
package com.app.wacc;

import android.content.DialogInterface;

class XcCancelListener implements DialogInterface.OnCancelListener {
	final AndroidXcActivity.QueryAccountTask task;

	XcCancelListener(AndroidXcActivity.QueryAccountTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
