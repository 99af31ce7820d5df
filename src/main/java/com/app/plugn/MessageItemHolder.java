/*
 * Caches one message row's text views so MessageListAdapter finds them once per inflated row and
 * reuses them when rows recycle. That adapter fills title, content and add time, so source and
 * extra stay null in its rows.
 */
package com.app.plugn;

import android.widget.TextView;

public class MessageItemHolder {
	private TextView title;
	private TextView content;
	private TextView addTime;
	private TextView source;
	private TextView extra;

	public TextView getTitle(){
		return title;
	}
	
	public void setTitle(TextView title) {
		this.title = title;
	}
	
	public TextView getContent(){
		return content;
	}
	
	public void setContent(TextView content) {
		this.content = content;
	}
	public TextView getAddTime(){
		return addTime;
	}
	public void setAddTime(TextView addTime) {
		this.addTime = addTime;
	}

	public TextView getSource(){
		return source;
	}
	
	public void setSource(TextView source) {
		this.source = source;
	}

	

	public TextView getExtra(){
		return extra;
	}
	
	public void setExtra(TextView extra) {
		this.extra = extra;
	}


}
