/*
 * Opens GoodsInfoActivity for a tapped "guess you like" grid cell. The cell's game id and title
 * are passed with "types" set to "1". The grid has no header, so the click position indexes
 * gridItems directly.
 */
package com.app.wacc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.ProductItem;

class HomeGridItemClickListener implements AdapterView.OnItemClickListener{
     final HomeFragment fragment;
	
	HomeGridItemClickListener(HomeFragment homefragment) {
        fragment = homefragment;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		  // gridItems is rebuilt by each successful load in HomeFragment, so the position refers
		  // to the current grid contents.
		  String gameID = ((ProductItem)fragment.gridItems.get(position)).getGameId();
		  String gameTitle = ((ProductItem)fragment.gridItems.get(position)).getTitle();
          
          Bundle bundle = new Bundle();
          Intent intent = new Intent(fragment.getActivity(), GoodsInfoActivity.class);
          bundle.putString("gameid", gameID);
          bundle.putString("gametitle", gameTitle);
          bundle.putString("types", "1");
          intent.putExtras(bundle);
          fragment.startActivity(intent);
		
	}

}
