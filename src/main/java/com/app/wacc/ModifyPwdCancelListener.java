package com.app.wacc;

import android.content.DialogInterface;

import app.model.UserSession;

class ModifyPwdCancelListener implements DialogInterface.OnCancelListener {
    ModifyPwdCancelListener(final ModifyPwdActivity.ModifyPwdTask taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        final UserSession session = UserSession.getInstance();
        session.setLoginPending(false);
        task.cancel(true);
    }

    final ModifyPwdActivity.ModifyPwdTask task;
}
