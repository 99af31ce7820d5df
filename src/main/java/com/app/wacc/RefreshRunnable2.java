package com.app.wacc;

 /**
  * Runs 500 ms after a pull-down. It only redraws and closes the refresh indicator.
  */
 class RefreshRunnable2 implements Runnable {
    	
    	final HomeFragment.RefreshListener refreshListener;

    	RefreshRunnable2(HomeFragment.RefreshListener refreshListener) {
            this.refreshListener = refreshListener;
        }

		@Override
		public void run() {
			refreshListener.homeFragment.listAdapter.notifyDataSetChanged();
			refreshListener.homeFragment.listView.finishRefresh();
		}
    	
    }
