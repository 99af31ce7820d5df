/*
 * Runs after the refresh delay, redrawing the current goods and closing the pull indicator; page
 * and loadState stay as they were.
 */
package com.app.wacc;

class BuyRefreshRunnable implements Runnable// 继承Runnable
{

	 final  BuyFragment.RefreshListener owner;

	 BuyRefreshRunnable(BuyFragment.RefreshListener refreshlistener) {
		
		owner = refreshlistener;
	}

	public void run() {

		owner.outer.listAdapter.notifyDataSetChanged();
		owner.outer.listView.finishRefresh();
	}
}
