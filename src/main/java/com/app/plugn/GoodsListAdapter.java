package com.app.plugn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wacc.R;
import app.model.OrderItem;

import java.util.ArrayList;

/**
 * Adapter over a raw list that must hold only OrderItem, or the cast in getView fails.
 */
public class GoodsListAdapter  extends BaseAdapter {
	private Context context;
	private ArrayList items;
	public GoodsListAdapter(Context context,ArrayList items){
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos , View convertView ,ViewGroup parent) {

		// Lookups happen once per inflated row. Recycled rows reuse the holder from the tag.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.goods_item, null);
			ShopItemHolder holder = new ShopItemHolder();
			TextView title 	= (TextView)convertView.findViewById(R.id.item_layout_title);

			TextView number = (TextView)convertView.findViewById(R.id.goods_number);

			TextView price 	= (TextView)convertView.findViewById(R.id.item_textview_price);
			ImageView hoticon 	= (ImageView)convertView.findViewById(R.id.iv_hot);


			holder.setTitle(title);
			holder.setNumber(number);

			holder.setPrice(price);
			holder.setHotIcon(hoticon);

			convertView.setTag(holder);
		}

		ShopItemHolder holder = 	(ShopItemHolder) convertView.getTag();
		OrderItem item	=	(OrderItem) this.items.get(pos);
		
		holder.getTitle().setText(item.getTitle());

		// Number and price are shown after fixed label prefixes, as they come.
		holder.getNumber().setText("商品数量："+item.getNumber());
		holder.getPrice().setText("¥"+item.getPrice());//商品价格


		// A hot flag of exactly "0" hides the hot icon, and any other value shows it. Both branches
		// set visibility because a recycled row keeps the previous row's state. A null flag
		// throws here.
		if(item.getHotFlag().equals("0")){
			holder.getHotIcon().setVisibility(View.GONE);//是否为热点商品
		}else{
			holder.getHotIcon().setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
