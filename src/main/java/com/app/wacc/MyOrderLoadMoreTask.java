/*
 * Decides whether another page of order records can be fetched: it either tells the user the last
 * page is reached or moves page forward and loads it in MORE mode, refreshing the adapter either
 * way.
 */
package com.app.wacc;

import com.app.plugn.ToastUtil;

class MyOrderLoadMoreTask implements Runnable {
    MyOrderLoadMoreTask(final MyOrderActivity.OrderLoadMoreListener taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void run() {
        // no further page once all records, at most 180, are loaded
        if (task.outer.records.size() >= Math.min(
            task.outer.totalCount, 180)) {
            // With totalCount 250 and 180 records loaded, min(250, 180) is 180, so this branch
            // runs; with totalCount 50 and 40 records, the else branch fetches the next page.
            ToastUtil.show(task.outer, "已经是最后一页");
            task.outer.refreshAdapter();
        } else {
            task.outer.page = task.outer.page + 1;
            task.outer.state = MyOrderActivity.OrderLoadState.MORE;
            // loadData is called only after page and state hold their new values.
            task.outer.loadData();
            task.outer.refreshAdapter();
        }
    }

    final MyOrderActivity.OrderLoadMoreListener task;
}
