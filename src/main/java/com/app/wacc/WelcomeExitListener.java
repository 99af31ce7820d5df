/*
 * Dialog button handler that dismisses the dialog and then finishes the welcome activity.
 */
package com.app.wacc;

import android.content.DialogInterface;

class WelcomeExitListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;

	WelcomeExitListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
