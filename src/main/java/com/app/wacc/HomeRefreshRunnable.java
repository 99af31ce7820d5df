/*
 * Runs 500 ms after pull-to-refresh. It redraws the list from the current goodsList and ends the
 * refresh indicator without starting a request.
 */
package com.app.wacc;

 class HomeRefreshRunnable implements Runnable {
    	
    	final HomeFragment.RefreshListener refreshListener;

    	HomeRefreshRunnable(HomeFragment.RefreshListener refreshListener) {
            this.refreshListener = refreshListener;
        }

		@Override
		public void run() {
			refreshListener.homeFragment.listAdapter.notifyDataSetChanged();
			refreshListener.homeFragment.listView.finishRefresh();
		}
    	
    }
