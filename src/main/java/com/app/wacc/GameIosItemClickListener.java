/*
 * Opens GoodsInfoActivity for a tapped product. It takes the ProductItem at the clicked position
 * from the activity's adapter and passes its game id and title as extras, together with a fixed
 * types value of "1".
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.ProductItem;

class GameIosItemClickListener implements AdapterView.OnItemClickListener {
	final GameIosActivity activity;

	GameIosItemClickListener(GameIosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle b = new Bundle();
		Intent intent = new Intent(activity, GoodsInfoActivity.class);
		b.putString("gameid", ((ProductItem) activity.adapter.getItem(position)).getGameId());
		b.putString("gametitle", ((ProductItem) activity.adapter.getItem(position)).getTitle());
		b.putString("types","1");
		intent.putExtras(b);
		activity.startActivity(intent);
	}
}
