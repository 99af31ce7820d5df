/*
 * Adapts a list of ProductItem rows to the country_item layout. getView asks getPositionForSection
 * for the first row with each row's letter and shows the letter header only on that row. Headers
 * come out right only when rows with the same letter are adjacent.
 */
package com.app.zm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.wacc.R;

import java.util.List;

import app.model.ProductItem;

/**
 * Game list sorted by index letter. The first game of each letter shows the letter above its
 * name.
 */
public class CountryAdapter extends BaseAdapter {
	private List list;
	private final Context context;

	public CountryAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws.
	 */
	public void updateListView(List list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.country_item, null);
		}
		ProductItem item = (ProductItem) list.get(position);
		TextView letter = (TextView) view.findViewById(R.id.catalog);
		// Example: letters A, A, B give headers on rows 0 and 2 only. Each call scans from the
		// top, so the cost grows with position.
		if (position == getPositionForSection(item.getLetter().charAt(0))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(item.getLetter());
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
		return view;
	}

	/** Position of the first game filed under the letter, or -1 if there is none. */
	public int getPositionForSection(int section) {
		// Compares the upper-cased first letter with section as a char code, so a caller passes,
		// for example, 'B' (66).
		for (int i = 0; i < getCount(); i++) {
			if (((ProductItem) list.get(i)).getLetter().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
