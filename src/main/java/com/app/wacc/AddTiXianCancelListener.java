/*
 * Cancels the withdraw task, with interruption allowed, when the dialog it is registered on is
 * cancelled.
 */
package com.app.wacc;

import android.content.DialogInterface;

class AddTiXianCancelListener implements DialogInterface.OnCancelListener {
    final AddTiXianActivity.WithdrawTask task;

    AddTiXianCancelListener(AddTiXianActivity.WithdrawTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.task.cancel(true);
    }
}
