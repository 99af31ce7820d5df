/*
 * On a pull-down, stamps the current date and time as the last-updated label and reloads page 1
 * through load() in REFRESH mode. It then starts a RefreshTask that closes the pull indicator
 * after about a second.
 */
package app.news;

import android.text.format.DateUtils;

import com.app.library.PullToRefreshBase;

class NewsRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final NewsFragment fragment;

    NewsRefreshListener(NewsFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
	String label = DateUtils.formatDateTime(this.fragment.getActivity(), System.currentTimeMillis(),
		DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次加载时间：" + label);
	this.fragment.mode = NewsFragment.LoadMode.REFRESH;
	this.fragment.load();

	this.fragment.new RefreshTask().execute();

    }
}
