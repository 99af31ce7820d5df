/*
 * Runs the builder's positive listener with BUTTON_POSITIVE when the positive button is tapped.
 * Unlike the negative path it does not dismiss, so the dialog stays open unless that listener
 * closes it.
 */
package com.app.plugn;

import android.content.DialogInterface;
import android.view.View;

class PositiveButtonListener implements View.OnClickListener {
	
    final CustomDialog.CustomDialogBuilder builder;
	private final CustomDialog dialog;

	PositiveButtonListener(
			CustomDialog.CustomDialogBuilder builder,
			CustomDialog dialog) {
        
        this.builder = builder;
        this.dialog = dialog;
	}

	public void onClick(View view) {		
		builder.positiveListener.onClick(dialog,
				DialogInterface.BUTTON_POSITIVE);		
	}
}
