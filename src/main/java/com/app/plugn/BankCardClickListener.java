/*
 * Opens a "操作" dialog when a row's button is tapped. Item picks go to ShowGoodsClickListener with
 * this row's position, and the cancel button goes to DismissClickListener.
 */
package com.app.plugn;

import android.view.View;

class BankCardClickListener implements View.OnClickListener {
	final BankCardListAdapter adapter;
	private final int position;
	BankCardClickListener(BankCardListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// Order matters here: ShowGoodsClickListener acts only on index 0, so 商品信息 must stay
		// first.
		CharSequence[] items = {"商品信息","取消收藏"};

		//获取自定义dialog对话框
		CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(this.adapter.context);
		customBuilder.setTitle("操作");
		//添加item点击事件  
		customBuilder.setItems(items, new ShowGoodsClickListener(this,position));
		//添加自定义按钮点击事件和显示按钮
		customBuilder.setNegativeButton("取消", new DismissClickListener(this));
		customBuilder.create().show();	
	}
}
