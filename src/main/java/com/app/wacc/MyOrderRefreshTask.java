/*
 * Reloads the order list in REFRESH mode, tells the adapter its data changed and then ends the
 * list view's refresh state.
 */
package com.app.wacc;

class MyOrderRefreshTask implements Runnable {
    MyOrderRefreshTask(final MyOrderActivity.OrderRefreshListener taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void run() {
        // state is set before loadData so the load runs as a refresh.
        task.outer.state = MyOrderActivity.OrderLoadState.REFRESH;
        task.outer.loadData();
        task.outer.adapter.notifyDataSetChanged();
        task.outer.listView.finishRefresh();
    }

    final MyOrderActivity.OrderRefreshListener task;
}
