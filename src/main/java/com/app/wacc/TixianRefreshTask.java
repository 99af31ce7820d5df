package com.app.wacc;

class TixianRefreshTask implements Runnable {
	final TixianActivity.RefreshListener activity;

	TixianRefreshTask(TixianActivity.RefreshListener activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// State is set to REFRESH before loadData runs, and the adapter is notified only
		// afterwards.
		activity.outer.state = TixianActivity.State.REFRESH;
		activity.outer.loadData();
		activity.outer.adapter.notifyDataSetChanged();
		activity.outer.listView.finishRefresh();
	}
}
