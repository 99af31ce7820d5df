/*
 * Dialog button handler that shows a short "联网失败" toast on the payment activity's static
 * currentActivity, not on the activity it holds.
 */
package com.app.wacc;

import android.content.DialogInterface;
import android.widget.Toast;

class WeixinPayNetFailListener implements DialogInterface.OnClickListener {
	final WeixinPayActivity activity;

	WeixinPayNetFailListener(WeixinPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Toast.makeText(WeixinPayActivity.currentActivity, "联网失败", Toast.LENGTH_SHORT).show();
	}
}
