/*
 * When a variant is chosen in the type spinner, copies its id, shop price and market price into
 * the activity, shows them, and resets the quantity to 1 so the totals match one unit.
 */
package com.app.wacc;

import android.view.View;
import android.widget.AdapterView;

import app.model.OrderItem;
import com.app.plugn.AddAndSubView;

class AndroidShowSpinnerListener implements AdapterView.OnItemSelectedListener {
	final AndroidShowActivity activity;
	private final AddAndSubView quantityView;

	AndroidShowSpinnerListener(AndroidShowActivity activity, AddAndSubView quantityView) {
		this.activity = activity;
		this.quantityView = quantityView;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent,
			View view, int position, long id) {
		// Each selection overwrites the fields the quantity listener multiplies, so later quantity
		// changes use the newly chosen variant's prices.
		activity.goodsId = ((OrderItem) activity.typeSpinner.getSelectedItem()).getId();
		activity.shopPrice = ((OrderItem) activity.typeSpinner.getSelectedItem()).getPrice();
		// The quantity listener parses marketPrice with parseDouble, so it must be numeric text.
		activity.marketPrice = ((OrderItem) activity.typeSpinner.getSelectedItem()).getMarketPrice();
		activity.goodsIdText.setText(activity.goodsId);
		activity.priceText.setText(activity.shopPrice);
		activity.price2Text.setText(activity.marketPrice);
		activity.numText.setText("1");
		activity.totalText.setText(activity.shopPrice);
		quantityView.setNum(1);
	}
}
