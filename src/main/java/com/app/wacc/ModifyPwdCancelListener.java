/*
 * When the dialog it is attached to is cancelled, clears the login-pending flag on the shared
 * UserSession and then calls cancel(true) on the password change task.
 */
package com.app.wacc;

import android.content.DialogInterface;

import model.UserSession;

class ModifyPwdCancelListener implements DialogInterface.OnCancelListener {
    ModifyPwdCancelListener(final ModifyPwdActivity.ChangePwdTask taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        final UserSession session = UserSession.getInstance();
        session.setLoginPending(false);
        task.cancel(true);
    }

    final ModifyPwdActivity.ChangePwdTask task;
}
