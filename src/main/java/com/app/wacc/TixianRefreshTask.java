/*
 * Reloads the outer activity's list in REFRESH state, then notifies the adapter and ends the list
 * view's refresh.
 */
package com.app.wacc;

class TixianRefreshTask implements Runnable {
	final TixianActivity.RefreshListener listener;

	TixianRefreshTask(TixianActivity.RefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.outer.state = TixianActivity.State.REFRESH;
		listener.outer.loadData();
		listener.outer.adapter.notifyDataSetChanged();
		listener.outer.listView.finishRefresh();
	}
}
