/*
 * Calls PayTask.pay with one order string on whatever thread runs this object, then posts the raw
 * result to the activity's goodsPayHandler as message 1, so the screen is updated on that
 * handler's thread.
 */
package com.app.wacc;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class CartInfoPayRunnable implements Runnable {
	final CartInfoActivity activity;

	private final String orderInfo;

	CartInfoPayRunnable(CartInfoActivity activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(activity);
		String result = alipay.pay(orderInfo);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.goodsPayHandler.sendMessage(msg);
	}
}
