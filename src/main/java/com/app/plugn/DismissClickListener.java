package com.app.plugn;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener{
	final BankCardClickListener	parent;
	DismissClickListener(BankCardClickListener obj){
		this.parent	=	obj;
	}
	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		// NegativeButtonListener dismisses again afterwards; the second call has no effect.
		dialog.dismiss();		
	}

}
