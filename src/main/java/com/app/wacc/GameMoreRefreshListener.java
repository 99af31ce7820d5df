/*
 * On pull-to-refresh, sets the header's last-updated label to the current date and time in
 * abbreviated form, then runs a new RefreshTask of GameMoreActivity with no parameters.
 */
package com.app.wacc;

import android.text.format.DateUtils;

import com.app.library.PullToRefreshBase;

class GameMoreRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final GameMoreActivity activity;

	GameMoreRefreshListener(GameMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次加载时间：" + label);
		// A new task instance is created each time because an AsyncTask can be executed only once.
		activity.new RefreshTask().execute(new Void[0]);
	}
}
