/*
 * Confirms deleting a bank card: it reads the card at the stored position from bankList and asks
 * TixianActivity to delete it by user and bank id. It then sets the REFRESH state and reloads the
 * list.
 */
package com.app.wacc;

import android.content.DialogInterface;

import app.model.ArticleInfo;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BankCardActionDialogListener parent;
    private final int position;

    DeleteConfirmListener(BankCardActionDialogListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final ArticleInfo currentItem = this.parent.parent.adapter.bankList.get(position);
        this.parent.parent.adapter.activity.deleteBank(currentItem.getUserId(), currentItem.getBankId());
        this.parent.parent.adapter.activity.state = TixianActivity.State.REFRESH;
        this.parent.parent.adapter.activity.loadData();
    }
}
