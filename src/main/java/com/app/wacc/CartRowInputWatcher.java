package com.app.wacc;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/** Keeps what was entered in a row (text, or the index of the chosen option) under the row's position, the tag of its EditText. */
class CartRowInputWatcher implements TextWatcher, AdapterView.OnItemSelectedListener {
	final CartActivity.OrderItemAdapter adapter;
	private final EditText edit;
	
	CartRowInputWatcher(CartActivity.OrderItemAdapter adapter, EditText edit) {
		this.adapter = adapter;
		this.edit = edit;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		adapter.cartActivity.editedValues.put(edit.getTag(), s.toString());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		adapter.cartActivity.editedValues.put(edit.getTag(), String.valueOf(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
