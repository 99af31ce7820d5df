/*
 * On pull-to-refresh, stamps the loading layout with the current date and time as its last-updated
 * label and starts the activity's RefreshTask.
 */
package com.app.wacc;

import android.text.format.DateUtils;

import com.app.library.PullToRefreshBase;

class TuisongRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final TuisongActivity activity;

	TuisongRefreshListener(TuisongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase paramPullToRefreshBase) {
		String label = DateUtils.formatDateTime(activity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		paramPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("上次加载时间：" + label);
		// RefreshTask is an inner class of the activity, hence the activity.new form.
		activity.new RefreshTask().execute(new Void[0]);
	}
}
