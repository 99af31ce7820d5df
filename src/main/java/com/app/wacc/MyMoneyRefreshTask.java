package com.app.wacc;

class MyMoneyRefreshTask implements Runnable {
    MyMoneyRefreshTask(final MyMoneyActivity.MyMoneyRefreshListener taskRef) {
        super();
        this.task = taskRef;
    }

    @Override
    public void run() {
        task.outer.state = MyMoneyActivity.MoneyLoadState.REFRESH;
        task.outer.loadData();
        task.outer.adapter.notifyDataSetChanged();
        task.outer.listView.onRefreshComplete();
    }

    final MyMoneyActivity.MyMoneyRefreshListener task;
}
