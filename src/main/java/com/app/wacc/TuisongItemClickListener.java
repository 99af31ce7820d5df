/*
 * Opens GoodsShowActivity with the tapped row's id and title; the footer row is ignored, and a row
 * without an id shows an error toast instead.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.OrderItem;
import com.app.plugn.ToastUtil;

class TuisongItemClickListener implements AdapterView.OnItemClickListener {
	final TuisongActivity activity;

	TuisongItemClickListener(TuisongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView arg0, View view, int index, long arg3) {
		Intent intent = new Intent(activity, GoodsShowActivity.class);
		if (view != activity.footer) {
			// Rows are offset by one from items, so index 1 reads items index 0.
			OrderItem item = (OrderItem) activity.items.get(index - 1);
			if (item.hasId()) {
				intent.putExtra("id", item.getId());
				intent.putExtra("title", item.getTitle());
				activity.startActivity(intent);
			} else {
				ToastUtil.show(activity.getApplicationContext(),
						"发生错误，请刷新后再试!");
			}
		}
	}
}
