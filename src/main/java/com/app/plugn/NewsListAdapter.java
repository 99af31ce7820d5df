/*
 * Adapts a list of CustomerRecord objects for an Android list view, showing each record's title
 * and add time. getView inflates a row layout only when no recycled view is passed in, and caches
 * that row's text views in a NewsViewHolder stored as the view's tag. On every call it then
 * rebinds those cached views from the item at the given position.
 */
package com.app.plugn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.wacc.R;

import java.util.ArrayList;

import app.model.CustomerRecord;

public class NewsListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The list is untyped; getView casts each element to CustomerRecord, so any other element type
	 * throws ClassCastException when its row is drawn.
	 */
	private ArrayList items;
	
	public NewsListAdapter(Context context, ArrayList list){
		this.context = context;
		this.items = list;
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
	public long getItemId(int position) {
		// The id is just the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent){
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_fragment_news, null);
			NewsViewHolder holder = new NewsViewHolder();
			holder.setTitle((TextView)convertView.findViewById(R.id.fragment_news_listview_title));
			holder.setTime((TextView)convertView.findViewById(R.id.fragment_news_listview_time));
			
			convertView.setTag(holder);
		}
		
		NewsViewHolder holder = (NewsViewHolder)convertView.getTag();
		CustomerRecord item = (CustomerRecord)items.get(pos);
		holder.getTitle().setText(item.getTitle());
		holder.getTime().setText(item.getAddTime());
		
		return convertView;
	}
}
