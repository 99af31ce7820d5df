package com.app.plugn;

import android.view.View;

class SingleTableItemClickListener implements View.OnClickListener {

	final ZYTableView t;

	SingleTableItemClickListener(ZYTableView table) {
		t = table;
	}

	@Override
	public void onClick(View view) {
		// The listener is read at click time. The tag is always 0 for a single row.
		if (t.listener != null) {
			((ZYTableView.OnItemClickListener) t.listener)
					.onItemClick(((Integer) view.getTag()).intValue());
		}
	}
}
