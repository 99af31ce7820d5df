/*
 * Runs the builder's negative listener with BUTTON_NEGATIVE, then dismisses the dialog, so
 * callers' listeners need not dismiss it themselves.
 */
package com.app.plugn;

import android.content.DialogInterface;
import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
	final CustomDialog.CustomDialogBuilder builder;
	private final CustomDialog dialog;

	NegativeButtonListener(
			CustomDialog.CustomDialogBuilder builder,
			CustomDialog dialog) {
        
        this.builder = builder;
        this.dialog = dialog;
	}

	public void onClick(View view) {
		// The listener runs before dismissal, so the dialog is still open while it executes.
		builder.negativeListener.onClick(dialog,
				DialogInterface.BUTTON_NEGATIVE);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
