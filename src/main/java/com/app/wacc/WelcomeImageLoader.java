/*
 * Downloads the welcome image on a worker thread, decodes it into the activity's bitmap and posts
 * message 0 to updateHandler so the image handler can show it.
 */
package com.app.wacc;

import android.graphics.BitmapFactory;
import android.widget.Toast;

class WelcomeImageLoader implements Runnable {
	final WelcomeActivity activity;

	WelcomeImageLoader(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any exception in here is swallowed, and the message to updateHandler is then never sent.
		try {
			activity.imageFileName = "welcome.jpg";
			String imageUrl = "http://www.shop.example/app/welcome.png";
			byte[] imageBytes = activity.downloadBytes(imageUrl);
			if (imageBytes != null) {
				activity.bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			} else {
				Toast.makeText(activity, "Image error!", Toast.LENGTH_LONG).show();
			}
			activity.bitmap = BitmapFactory.decodeStream(activity.openDownloadStream(imageUrl));
			activity.updateHandler.sendEmptyMessage(0);
		} catch (Exception e) {
		}
	}
}
