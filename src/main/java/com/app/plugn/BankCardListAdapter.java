/*
 * Binds ArticleInfo records to mybank_item rows, showing bank type, a labelled nickname and a
 * labelled account number, and gives each row's button a click listener. Rows are recycled through
 * a ListItemHolder kept as the view's tag, so the child views are looked up once per inflated row.
 * The context and items fields are package-visible because BankCardClickListener and
 * ShowGoodsClickListener reach through the adapter to open dialogs, read the tapped record and
 * start an activity.
 */
package com.app.plugn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.wacc.R;
import app.model.ArticleInfo;

import java.util.ArrayList;

/**
 * 银行卡
 * **/
public class BankCardListAdapter extends BaseAdapter{
	Context context;
	/**
	 * Raw list that is kept by reference, so ShowGoodsClickListener reads the same records by
	 * position; after the list changes, notifyDataSetChanged is needed before rows reflect it.
	 */
	ArrayList items;
	
	public BankCardListAdapter(Context context,ArrayList items){
		this.context = context;
		this.items	=	items;
		
	}
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return pos;
	}

	@Override
	public View getView(int pos, View cv, ViewGroup pt) {

		// A null convertView means there is no row to reuse: inflate one and cache its child views
		// in a holder. A recycled row already carries its holder in its tag.
		if( cv	==	null ){
			LayoutInflater inflater = LayoutInflater.from(this.context);
			cv = inflater.inflate(R.layout.mybank_item, null);

			ListItemHolder holder = new ListItemHolder();
			TextView titleView		= 	(TextView)cv.findViewById(R.id.item_layout_type);
			TextView subtitleView		= 	(TextView)cv.findViewById(R.id.item_textview_nick);
			TextView card	= 	(TextView)cv.findViewById(R.id.item_textview_card);
			Button button	=	(Button)	cv.findViewById(R.id.hItemBtn);
			
			holder.setTitleView(titleView);
			holder.setSubtitleView(subtitleView);
			holder.setValueView(card);
			holder.setButton(button);
			
			cv.setTag(holder);
			
		}
		
		ListItemHolder holder 	= 	(ListItemHolder) cv.getTag();
		// Every element must be a ArticleInfo.
		ArticleInfo item=	(ArticleInfo) this.items.get(pos);
		
		holder.getTitleView().setText(item.getBankType());
		holder.getSubtitleView().setText("昵称："+item.getRealName());
		holder.getValueView().setText("帐号:"+item.getBankCard());
		// The listener is replaced on every bind because a recycled row's button would otherwise
		// keep the position of the row it showed before.
		holder.getButton().setOnClickListener(new BankCardClickListener(this,pos));
		
		return cv;
	}
	

}
