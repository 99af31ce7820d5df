/*
 * When the dialog it is attached to is cancelled, calls cancel(true) on the pay password task;
 * unlike the login password listener, it leaves UserSession untouched.
 */
package com.app.wacc;

import android.content.DialogInterface;

class PayPwdCancelListener implements DialogInterface.OnCancelListener {
    PayPwdCancelListener(final ModifyPayPwdActivity.ModifyPayPwdTask taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        task.cancel(true);
    }

    final ModifyPayPwdActivity.ModifyPayPwdTask task;
}
