package com.app.wacc;

import java.io.IOException;

class WelcomeSaveImageTask implements Runnable {
	final WelcomeActivity activity;

	WelcomeSaveImageTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// imagePath receives a status message, not a path, and the handler shows it whether saving
		// worked or failed.
		try {
			activity.saveBitmap(activity.bitmap, activity.imageUrl);
			activity.imagePath = "图片保存成功！";
		} catch (IOException e) {
			activity.imagePath = "图片保存失败！";
			e.printStackTrace();
		}
		activity.imageHandler.sendMessage(activity.imageHandler.obtainMessage());
	}
}
