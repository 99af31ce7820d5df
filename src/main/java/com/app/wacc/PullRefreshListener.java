/*
 * Handles both pull directions on the points list. Pulling down stamps the time label and reloads
 * as REFRESH. Pulling up loads the next page as MORE, or toasts on the last page.
 */
package com.app.wacc;

import android.text.format.DateUtils;

import com.app.library.PullToRefreshBase;
import com.app.plugn.ToastUtil;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final JifenDuihuanActivity owner;

    PullRefreshListener(JifenDuihuanActivity activity) {
        owner = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(owner, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次加载时间：" + label);
        owner.requestState = JifenDuihuanActivity.RequestState.REFRESH;
        owner.loadData();
        owner.new RefreshTask().execute(new Void[0]);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // This is the same 180-item cap as the other lists; with a recordCount of 50 and 50 items
        // loaded, nothing more is fetched.
        boolean canLoadMore = owner.goodsList.size() < Math.min(owner.recordCount, 180);
        if (canLoadMore) {
            owner.page = owner.page + 1;
            owner.requestState = JifenDuihuanActivity.RequestState.MORE;
            owner.loadData();
        } else {
            ToastUtil.show(owner, "已经是最后一页");
            // onRefreshComplete is called here directly because this path starts no load.
            owner.refreshGrid.onRefreshComplete();
        }
        // RefreshTask starts on both paths, including when no page is left.
        owner.new RefreshTask().execute(new Void[0]);
    }
}
