/*
 * Holds one game row's child views so an adapter looks them up once when the row is inflated and
 * reuses them each time the row is recycled; the holder lives in the row view's tag. Every slot
 * stays null until its setter runs, and GameListAdapter sets only title and total, so its rows
 * return null from the other getters.
 */
package com.app.plugn;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class GameItemHolder {
	private TextView title;
	private TextView total;
	private TextView subtitle;	
	private TextView status;
	private EditText input;
	private Spinner spinner;
	private AutoImageView icon;
	public TextView getTitle(){
		return title;
	}
	
	public void setTitle(TextView title) {
		this.title = title;
	}
	
	public TextView getSubtitle(){
		return subtitle;
	}
	
	public void setSubtitle(TextView subtitle) {
		this.subtitle = subtitle;
	}	
	
	public EditText getInput(){
		return input;
	}
	
	public void setInput(EditText input) {
		this.input = input;
	}	

	public Spinner getSpinner(){
		return spinner;
	}
	
	public void setSpinner(Spinner spinner) {
		this.spinner = spinner;
	}	

	public AutoImageView getIcon(){
		return icon;
	}
	
	public void setIcon(AutoImageView icon) {
		this.icon = icon;
	}	

	public TextView getTotal(){
		return total;
	}
	
	public void setTotal(TextView total) {
		this.total = total;
	}
	
	public TextView getStatus(){
		return status;
	}
	
	public void setStatus(TextView status) {
		this.status = status;
	}
}
