/*
 * When the payment progress dialog is cancelled, cancels the balance payment task and allows it to
 * be interrupted.
 */
package com.app.wacc;

import android.content.DialogInterface;

class PayCancelListener implements DialogInterface.OnCancelListener {
    final PaypassActivity.PayBalanceTask task;

    PayCancelListener(PaypassActivity.PayBalanceTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        task.cancel(true);

    }

}
