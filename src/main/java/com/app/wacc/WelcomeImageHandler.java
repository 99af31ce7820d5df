/*
 * Shows the activity's downloaded bitmap in its image view when a message arrives, and does
 * nothing while the bitmap is null.
 */
package com.app.wacc;

import android.os.Handler;
import android.os.Message;

class WelcomeImageHandler extends Handler {
	final WelcomeActivity activity;

	WelcomeImageHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.bitmap != null) {
			activity.imageView.setImageBitmap(activity.bitmap);
		}
	}
}
