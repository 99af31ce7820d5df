/*
 * Dialog button handler that opens the system wireless settings screen, starting it from the
 * payment activity it was built with.
 */
package com.app.wacc;

import android.content.DialogInterface;
import android.content.Intent;

class WeixinPayNetSettingsListener implements DialogInterface.OnClickListener {
	final WeixinPayActivity activity;

	WeixinPayNetSettingsListener(WeixinPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
	}
}
