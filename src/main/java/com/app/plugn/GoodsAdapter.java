/*
 * List adapter that turns a list of ContactInfo items into rows of the shopgoods_item layout.
 * getView inflates a row only when no recycled view is passed in, stores a ShopItemHolder with the
 * title, points and image views as the view's tag, and then fills those views from the item at the
 * given position.
 */
package com.app.plugn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.wacc.R;

import app.model.ContactInfo;

import java.util.ArrayList;

/**
 * Every item must be a ContactInfo. Each row shows its title, image and points.
 */
public class GoodsAdapter extends BaseAdapter {

	/**
	 * Raw list. getView casts each entry to ContactInfo, so an entry of any other type fails only
	 * when its row is displayed.
	 */
	private ArrayList items;

	private Context context;

	public GoodsAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.shopgoods_item, null);
			ShopItemHolder holder = new ShopItemHolder();

			holder.setTitle((TextView) view
					.findViewById(R.id.item_layout_title));
			holder.setPrice((TextView) view.findViewById(R.id.jifenTxt));

			holder.setShopImage((AutoImageShopView) view
					.findViewById(R.id.item_layout_imageview));
			view.setTag(holder);
		}
		ShopItemHolder holder = (ShopItemHolder) view.getTag();
		ContactInfo detail = (ContactInfo) items.get(position);

		holder.getTitle().setText(detail.getTitle());

		holder.getShopImage().load(detail.getLogo(),
				detail.getId());

		holder.getPrice().setText(detail.getPoints() + "积分");

		return view;
	}

}
