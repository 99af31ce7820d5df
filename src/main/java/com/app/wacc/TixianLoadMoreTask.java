package com.app.wacc;

import com.app.plugn.ToastUtil;

class TixianLoadMoreTask implements Runnable {
	final TixianActivity.LoadMoreListener activity;

	TixianLoadMoreTask(TixianActivity.LoadMoreListener activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Paging stops at the smaller of totalCount and 180 loaded items. For example, a total of
		// 500 stops at 180 and a total of 40 stops at 40.
		if (activity.outer.items.size() >= Math.min(activity.outer.totalCount,
				180)) {
			ToastUtil.show(activity.outer, "已经是最后一页");
			activity.outer.refreshList();
		} else {
			activity.outer.page++;
			activity.outer.state = TixianActivity.State.MORE;
			activity.outer.loadData();
			activity.outer.refreshList();
		}
	}
}
