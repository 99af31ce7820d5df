/*
 * Opens GoodsInfoActivity for a tapped product row. It passes the item's game id and title, with
 * "types" set to "1". Clicks on the footer view are ignored. An item without a game id shows an
 * error toast instead of opening details.
 */
package com.app.wacc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.ProductItem;
import com.app.plugn.ToastUtil;

class HomeListItemClickListener implements AdapterView.OnItemClickListener {

	final HomeFragment fragment;
	
	 HomeListItemClickListener(HomeFragment homefragment) {
        fragment = homefragment;
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(fragment.getActivity(), GoodsInfoActivity.class);
		if(view!=fragment.footerView){
			// Position 2 reads goodsList.get(0), position 3 reads goodsList.get(1), and so on.
			int index=position-2;
			ProductItem item = (ProductItem)fragment.goodsList.get(index);   
			// An item without a game id shows an error toast instead of opening details.
			if(item.hasGameId()){
				intent.putExtra("gameid",item.getGameId());
				intent.putExtra("gametitle", item.getTitle());
				intent.putExtra("types", "1");
				fragment.getActivity().startActivity(intent);		
			}else{
				ToastUtil.show(fragment.getActivity(), "发生错误，请刷新后再试!");
			}
		}
		
	}

}
