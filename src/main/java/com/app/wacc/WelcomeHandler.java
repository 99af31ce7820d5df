/*
 * Routes messages posted to the welcome screen: MSG_ENTER_MAIN calls goToMain and MSG_ENTER_GUIDE
 * calls goToGuide, then the default Handler processing runs.
 */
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
		// Any other code is ignored.
		switch (msg.what) {
		case WelcomeActivity.MSG_ENTER_MAIN:
			activity.goToMain();
			break;
		case WelcomeActivity.MSG_ENTER_GUIDE:
			activity.goToGuide();
			break;
		}
		super.handleMessage(msg);
	}
}
