/*
 * Dialog button handler that only dismisses the dialog; the stored activity is not used.
 */
package com.app.wacc;

import android.content.DialogInterface;

class WeixinPayResultCloseListener implements DialogInterface.OnClickListener {
	final WeixinPayActivity activity;

	WeixinPayResultCloseListener(WeixinPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
