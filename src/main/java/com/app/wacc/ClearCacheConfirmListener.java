/*
 * Confirm button of the clear-cache dialog: it dismisses the dialog, stores a progress dialog on
 * the activity, and starts ClearCacheRunnable on a new thread, which later closes that stored
 * dialog.
 */
package com.app.wacc;

import android.content.DialogInterface;

import com.app.plugn.CustomProgressDialog;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    ClearCacheConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int i) {
        // 关闭当前弹出对话框
        dialog.dismiss();

        //读取中提示对话框
        activity.loadingDialog = CustomProgressDialog.showProgress(activity, "清理缓存文件", "正在清理...", true, null);

        // 启动清理缓存线程
        new Thread(new ClearCacheRunnable(this)).start();
    }
}
