/*
 * On pull to refresh, sets the header's last-updated label to the current date and time, then
 * starts the activity's RefreshTask to do the refresh.
 */
package com.app.wacc;

import android.text.format.DateUtils;

import com.app.library.PullToRefreshBase;

class AndroidScRefreshListener implements PullToRefreshBase.OnRefreshListener {
    AndroidScRefreshListener(final AndroidScActivity activityRef) {
        super();
        this.activity = activityRef;
    }

    @Override
    public void onRefresh(final PullToRefreshBase refreshView) {
        final String label = DateUtils.formatDateTime(activity,
            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次加载时间：" + label);
        // The qualified new binds the inner task to this listener's activity instance.
        activity.new RefreshTask().execute(new Void[0]);
    }

    final AndroidScActivity activity;
}
