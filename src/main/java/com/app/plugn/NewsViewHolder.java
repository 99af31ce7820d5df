/*
 * Holds the text views of one news row, so that the adapter looks them up once per inflated row
 * rather than on every bind.
 */
package com.app.plugn;

import android.widget.TextView;

public class NewsViewHolder{
	private TextView title;
	private TextView content;
	private TextView time;
	
	public TextView getTitle() {
		return title;
	}
	public void setTitle(TextView title) {
		this.title = title;
	}
	public TextView getContent() {
		return content;
	}
	public void setContent(TextView content) {
		this.content = content;
	}
	public TextView getTime() {
		return time;
	}
	public void setTime(TextView time) {
		this.time = time;
	}
}
