/*
 * Holds a shop or goods row's views so an adapter finds them once per inflated row and reuses them
 * when rows recycle; the holder lives in the row's tag. GoodsListAdapter fills title, number,
 * price and the hot icon, so description, original price, action button and shop image stay null
 * in its rows. Each slot is null until its setter runs.
 */
package com.app.plugn;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ShopItemHolder {
	private TextView title;
	private TextView description;
	private TextView originalPrice;
	private TextView price;
	private TextView number;
	private Button actionButton;
	private AutoImageShopView shopImage;		
	/**
	 * On recycled rows the icon keeps its last visibility, so a binder has to set it explicitly on
	 * every bind.
	 */
	private ImageView hotIcon;


	public TextView getTitle(){
		return title;
	}
	
	public void setTitle(TextView title) {
		this.title = title;
	}
	
	public TextView getDescription(){
		return description;
	}
	
	public void setDescription(TextView description) {
		this.description = description;
	}
	
	public TextView getOriginalPrice(){
		return this.originalPrice;
	}
	
	public void setOriginalPrice(TextView originalPrice) {
		this.originalPrice = originalPrice;
	}
	
	public TextView getNumber(){
		return number;
	}
	
	public void setNumber(TextView number) {
		this.number = number;
	}	

	public TextView getPrice(){
		return price;
	}
	
	public void setPrice(TextView price) {
		this.price = price;
	}	

	public Button getActionButton(){
		return actionButton;
	}
	
	public void setActionButton(Button button) {
		this.actionButton = button;
	}
	public ImageView getHotIcon(){
		return hotIcon;
	}
	public void setHotIcon(ImageView hoticon) {
		this.hotIcon = hoticon;
	}	
	
	public AutoImageShopView getShopImage(){
		return shopImage;
	}
	
	public void setShopImage(AutoImageShopView shopImage) {
		this.shopImage = shopImage;
	}	
}
