/*
 * Runs after the load-more delay: once goods holds min(totalCount, 180) rows, such as 35 of 35, it
 * shows a last-page toast; otherwise it bumps page, sets MORE and calls loadData.
 */
package com.app.wacc;

import com.app.plugn.ToastUtil;

class BuyLoadMoreRunnable implements Runnable// 继承Runnable
{

	final BuyFragment.LoadMoreListener owner;

	BuyLoadMoreRunnable(BuyFragment.LoadMoreListener loadmorelistener) {
		owner = loadmorelistener;
	}
	public void run() {

		if (owner.outer.goods.size() >= Math.min(owner.outer.totalCount, 180)) {
			ToastUtil.show(owner.outer.getActivity(), "已经是最后一页");
			owner.outer.finishLoad();
			return;				
		}
		
		++owner.outer.page;				
		owner.outer.loadState = BuyFragment.LoadState.MORE;
		owner.outer.loadData();
		owner.outer.finishLoad();
	}
}
