/*
 * Opens a dialog offering edit or delete for the bank card row at the stored position. The chosen
 * item goes to BankCardActionDialogListener and the cancel button to BankActionCloseListener.
 */
package com.app.wacc;

import android.view.View;

import com.app.plugn.CustomDialog;

class BankCardActionClickListener implements View.OnClickListener {
    final TixianActivity.BankAdapter adapter;
    private final int position;

    BankCardActionClickListener(TixianActivity.BankAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Order matters: index 0 is edit and index 1 is delete, matching the switch in
        // BankCardActionDialogListener.
        final CharSequence[] items = {"修改", "删除"};
        // 自定义对话框
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this.adapter.activity);
        builder.setTitle("帐号操作");
        builder.setItems(items, new BankCardActionDialogListener(this, position));
        builder.setNegativeButton("取消", new BankActionCloseListener(this));
        builder.create().show();
    }
}
