/*
 * When the last row shows, either toasts once the item count reaches the total capped at 180, or
 * advances currentPage and asks AndroidScActivity to load the next page in MORE mode.
 */
package com.app.wacc;

import com.app.library.PullToRefreshBase;
import com.app.plugn.ToastUtil;

class AndroidScLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final AndroidScActivity activity;

    AndroidScLoadMoreListener(AndroidScActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (activity.items.size() >= Math.min(activity.totalCount, 180)) {
            ToastUtil.show(activity, "已经是最后一页");
        } else {
            ++activity.currentPage;
            activity.loadState = AndroidScActivity.LoadState.MORE;
            activity.loadData();
        }
    }
}
