/*
 * Button listener for settings dialogs that only dismisses the dialog; the stored activity
 * reference is never read.
 */
package com.app.wacc;

import android.content.DialogInterface;

/**
 * 设置对话框监听
 */
class SettingDialogCloseListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingDialogCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 关闭
        dialog.dismiss();
    }
}
