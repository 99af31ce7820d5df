package com.app.plugn;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache for one goods row. GoodsListAdapter sets title, number, price and hot icon.
 * Description, original price, action button and shop image stay null there.
 */
public class ShopItemHolder {
	private TextView title;
	private TextView description;
	private TextView number;
	private TextView originalPrice;
	private TextView price;
	private Button actionButton;
	private AutoImageShopView shopImage;		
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
		return this.number;
	}
	
	public void setOriginalPrice(TextView originalPrice) {
		this.number = originalPrice;
	}
	
	public TextView getNumber(){
		return price;
	}
	
	public void setNumber(TextView number) {
		this.price = number;
	}	

	public TextView getPrice(){
		return originalPrice;
	}
	
	public void setPrice(TextView price) {
		this.originalPrice = price;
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
