/*
 * Holds an order row's text views, action button and avatar image, so a list adapter can look them
 * up once per inflated row and reuse them on each bind. Every slot stays null until its setter
 * runs.
 */
package com.app.plugn;

import android.widget.Button;
import android.widget.TextView;

public class OrderItemHolder {
	private TextView priceView;
	/**
	 * On a recycled row this button keeps any listener set for an earlier row until the binder
	 * replaces it.
	 */
	private Button actionButton;
	private TextView nameView;
	private AutoImageView avatar;			
	private TextView countView;
	private TextView timeView;
	public TextView getTimeView(){
		return timeView;
	}
	
	public void setTimeView(TextView timeView) {
		this.timeView = timeView;
	}
	
	public TextView getCountView(){
		return countView;
	}
	
	public void setCountView(TextView countView) {
		this.countView = countView;
	}
	
	public Button getActionButton(){
		return actionButton;
	}
	
	public void setActionButton(Button actionButton) {
		this.actionButton = actionButton;
	}

	public TextView getNameView(){
		return nameView;
	}
	public void setNameView(TextView nameView) {
		this.nameView = nameView;
	}

	public TextView getPriceView(){
		return priceView;
	}
	
	public void setPriceView(TextView priceView) {
		this.priceView = priceView;
	}

	public AutoImageView getAvatar(){
		return avatar;
	}

	public void setAvatar(AutoImageView avatar) {
		this.avatar = avatar;
	}
	
}
