/*
 * Binds ProductItem records to game_item2 rows, showing each item's title and, in the view held as
 * total, its discount. Rows are recycled with a GameItemHolder kept as the view's tag, so the two
 * text views are looked up once per inflated row. Both texts are overwritten on every bind, so a
 * recycled row never keeps the previous item's text.
 */
package com.app.plugn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.wacc.R;
import app.model.ProductItem;

import java.util.ArrayList;

/**
 * Adapter over a raw list that must hold only ProductItem, or the cast in getView fails.
 */
public class GameListAdapter  extends BaseAdapter {
	private Context context;
	private ArrayList items;
	public GameListAdapter(Context context,ArrayList items){
		this.context = context;
		// The list is kept by reference, so later changes to it appear only after
		// notifyDataSetChanged.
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
		// The id is just the position, so it changes when items shift.
		return pos;
	}

	@Override
	public View getView(int pos , View convertView ,ViewGroup parent) {

		// Only newly inflated rows get a holder; recycled rows reuse the one in their tag.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.game_item2, null);
			GameItemHolder holder = new GameItemHolder();
			TextView title 	= (TextView)convertView.findViewById(R.id.item_layout_title);
			TextView total 	= (TextView)convertView.findViewById(R.id.item_textview_total);

			holder.setTitle(title);
			holder.setTotal(total);
			convertView.setTag(holder);
		}

		GameItemHolder holder = 	(GameItemHolder) convertView.getTag();
		ProductItem item	=	(ProductItem) this.items.get(pos);

		holder.getTitle().setText(item.getTitle());
		holder.getTotal().setText(item.getDiscount());

		return convertView;
	}

}
