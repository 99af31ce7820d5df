/*
 * Opens GoodsInfoActivity for a tapped product row, passing its game id, its title and a "types"
 * value of "2". A tap on footerView does nothing, and list position 2 maps to goods index 0
 * because the header rows come first.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.app.plugn.ToastUtil;

import app.model.ProductItem;

class BuyListItemClickListener implements AdapterView.OnItemClickListener {

	 final  BuyFragment fragment;

	BuyListItemClickListener(BuyFragment buyfragment) {
		fragment = buyfragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(fragment.getActivity(), GoodsInfoActivity.class);
		if (view != fragment.footerView) {
			ProductItem item = (ProductItem) fragment.goods.get(position - 2);
			// An item without a game id shows an error toast instead of opening details.
			if (item.hasGameId()) {
				intent.putExtra("gameid", item.getGameId());
				intent.putExtra("gametitle", item.getTitle());
				intent.putExtra("types", "2");
				fragment.getActivity().startActivity(intent);
			} else {
				ToastUtil.show(fragment.getActivity(), "发生错误，请刷新后再试!");
			}
		}
	}
}
