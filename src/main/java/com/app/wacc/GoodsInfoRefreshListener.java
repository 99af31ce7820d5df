package com.app.wacc;

import android.text.format.DateUtils;

import com.app.library.PullToRefreshBase;

class GoodsInfoRefreshListener implements PullToRefreshBase.e_2 {
    final GoodsInfoActivity owner;

    GoodsInfoRefreshListener(GoodsInfoActivity activity) {
        owner = activity;
    }

    @Override
    public void a(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(owner, System.currentTimeMillis(), 524305);
        refreshView.d().a("上次加载时间：" + label);
        owner.new LoadTask().execute(new Void[0]);
    }
}
