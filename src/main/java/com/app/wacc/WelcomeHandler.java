package com.app.wacc;

import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
	final WelcomeActivity activity;

	WelcomeHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 1000 opens the main screen and 1001 opens the guide. Any other code is ignored.
		switch (msg.what) {
		case 1000:
			activity.goToMain();
			break;
		case 1001:
			activity.goToGuide();
			break;
		}
		super.handleMessage(msg);
	}
}
