/*
 * When the last list item becomes visible, requests the next page in MORE state unless the list
 * already holds min(totalCount, 180) items, in which case a last-page toast is shown.
 */
package com.app.wacc;

import com.app.library.PullToRefreshBase;
import com.app.plugn.ToastUtil;

class TuisongLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final TuisongActivity activity;

	TuisongLoadMoreListener(TuisongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.items.size() >= Math.min(activity.totalCount, 180)) {
			ToastUtil.show(activity, "已经是最后一页");
		} else {
			activity.page++;
			activity.state = TuisongActivity.State.MORE;
			activity.loadData();
		}
	}
}
