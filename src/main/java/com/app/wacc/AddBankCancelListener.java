/*
 * Cancels the AddBankTask it was built with, allowing interruption, whenever the dialog it is
 * attached to is cancelled.
 */
package com.app.wacc;

import android.content.DialogInterface;

class AddBankCancelListener implements DialogInterface.OnCancelListener{
	final AddBankActivity.AddBankTask task;
	
	AddBankCancelListener(AddBankActivity.AddBankTask task){
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}
