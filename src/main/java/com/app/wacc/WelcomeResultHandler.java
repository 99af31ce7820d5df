package com.app.wacc;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class WelcomeResultHandler extends Handler {
	final WelcomeActivity activity;

	WelcomeResultHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// progressDialog must be non-null by the time the save task posts. saveMessage holds the
		// result text.
		activity.progressDialog.dismiss();
		Log.d("WelcomeActivity", activity.saveMessage);
		Toast.makeText(activity, activity.saveMessage, Toast.LENGTH_SHORT).show();
	}
}
