/*
 * On any message, whatever its code, first rebuilds GameIosActivity's side bar and list, then
 * calls loadCachedData.
 */
package com.app.wacc;

import android.os.Handler;
import android.os.Message;

class GameIosHandler extends Handler {
	final GameIosActivity activity;

	GameIosHandler(GameIosActivity activity) {
		this.activity = activity;
	}

	// handler类接收到消息后就会执行此方法
	@Override
	public void handleMessage(Message msg) {
		activity.initSideBarAndList();
		activity.loadCachedData();
	}
}
