/*
 * Runs a load-more step for the outer activity's list, and refreshes the list afterwards in both
 * branches.
 */
package com.app.wacc;

import com.app.plugn.ToastUtil;

class TixianLoadMoreTask implements Runnable {
	final TixianActivity.LoadMoreListener listener;

	TixianLoadMoreTask(TixianActivity.LoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Loading stops at min(totalCount, 180): with a totalCount of 500 the cap is 180 items.
		if (listener.outer.items.size() >= Math.min(listener.outer.totalCount,
				180)) {
			ToastUtil.show(listener.outer, "已经是最后一页");
			listener.outer.refreshList();
		} else {
			listener.outer.page++;
			listener.outer.state = TixianActivity.State.MORE;
			listener.outer.loadData();
			listener.outer.refreshList();
		}
	}
}
