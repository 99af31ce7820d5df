/*
 * When the last row shows, requests the next page of goods with the activity's current game,
 * system, platform, type and price filters. Otherwise it toasts that no page is left.
 */
package com.app.wacc;

import com.app.library.PullToRefreshBase;
import com.app.plugn.ToastUtil;

class GoodsInfoLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final GoodsInfoActivity owner;

    GoodsInfoLoadMoreListener(GoodsInfoActivity activity) {
        owner = activity;
    }

    @Override
    public void onLastItemVisible() {
        // Paging stops at 180 items even if totalCount is larger; for example, with 180 of 300
        // loaded, no request is made.
        boolean canLoadMore = owner.goodsList.size() < Math.min(owner.totalCount, 180);
        if (canLoadMore) {
            owner.page = owner.page + 1;
            owner.loadState = GoodsInfoActivity.LoadState.MORE;
            owner.loadGoods(owner.gameId, owner.systemCode, owner.platformCode, owner.typeCode, owner.priceCode, new StringBuilder(String.valueOf(owner.page)).toString());
        } else {
            ToastUtil.show(owner, "已经是最后一页");
        }
    }
}
