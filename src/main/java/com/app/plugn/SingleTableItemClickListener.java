/*
 * Click handler for a table's only row; it passes the row's Integer tag to the table's listener,
 * if one is set.
 */
package com.app.plugn;

import android.view.View;

class SingleTableItemClickListener implements View.OnClickListener {

	final ZYTableView table;

	SingleTableItemClickListener(ZYTableView table) {
		this.table = table;
	}

	@Override
	public void onClick(View view) {
		if (table.listener != null) {
			table.listener
					.onItemClick(((Integer) view.getTag()).intValue());
		}
	}
}
