/*
 * Switches the cart list's focus rule with its selection state. While an item is selected, the
 * list lets its children take focus and focus moves to editText1. When nothing is selected, the
 * list takes focus before its children.
 */
package com.app.wacc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

class CartFocusListener implements AdapterView.OnItemSelectedListener {
	final CartActivity activity;
	
	CartFocusListener(CartActivity cActivity) {
        activity = cActivity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // The EditText is looked up in the whole activity, not inside the selected row view.
        EditText edt = (EditText) activity.findViewById(R.id.editText1);
        edt.requestFocus();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		activity.listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
	}

}
