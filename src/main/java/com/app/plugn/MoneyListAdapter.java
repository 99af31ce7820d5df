package com.app.plugn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.wacc.R;
import app.model.ShippingAddress;

import java.util.ArrayList;

/**
 * Binds ShippingAddress records to mymoney_item rows, showing each record's change, money, pay
 * type and time in four text views. Rows are recycled with a MoneyItemHolder stored as the view's
 * tag, so the lookups run once per inflated row, and all four texts are overwritten on every bind
 * so a recycled row never keeps stale values.
 */
public class MoneyListAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Must hold only ShippingAddress, or the cast in getView fails.
	 */
	private ArrayList items;
	
	public MoneyListAdapter(Context context,ArrayList items){
		this.context = context;
		// The list is kept by reference; changes appear after notifyDataSetChanged.
		this.items	=	items;
		
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is just the position, so ids move when items are inserted or removed.
		return pos;
	}
 
	@Override
	public View getView(int pos, View cv, ViewGroup pt) {

		// A null convertView means there is no row to reuse: inflate one and cache its four text
		// views in a holder.
		if( cv	==	null ){
			LayoutInflater inflater = LayoutInflater.from(this.context);
			cv = inflater.inflate(R.layout.mymoney_item, null);
			
			MoneyItemHolder holder	=	new	MoneyItemHolder();
			TextView change			= 	(TextView)cv.findViewById(R.id.item_layout_change);
			TextView money	= 	(TextView)cv.findViewById(R.id.item_textview_money);
			TextView addtime			= 	(TextView)cv.findViewById(R.id.item_textview_addtime);
			TextView type= 	(TextView)cv.findViewById(R.id.item_textview_type);
			
			
			holder.setChange(change);
			holder.setMoney(money);
			holder.setAddTime(addtime);
			holder.setType(type);
			cv.setTag(holder);
			
		}
		
		MoneyItemHolder holder 	= 	(MoneyItemHolder) cv.getTag();
		ShippingAddress	item	=	(ShippingAddress) this.items.get(pos);
		holder.getChange().setText(item.getChange());
		holder.getMoney().setText(item.getMoney());
		// The view held as type shows the record's pay type.
		holder.getType().setText(item.getPayType());
		holder.getAddTime().setText(item.getTime());//日期
		
		return cv;
	}

}
