/*
 * Runs 500 ms after a load-more gesture. It stops with a "last page" toast once the loaded rows
 * reach the smaller of recordCount and 180. Otherwise it requests the next page, then ends the
 * list's pull indicators.
 */
package com.app.wacc;

import com.app.plugn.ToastUtil;

 class HomeLoadMoreRunnable implements Runnable {
    	
    	final HomeFragment.LoadMoreListener loadMoreListener;
    	HomeLoadMoreRunnable(HomeFragment.LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

		@Override
		public void run() {
			// With recordCount 250 the limit is 180, so 180 loaded rows end paging. With
			// recordCount 45 and 40 rows, another page is requested.
			if (loadMoreListener.homeFragment.goodsList.size() >= Math.min(loadMoreListener.homeFragment.recordCount, 180)) {
				ToastUtil.show(loadMoreListener.homeFragment.getActivity(), "已经是最后一页");
				loadMoreListener.homeFragment.refreshAdapters();
            } else {
            	// The increment happens even if loadData then skips the request because one is
            	// already loading or the network is down.
            	loadMoreListener.homeFragment.page = loadMoreListener.homeFragment.page + 1;
            	loadMoreListener.homeFragment.loadState = HomeFragment.LoadState.MORE;
            	loadMoreListener.homeFragment.loadData();
            	// This runs right after loadData starts an asynchronous task, so the indicator
            	// ends before the new rows arrive.
            	loadMoreListener.homeFragment.refreshAdapters();
            }
			
		}
    	
    }
