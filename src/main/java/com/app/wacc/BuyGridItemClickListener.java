/*
 * Reads the clicked ProductItem's game id and title from BuyFragment.gridGoods and passes them in
 * a Bundle to the new activity, which the fragment starts.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.ProductItem;

/**
 * Opens GoodsInfoActivity for a grid item. The position indexes gridGoods directly because the
 * grid has no header rows.
 */
class BuyGridItemClickListener implements AdapterView.OnItemClickListener {

	final BuyFragment fragment;

	BuyGridItemClickListener(BuyFragment buyfragment) {
		fragment = buyfragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String gameid = ((ProductItem) fragment.gridGoods.get(position)).getGameId();
		String gametitle = ((ProductItem) fragment.gridGoods.get(position)).getTitle();

		Bundle extra = new Bundle();
		Intent intent = new Intent(fragment.getActivity(), GoodsInfoActivity.class);
		extra.putString("gameid", gameid);
		extra.putString("gametitle", gametitle);
		// types is fixed at "2", the same value BuyListItemClickListener sends for the list.
		extra.putString("types", "2");
		intent.putExtras(extra);
		fragment.startActivity(intent);
	}
}
