/*
 * Opens GoodsInfoActivity for one product when its view is tapped, passing the product's game id
 * and title and a types value of "2" as extras.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;

import app.model.ProductItem;

class AndroidScGoodsClickListener implements View.OnClickListener {
	final AndroidScActivity.GameListAdapter adapter;
	/**
	 * Set once in the constructor, so each listener always opens the same product.
	 */
	private final ProductItem goods;

	AndroidScGoodsClickListener(AndroidScActivity.GameListAdapter adapter, ProductItem goods) {
		this.adapter = adapter;
		this.goods = goods;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.outer, GoodsInfoActivity.class);
		intent.putExtra("gameid", goods.getGameId());
		intent.putExtra("gametitle", goods.getTitle());
		intent.putExtra("types", "2");
		adapter.outer.startActivity(intent);
	}
}
