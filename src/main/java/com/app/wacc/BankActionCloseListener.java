/*
 * Negative-button listener for the account action dialog; it only dismisses the dialog and never
 * reads its parent reference.
 */
package com.app.wacc;

import android.content.DialogInterface;

class BankActionCloseListener implements DialogInterface.OnClickListener {
    final BankCardActionClickListener parent;

    BankActionCloseListener(BankCardActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
