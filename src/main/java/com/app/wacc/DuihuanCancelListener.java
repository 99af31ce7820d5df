/*
 * Holds one ExchangeTask and calls cancel(true) on it, which lets a running background step be
 * interrupted.
 */
package com.app.wacc;

import android.content.DialogInterface;

//对话框被取消时，取消异步任务
class DuihuanCancelListener implements DialogInterface.OnCancelListener {
	final DuihuanActivity.ExchangeTask task;

	DuihuanCancelListener(DuihuanActivity.ExchangeTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
