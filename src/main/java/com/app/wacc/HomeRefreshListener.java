/*
 * On pull-to-refresh, creates and starts a new RefreshDelayTask bound to the home activity.
 */
package com.app.wacc;

import com.app.library.PullToRefreshBase;

class HomeRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final HomeActivity owner;

    HomeRefreshListener(HomeActivity activity) {
        owner = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        owner.new RefreshDelayTask().execute(new Void[0]);
    }
}
