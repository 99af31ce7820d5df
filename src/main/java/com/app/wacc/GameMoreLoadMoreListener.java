/*
 * When the list's last row shows, loads the next page by bumping currentPage, setting loadState to
 * MORE and calling requestData. Otherwise it toasts that this is the last page.
 */
package com.app.wacc;

import com.app.library.PullToRefreshBase;
import com.app.plugn.ToastUtil;

class GameMoreLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final GameMoreActivity owner;

    GameMoreLoadMoreListener(GameMoreActivity activity) {
        owner = activity;
    }

    @Override
    public void onLastItemVisible() {
        // No more than 180 entries are ever paged in
        boolean canLoadMore = owner.items.size() < Math.min(owner.totalCount, 180);
        // For example, a totalCount of 250 is capped at 180, so paging stops once 180 items are
        // loaded.
        if (canLoadMore) {
            owner.currentPage = owner.currentPage + 1;
            owner.loadState = GameMoreActivity.LoadState.MORE;
            owner.requestData();
        } else {
            ToastUtil.show(owner, "已经是最后一页");
        }
    }
}
