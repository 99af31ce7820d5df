/*
 * Closes the favourite menu dialog from its negative button by dismissing the dialog passed to the
 * callback.
 */
package com.app.wacc;

import android.content.DialogInterface;

class GoodsFavMenuCloseListener implements DialogInterface.OnClickListener {
    final GoodsFavItemMenuListener parent;

    GoodsFavMenuCloseListener(GoodsFavItemMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
