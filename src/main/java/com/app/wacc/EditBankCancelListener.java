/*
 * Cancels the given SaveBankTask, allowing interruption, whenever the dialog this listener is
 * attached to is cancelled.
 */
package com.app.wacc;

import android.content.DialogInterface;

class EditBankCancelListener implements DialogInterface.OnCancelListener {
	final EditBankActivity.SaveBankTask task;

	EditBankCancelListener(EditBankActivity.SaveBankTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
