/*
 * When the registration progress dialog is cancelled, clears the session's login-pending flag and
 * cancels the register task with interruption allowed.
 */
package com.app.wacc;

import android.content.DialogInterface;

import model.UserSession;

/**
 * 注册状态对话框取消点击时
 */
class RegCancelListener implements DialogInterface.OnCancelListener {
    final RegActivity.RegisterTask task;

    /**
     * 构造方法
     */
    RegCancelListener(RegActivity.RegisterTask task) {
        this.task = task;
    }

    /**
     * 取消注册对话框时
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // 登录标识设置
        UserSession.getInstance().setLoginPending(false);

        // 线程任务取消执行
        this.task.cancel(true);
    }
}
