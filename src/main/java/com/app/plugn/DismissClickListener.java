/*
 * Closes the BankCardClickListener dialog when its cancel button is tapped; the which value is
 * ignored, so any button wired here just dismisses.
 */
package com.app.plugn;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener{
	final BankCardClickListener	parent;
	DismissClickListener(BankCardClickListener parent){
		this.parent	=	parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
	}

}
