package com.app.plugn;

import android.view.View;

/**
 * Table点击监听
 *
 */
class TableItemClickListener implements View.OnClickListener {
	final ZYTableView t;

	TableItemClickListener(ZYTableView table) {
		t = table;
	}

	@Override
	public void onClick(View view) {
		// The listener is read at click time, so one set after updateBackgrounds still applies.
		// The tag holds the row index.
		if (t.listener != null) {
			((ZYTableView.OnItemClickListener) t.listener)
					.onItemClick(((Integer) view.getTag()).intValue());
		}
	}
}
