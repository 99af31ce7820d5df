/*
 * Binds ContactCard records to message_item rows: the title and add time are shown as plain text,
 * while the content is parsed as HTML so its markup becomes styled text. Rows are recycled through
 * a MessageItemHolder stored as the view's tag, and all three texts are overwritten on every bind.
 */
package com.app.plugn;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.wacc.R;
import app.model.ContactCard;

import java.util.ArrayList;

/**
 * 消息列表
 * **/
public class MessageListAdapter  extends BaseAdapter {
	/**
	 * Adapter over a raw list that must hold only ContactCard, or the cast in getView
	 * fails.
	 */
	private Context context;
	private ArrayList items;
	/**
	 * The list is kept by reference; after it changes, notifyDataSetChanged is needed for rows to
	 * update.
	 */
	public MessageListAdapter(Context context,ArrayList objects){
		this.context = context;
		this.items = objects;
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
		// The id is just the position, so ids change when items shift.
		return pos;
	}

	@Override
	public View getView(int pos , View convertView ,ViewGroup parent) {

		// A null convertView means no reusable row: inflate one and cache its three text views in
		// a holder.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.message_item, null);
			MessageItemHolder holder = new MessageItemHolder();
			TextView title 	= (TextView)convertView.findViewById(R.id.message_title);
			TextView content 	= (TextView)convertView.findViewById(R.id.message_content);
			TextView addtime= (TextView)convertView.findViewById(R.id.message_addtime);
			holder.setTitle(title);
			holder.setContent(content);
			holder.setAddTime(addtime);
			convertView.setTag(holder);
		}

		MessageItemHolder holder = 	(MessageItemHolder) convertView.getTag();
		ContactCard	item	=	(ContactCard) this.items.get(pos);
		holder.getTitle().setText(item.getTitle());//标题

		// Html.fromHtml turns tags into styled spans, so for example "<b>Hi</b>" shows a bold "Hi"
		// rather than the raw tags.
		holder.getContent().setText(Html.fromHtml(item.getContent()));
		holder.getAddTime().setText(item.getAddTime());//时间

		return convertView;
	}

}
