/*
 * Negative button of the delete confirmation; it does nothing, so the dialog's default button
 * handling closes it.
 */
package com.app.wacc;

import android.content.DialogInterface;

/**
 * 删除取消按钮事件
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final BankCardActionDialogListener parent;

    DeleteCancelListener(BankCardActionDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 用户取消
    }
}
