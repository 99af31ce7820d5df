package com.app.wacc;

import java.io.IOException;

class WelcomeSaveImageTask implements Runnable {
	final WelcomeActivity activity;

	WelcomeSaveImageTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// saveMessage receives a status message, and the handler shows it whether saving
		// worked or failed.
		try {
			activity.saveBitmap(activity.bitmap, activity.imageFileName);
			activity.saveMessage = "图片保存成功！";
		} catch (IOException e) {
			activity.saveMessage = "图片保存失败！";
			e.printStackTrace();
		}
		activity.saveResultHandler.sendMessage(activity.saveResultHandler.obtainMessage());
	}
}
