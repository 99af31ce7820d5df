/*
 * Handles taps on the product list: a row other than the footer opens GoodsInfoActivity with its
 * game id and title, while a row without a game id shows an error toast instead.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.ProductItem;
import com.app.plugn.ToastUtil;

class AndroidScItemClickListener implements AdapterView.OnItemClickListener {
	final AndroidScActivity activity;

	AndroidScItemClickListener(AndroidScActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(activity, GoodsInfoActivity.class);
		// 如果不是footview ,先跳转到个新活动
		if (view != activity.footerView) {
			// Positions are offset by one from items, so position 1 reads items index 0.
			ProductItem item = (ProductItem) activity.items.get(position - 1);
			if (item.hasGameId()) {
				// types is fixed to "2".
				intent.putExtra("gameid", item.getGameId());
				intent.putExtra("gametitle", item.getTitle());
				intent.putExtra("types", "2");
				activity.startActivity(intent);
			} else {
				ToastUtil.show(activity.getApplicationContext(),
						"发生错误，请刷新后再试!");
			}
		}
	}
}
