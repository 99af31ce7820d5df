package com.app.wacc;

import android.text.Editable;
import android.text.TextWatcher;

class CartQuantityWatcher implements TextWatcher {
	final CartActivity.OrderItemAdapter adapter;
	private final int position;
	
	CartQuantityWatcher(CartActivity.OrderItemAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int count, int after, int count2) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		adapter.cartActivity.editedValues.put(position, s.toString());
	}
}
