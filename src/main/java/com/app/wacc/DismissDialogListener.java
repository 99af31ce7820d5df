package com.app.wacc;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final WeixinPayActivity activity;

	DismissDialogListener(WeixinPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// This only closes the dialog; the held activity is not used.
		dialog.dismiss();
	}
}
