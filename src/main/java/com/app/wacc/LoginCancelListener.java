/*
 * When its dialog is cancelled, clears the session's pending-login flag and cancels the login task
 * with interruption allowed.
 */
package com.app.wacc;

import android.content.DialogInterface;

import model.UserSession;

class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginActivity.LoginTask task;

    LoginCancelListener(LoginActivity.LoginTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        UserSession.getInstance().setLoginPending(false);
        task.cancel(true);
    }
}
