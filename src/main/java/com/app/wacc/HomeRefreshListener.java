package com.app.wacc;

import com.app.library.PullToRefreshBase;

class HomeRefreshListener implements PullToRefreshBase.e_2 {
    final HomeActivity owner;

    HomeRefreshListener(HomeActivity activity) {
        owner = activity;
    }

    @Override
    public void a(PullToRefreshBase refreshView) {
        owner.new RefreshTask().execute(new Void[0]);
    }
}
