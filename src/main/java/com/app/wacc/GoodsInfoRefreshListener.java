/*
 * On pull-to-refresh, stamps the refresh header with the current date and time as the last-updated
 * label, then starts the activity's DelayRefreshTask.
 */
package com.app.wacc;

import android.text.format.DateUtils;

import com.app.library.PullToRefreshBase;

class GoodsInfoRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final GoodsInfoActivity owner;

    GoodsInfoRefreshListener(GoodsInfoActivity activity) {
        owner = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // FORMAT_ABBREV_ALL keeps the label short by abbreviating month and weekday names.
        String label = DateUtils.formatDateTime(owner, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次加载时间：" + label);
        owner.new DelayRefreshTask().execute(new Void[0]);
    }
}
