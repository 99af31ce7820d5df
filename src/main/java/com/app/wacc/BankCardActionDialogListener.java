/*
 * Acts on the item picked in the account action dialog: index 0 opens EditBankActivity prefilled
 * with the card at the stored position, and index 1 asks for delete confirmation. The position
 * indexes the adapter's bankList and is passed on unchanged to the delete confirm listener.
 */
package com.app.wacc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.model.ArticleInfo;

class BankCardActionDialogListener implements DialogInterface.OnClickListener {
    final BankCardActionClickListener parent;
    private final int position;

    BankCardActionDialogListener(BankCardActionClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                //修改
                Intent intent = new Intent(this.parent.adapter.activity, EditBankActivity.class);
                final ArticleInfo currentItem = this.parent.adapter.bankList.get(position);
                intent.putExtra("id", currentItem.getBankId());
                intent.putExtra("userid", currentItem.getUserId());
                intent.putExtra("banktype", currentItem.getBankType());
                intent.putExtra("nick", currentItem.getRealName());
                intent.putExtra("bankcard", currentItem.getBankCard());
                // Request code 100 is the value the activity receives back in its result callback
                // when the edit screen returns.
                this.parent.adapter.activity.startActivityForResult(intent, 100);
                break;
            case 1:
                // 使用构造器模式来生成一个对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(parent.adapter.activity)
                        .setTitle("确认删除吗？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DeleteConfirmListener(this, position))
                        .setNegativeButton("取消", new DeleteCancelListener(this));
                // 一定要调用show函数
                builder.show();
                break;
            default:
                break;
        }
    }
}
