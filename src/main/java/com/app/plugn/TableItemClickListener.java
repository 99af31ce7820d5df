/*
 * Click handler for rows of a multi-row table; it passes the row's Integer index tag to the
 * table's listener, if one is set.
 */
package com.app.plugn;

import android.view.View;

/**
 * Table点击监听
 *
 */
class TableItemClickListener implements View.OnClickListener {
	final ZYTableView table;

	TableItemClickListener(ZYTableView table) {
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
