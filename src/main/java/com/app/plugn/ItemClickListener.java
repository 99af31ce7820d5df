/*
 * Forwards a ListView item tap in CustomDialog to the builder's DialogInterface listener with the
 * tapped position as which, then dismisses the dialog.
 */
package com.app.plugn;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final CustomDialog.CustomDialogBuilder builder;
	private final CustomDialog dialog;

	ItemClickListener(
			CustomDialog.CustomDialogBuilder builder,
			CustomDialog dialog) {
        
        this.builder = builder;
        this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// create() attaches this only when itemListener is set, so it is non-null here unless the
		// builder's field is changed later.
		builder.itemListener.onClick(dialog, position);
		dialog.dismiss();
	}

}
